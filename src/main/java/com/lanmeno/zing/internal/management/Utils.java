/*
 * Builds namespaced key/value command arrays, sends them through Compiler.command, and turns the
 * returned Object arrays into plain values or management objects such as MemoryUsage, GCDetails,
 * PauseDetails and the native memory manager and pool descriptors. A
 * createCommandWithObjectMessage method builds a two-element array of parallel key and value
 * arrays. A makeCommandCall method sends it and wraps the raw result in a simple, complex or
 * GC-details reader. The process methods check each returned key row and value row against a
 * ReturnValuesToParameters table before building result objects. The trace and error-printing
 * flags are read once from system properties when the class is initialised. Most failures come
 * back as null, zero, false, an UNINITIALIZED MemoryUsage or a placeholder array rather than as an
 * exception.
 */
package com.lanmeno.zing.internal.management;

import com.lanmeno.zing.management.GCDetails;
import com.lanmeno.zing.management.MemoryPoolSizeType;
import com.lanmeno.zing.management.MemoryType;
import com.lanmeno.zing.management.MemoryUsage;
import com.lanmeno.zing.management.PauseDetails;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Package-private holder of static helpers only; it keeps no per-call state, and the only shared
 * state is the flags and the two placeholder descriptor arrays set up during class initialisation.
 */
class Utils {
    
    /***************************************************************************************
     * Set TRACE to true to emit a lot of trace information in JMM methods
     */
    public static final boolean TRACE = checkTraceProperty();
    /**
     * Only the presence of the property is tested, not its value, so setting it to false still
     * turns tracing on. The read runs inside doPrivileged so that, under a security manager, this
     * code's own permissions apply rather than the caller's.
     */
    private static boolean checkTraceProperty() {
        // The raw PrivilegedAction returns Object, so the result has to be cast back to Boolean
        // and unboxed here; run never returns null, so the unboxing cannot fail.
        return (((Boolean) java.security.AccessController.doPrivileged(
                                 new java.security.PrivilegedAction() {
                                     public Object run() {
                                         try {
                                             // A null from getProperty means the property is
                                             // absent and tracing stays off; any string at all,
                                             // including one with no characters, enables it.
                                             return ((System.getProperty("com.lanmeno.zing.internal.management.trace") !=  null) ? new Boolean (true) : new Boolean(false));
                                         } catch (Exception e) {
                                             // Catching exception as a security manager could be installed 
                                             // whose policy does not allow access to the specified property.
                                             return new Boolean(false);
                                         }
                                     }})).booleanValue());
    }

    /***************************************************************************************
     * Set VERBOSE_MODE to true to emit additional tracing/logging  information in JMM methods
     */
    public static final boolean VERBOSE_MODE = checkVerboseModeProperty();
    /**
     * Same presence-only test as checkTraceProperty, but on the verbose property; it is called
     * twice during class initialisation, once for VERBOSE_MODE and once for printErrorMessagesOn.
     */
    private static boolean checkVerboseModeProperty() {
        // The cast and unboxing mirror the trace check; a SecurityException raised inside run is
        // caught there and turns into false, so class initialisation does not fail because of a
        // denied property read.
        return (((Boolean) java.security.AccessController.doPrivileged(
                                 new java.security.PrivilegedAction() {
                                     public Object run() {
                                         try {
                                             // Like the trace property, an empty or false value
                                             // still counts as set, because only a null result
                                             // from getProperty disables verbose mode.
                                             return ((System.getProperty("com.lanmeno.zing.internal.management.verbose") !=  null) ? new Boolean (true) : new Boolean(false));
                                         } catch (Exception e) {
                                             // Catching exception as a security manager could be installed 
                                             // whose policy does not allow access to the specified property.
                                             return new Boolean(false);
                                         }
                                     }})).booleanValue());
    }
    
    /**
     * Starts with the same value as VERBOSE_MODE but is not final, so other code may switch error
     * printing on or off at run time; every error branch in this class tests this flag, not
     * VERBOSE_MODE.
     */
    public static boolean printErrorMessagesOn = checkVerboseModeProperty();
    /**
     * Writes one line to standard error; location is built by callers as the helper name plus the
     * className.instanceName.message the query was made for.
     */
    public static void printErrorMessage(String location, String message)
    {
        // The fixed prefix and the ERROR tag let these lines be picked out of mixed output;
        // nothing here is rate-limited, so a failing query that repeats prints one line per
        // attempt.
        System.err.println("com.lanmeno.zing.management: ERROR: " + location + ": " + message);
    }
    /**
     * Trace output goes to standard output, unlike errors, so the two streams can be separated;
     * callers wrap every call in a TRACE check so the message strings are not built when tracing
     * is off.
     */
    public static void printTraceMessage(String location, String message)
    {
        // The same prefix layout as printErrorMessage, with the Trace tag instead, so both kinds
        // of message can be filtered by one pattern.
        System.out.println("com.lanmeno.zing.management: Trace: " + location + ": " + message);
    }
    
    /***************************************************************************************
     * Keys and namespace name used in query commands.
     */
    private static final String _namespaceString = "namespace";
    /**
     * Key for the value at index 1 of every command, which carries the caller's className.
     */
    private static final String _objectTypeString = "objectType";
    /**
     * Key for index 2, which carries the managerName or instanceName of the object being queried.
     */
    private static final String _objectString = "object";
    /**
     * Key for index 3, the message or operation name that the receiver is asked to run.
     */
    private static final String _messageString = "message";
    /**
     * Key for index 4, whose value is a Long giving how many name/value parameter pairs follow the
     * five header entries.
     */
    private static final String _parameterCountString = "parameterCount";
    
    /**
     * The value stored under the namespace key at index 0 of every command built here; the
     * receiving side is expected to route the command by it.
     */
    private static final String _namespaceName = "ZingJMM";

    
    /***************************************************************************************
     * Single-element arrays returned when native descriptor data is invalid.
     */
    private static NativeMemoryPoolDesc _nativeMemoryPoolDescArraySpecifyingInvalidData[] = createNativeMemoryPoolDescArraySpecifyingInvalidData();
    /**
     * Builds the one-element placeholder that the pool-descriptor process and call methods return
     * on any failure; the same array object is handed to every caller, so a caller that writes
     * into it changes what later failures return.
     */
    private static NativeMemoryPoolDesc[] createNativeMemoryPoolDescArraySpecifyingInvalidData()
    {
      NativeMemoryPoolDesc[] returnArray = new NativeMemoryPoolDesc[1];
      // The name Invalid marks the entry; the memory type, the two string fields and the string
      // array are null and the three flags are false, so readers must not assume any of them are
      // set.
      returnArray[0] = new NativeMemoryPoolDesc("Invalid", (MemoryType)null, (String)null, (String[])null, false, false, false);
      return returnArray;
    }
    
  /**
   * Shared placeholder for the memory-manager descriptor failures, set up once during class
   * initialisation; every failure path of processNativeMemoryManagerDescArray and its caller
   * returns this very array.
   */
  private static NativeMemoryManagerDesc _nativeMemoryManagerDescArraySpecifyingInvalidData[] = createNativeMemoryManagerDescArraySpecifyingInvalidData();
  /**
   * Holds a single entry rather than an empty array, so callers that read element 0 still find a
   * descriptor they can recognise as invalid.
   */
  private static NativeMemoryManagerDesc[] createNativeMemoryManagerDescArraySpecifyingInvalidData()
  {
    NativeMemoryManagerDesc[] returnArray = new NativeMemoryManagerDesc[1];
    // The entry has the name Invalid, an int field of 0 and a false flag, matching the String,
    // int, boolean order used when real descriptors are built.
    returnArray[0] = new NativeMemoryManagerDesc("Invalid", 0, false);
    return returnArray;
  }

  /***************************************************************************************
     * Create a query with no parameters. Mark as a class the return data object created.
     */
    public static Object[] createCommandWithObjectMessage0Parameters(
            String className, String managerName, String message)
    {
        // The result always has two slots: index 0 holds the String key array and index 1 holds
        // the Object value array, and entries at the same index belong together.
        Object[] retSimpleObjectArray = new Object[2];

        // Five slots are the four fixed header entries plus parameterCount; the one-, two- and
        // three-parameter variants add one slot per parameter after these.
        String[] keyArray = new String[5];
        Object[] valueArray = new Object[5];
        
        // The header keys are placed in a fixed order from 0 to 4, so the receiver can find the
        // namespace, objectType, object, message and parameterCount entries by position as well as
        // by name.
        keyArray[0] = _namespaceString;
        keyArray[1] = _objectTypeString;
        keyArray[2] = _objectString;
        keyArray[3] = _messageString;
        keyArray[4] = _parameterCountString;

        // className, managerName and message go in as given; a null in any of them is stored as
        // null and is only printed as null when tracing is on.
        valueArray[0] = _namespaceName;
        valueArray[1] = className;
        valueArray[2] = managerName;
        valueArray[3] = message;
        // The count is boxed as a Long, not an Integer, which is the type the trace code below
        // casts it to.
        valueArray[4] = new Long(0);  // no additional paramters for this command
        
        retSimpleObjectArray[0] = keyArray;
        retSimpleObjectArray[1] = valueArray;

        // Tracing prints the whole command on one line, for example "Command: <namespace>
        // <className> <managerName> <message> 0", before the command is sent.
        if (TRACE)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Command:");
            // Only the first four values are Strings; stopping at index 4 avoids casting the Long
            // parameter count to String, which would throw ClassCastException.
            for(int i = 0; i < 4; ++i)
            {
                builder.append(" ");
                builder.append((String) valueArray[i]);
            }
            // The separator is added before the count, so the printed line has one space between
            // each of the five values.
            builder.append(" ");
            // last value is the parameterCount, and is a Long and need special handling
            builder.append((Long) valueArray[4]);
            System.out.println(builder);
        }

        return retSimpleObjectArray;
    }
    
    /***************************************************************************************
     * Create a query with 1 parameter. Mark as a class the return data object created.
     */
    public static Object[] createCommandWithObjectMessage1Parameter(
            String className, String managerName, String message,
            String parameterName, Object objectObj)
    {
        // Same two-slot layout as the no-parameter variant, with one extra key/value pair after
        // the header.
        Object[] retSimpleObjectArray = new Object[2];

        // Six slots: the five header entries plus the single parameter name and its value.
        String[] keyArray = new String[6];
        Object[] valueArray = new Object[6];
        
        keyArray[0] = _namespaceString;
        keyArray[1] = _objectTypeString;
        keyArray[2] = _objectString;
        keyArray[3] = _messageString;
        keyArray[4] = _parameterCountString;
        // The caller's parameterName becomes the key of the sixth entry; the receiver finds the
        // argument by this name and uses the count at index 4 to know one pair follows the header.
        keyArray[5] = parameterName;

        valueArray[0] = _namespaceName;
        valueArray[1] = className;
        valueArray[2] = managerName;
        valueArray[3] = message;
        // The count of 1 must agree with the number of entries after the header, or the receiver
        // may read past or stop short of the parameter.
        valueArray[4] = new Long(1);  // number of parameters
        // The value is passed as an Object, which is how the callers below pass their Boolean,
        // Long, Double or String arguments through one path.
        valueArray[5] = objectObj;
        
        retSimpleObjectArray[0] = keyArray;
        retSimpleObjectArray[1] = valueArray;

        // The trace line adds the parameter value but not its name, so two commands that differ
        // only in parameter name print the same.
        if (TRACE)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Command:");
            for(int i = 0; i < 4; ++i)
            {
                builder.append(" ");
                builder.append((String) valueArray[i]);
            }
            builder.append(" ");
            // last value is the parameterCount, and is a Long and need special handling
            builder.append((Long) valueArray[4]);
            builder.append(" ");
            // StringBuilder.append(Object) uses String.valueOf, so a null parameter prints as null
            // instead of throwing.
            builder.append(objectObj);
            System.out.println(builder);
        }

        return retSimpleObjectArray;
    }

    /***************************************************************************************
     * Create a query with 2 parameters. Mark as a class the return data object created.
     */
    public static Object[] createCommandWithObjectMessage2Parameters(
            String className, String managerName, String message,
            String parameterName1, Object objectObj1,
            String parameterName2, Object objectObj2)
    {
        // Same two-slot shape with two trailing parameter pairs.
        Object[] retSimpleObjectArray = new Object[2];

        // Seven slots: five header entries plus two parameter pairs; name and value for each
        // parameter share an index.
        String[] keyArray = new String[7];
        Object[] valueArray = new Object[7];

        keyArray[0] = _namespaceString;
        keyArray[1] = _objectTypeString;
        keyArray[2] = _objectString;
        keyArray[3] = _messageString;
        keyArray[4] = _parameterCountString;
        // The parameter names fill keys 5 and 6 in argument order, and their values fill the
        // matching value slots below.
        keyArray[5] = parameterName1;
        keyArray[6] = parameterName2;
        
        valueArray[0] = _namespaceName;
        valueArray[1] = className;
        valueArray[2] = managerName;
        valueArray[3] = message;
        // The count is 2 so the receiver reads exactly keys 5 and 6 as parameters.
        valueArray[4] = new Long(2);  // number of parameters
        valueArray[5] = objectObj1;
        valueArray[6] = objectObj2;
        
        retSimpleObjectArray[0] = keyArray;
        retSimpleObjectArray[1] = valueArray;

        // Both parameter values are appended in argument order after the count.
        if (TRACE)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Command:");
            for(int i = 0; i < 4; ++i)
            {
                builder.append(" ");
                builder.append((String) valueArray[i]);
            }
            builder.append(" ");
            // last value is the parameterCount, and is a Long and need special handling
            builder.append((Long) valueArray[4]);
            builder.append(" ");
            builder.append(objectObj1);
            builder.append(" ");
            builder.append(objectObj2);
            System.out.println(builder);
        }

        return retSimpleObjectArray;
    }
    
    /***************************************************************************************
     * Create a query with 3 parameters. Mark as a class the return data object created.
     */
    public static Object[] createCommandWithObjectMessage3Parameters(
            String className, String managerName, String message,
            String parameterName1, Object objectObj1,
            String parameterName2, Object objectObj2,
            String parameterName3, Object objectObj3)
    {
        // Same layout as the other builders, with three trailing parameter pairs;
        // makeCommandCall3StringParametersAndReturnBoolean is the caller in this class.
        Object[] retSimpleObjectArray = new Object[2];

        // Eight slots: five header entries plus three parameter pairs.
        String[] keyArray = new String[8];
        Object[] valueArray = new Object[8];

        keyArray[0] = _namespaceString;
        keyArray[1] = _objectTypeString;
        keyArray[2] = _objectString;
        keyArray[3] = _messageString;
        keyArray[4] = _parameterCountString;
        // Parameter names take keys 5, 6 and 7 in argument order; each value below shares the
        // index of its name.
        keyArray[5] = parameterName1;
        keyArray[6] = parameterName2;
        keyArray[7] = parameterName3;
        
        valueArray[0] = _namespaceName;
        valueArray[1] = className;
        valueArray[2] = managerName;
        valueArray[3] = message;
        // The count of 3 tells the receiver that keys 5 to 7 are the parameters.
        valueArray[4] = new Long(3);  // number of parameters
        valueArray[5] = objectObj1;
        valueArray[6] = objectObj2;
        valueArray[7] = objectObj3;
        
        retSimpleObjectArray[0] = keyArray;
        retSimpleObjectArray[1] = valueArray;

        // All three parameter values are printed in order after the count; their names are not
        // printed.
        if (TRACE)
        {
            StringBuilder builder = new StringBuilder();
            builder.append("Command:");
            for(int i = 0; i < 4; ++i)
            {
                builder.append(" ");
                builder.append((String) valueArray[i]);
            }
            builder.append(" ");
            // last value is the parameterCount, and is a Long and need special handling
            builder.append((Long) valueArray[4]);
            builder.append(" ");
            builder.append(objectObj1);
            builder.append(" ");
            builder.append(objectObj2);
            builder.append(" ");
            builder.append(objectObj3);
            System.out.println(builder);
        }

        return retSimpleObjectArray;
    }
    
    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectSimpleReturnedFromCommand 
     * object value.
     */
    public static ObjectSimpleReturnedFromCommand makeCommandCall0ParametersAndCreateSimpleReturnObject(String className, String instanceName,
            String message, int messageReturnCount)
    {
        // Returns null on every failure: a null command result, a wrapper that reports an error,
        // or any Exception thrown while sending or wrapping; callers only need the null test.
        ObjectSimpleReturnedFromCommand objectSimpleReturnedFromCommand = null;

        try 
        {
            Object objectCommandReturned = null;
            // Sends the five-entry no-parameter command built from the same className,
            // instanceName and message that are used in the error text.
            objectCommandReturned = com.azulsystems.misc.Compiler.command(
                    createCommandWithObjectMessage0Parameters(className, instanceName, message));

            // A null command result skips the wrapper, so the reader stays null and control falls
            // into the error branch below.
            if(objectCommandReturned != null)
            {
                if (TRACE)
                {
                    // DescribeObject prints the raw structure before it is wrapped, which shows
                    // what came back even when the wrapper later rejects it.
                    System.out.println(DescribeObject.describeObject(objectCommandReturned));
                }

                // use query readback format
                objectSimpleReturnedFromCommand = new ObjectSimpleReturnedFromCommand(className, instanceName, message, objectCommandReturned, messageReturnCount);
            }

            // The wrapper takes messageReturnCount and records its own validation failures, so
            // both its existence and its error flag are checked before it is returned.
            if((objectSimpleReturnedFromCommand != null) && !objectSimpleReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                return objectSimpleReturnedFromCommand;
            }
            else
            {
                // Reached both when nothing came back and when the wrapper flagged an error; one
                // message covers both cases.
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall0ParametersAndCreateSimpleReturnObject on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
                }
                return null;
            }
        }
        catch (Exception e)  // catch most anything
        {
            // The stack trace is printed only when error printing is on, so with default settings
            // an exception here disappears silently and only the null return shows the failure.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndCreateSimpleReturnObject on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: Java Exception object thrown");
                e.printStackTrace(System.err);
            }
            return null;
        }
    }

    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectComplexReturnedFromCommand 
     * object value.
     */
    public static ObjectComplexReturnedFromCommand makeCommandCall0ParametersAndCreateComplexReturnObject(String className, String instanceName,
            String message, int outerExpectedLength, int mapMemoryUsageLength, int messageReturnCount, Object testCommandReturnObj)
    {
        // Like the simple variant, but the wrapper also gets outerExpectedLength and
        // mapMemoryUsageLength, which describe how many outer entries and value rows the reply
        // should hold.
        ObjectComplexReturnedFromCommand objectComplexReturnedFromCommand = null;

        try 
        {
            Object objectCommandReturned = null;
            // A non-null testCommandReturnObj takes the place of the reply, so parsing can run on
            // a prepared structure without sending any command; null means make the real call.
            if (testCommandReturnObj == null)
            {
                objectCommandReturned = com.azulsystems.misc.Compiler.command(
                        createCommandWithObjectMessage0Parameters(className, instanceName, message));
            }
            else
            {
                // The injected object goes through exactly the same trace, wrap and error checks
                // as a real reply.
                objectCommandReturned = testCommandReturnObj;                
            }

            // A null reply, whether real or injected, leaves the wrapper null and ends in the
            // error branch.
            if(objectCommandReturned != null)
            {
                if (TRACE)
                {
                    System.out.println(DescribeObject.describeObject(objectCommandReturned));
                }

                // use query readback format
                objectComplexReturnedFromCommand = new ObjectComplexReturnedFromCommand(className, instanceName, message, objectCommandReturned, outerExpectedLength, mapMemoryUsageLength, messageReturnCount);
            }

            // Only a wrapper with no recorded error is returned; otherwise the result is null.
            if((objectComplexReturnedFromCommand != null) && !objectComplexReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                return objectComplexReturnedFromCommand;
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall0ParametersAndCreateComplexReturnObject on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
                }
                return null;
            }
        }
        catch (Exception e)  // catch most anything
        {
            // Any Exception from sending, from DescribeObject or from the wrapper constructor ends
            // here and yields null.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndCreateComplexReturnObject on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: Java Exception object thrown");
                e.printStackTrace(System.err);
            }
            return null;
        }
    }
    
    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectGCDetailsReturnedFromCommand 
     * object value.
     */
    public static ObjectGCDetailsReturnedFromCommand makeCommandCall0ParametersAndCreateGCDetailsReturnObject(String className, String instanceName,
            String message, int messageReturnCount, Object testCommandReturnObj)
    {
        // Builds the GC-specific reader used by makeCommandCall0ParametersAndReturnGCDetails;
        // messageReturnCount is passed on to the wrapper unchanged.
        ObjectGCDetailsReturnedFromCommand objectGCDetailsReturnedFromCommand = null;

        try 
        {
            Object objectCommandReturned = null;
            // As in the complex variant, a non-null testCommandReturnObj is used in place of the
            // real reply.
            if (testCommandReturnObj == null)
            {
                objectCommandReturned = com.azulsystems.misc.Compiler.command(
                    createCommandWithObjectMessage0Parameters(className, instanceName, message));
            }
            else
            {
                objectCommandReturned = testCommandReturnObj;                
            }

            if(objectCommandReturned != null)
            {
                if (TRACE)
                {
                    System.out.println(DescribeObject.describeObject(objectCommandReturned));
                }

                // use query readback format
                objectGCDetailsReturnedFromCommand = new ObjectGCDetailsReturnedFromCommand(className, instanceName, message, objectCommandReturned, messageReturnCount);
            }

            // The same rule as the other wrappers: a wrapper that exists but reports an error is
            // treated like no reply and null is returned.
            if((objectGCDetailsReturnedFromCommand != null) && !objectGCDetailsReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                return objectGCDetailsReturnedFromCommand;
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    // The error text uses the className.instanceName.message triple so the failing
                    // query can be identified from the log line alone.
                    printErrorMessage("Utils.makeCommandCall0ParametersAndCreateGCDetailsReturnObject on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
                }
                return null;
            }
        }
        catch (Exception e)  // catch most anything
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndCreateGCDetailsReturnObject on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: Java Exception object thrown");
                e.printStackTrace(System.err);
            }
            return null;
        }
    }

    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectSimpleReturnedFromCommand 
     * object value then peel out int.
     */
    public static int makeCommandCall0ParametersAndReturnInt(String className, String instanceName,
            String message)
    {
        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = makeCommandCall0ParametersAndCreateSimpleReturnObject(className, instanceName, message, 1);

        // messageReturnCount 1 was passed above, and the value is read from element 1 of the
        // reply; any failure gives 0, which callers cannot tell apart from a real 0.
        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            // The conversion can itself fail, for example when element 1 is not convertible to
            // int, and the wrapper records that in its error flag, so the flag is tested again
            // just below.
            int returnInt = objectReturnedFromCommand.getReturnedElementAsInt(1);
            // This second check is separate from the one above because it catches failures that
            // happen during the conversion, not during the call.
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                returnInt = 0;
            }
            return returnInt;
        }
        else
        {
            return 0;
        }
    }
    
    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectSimpleReturnedFromCommand 
     * object value then peel out long.
     */
    public static long makeCommandCall0ParametersAndReturnLong(String className, String instanceName,
            String message)
    {
        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = makeCommandCall0ParametersAndCreateSimpleReturnObject(className, instanceName, message, 1);

        // Same pattern as the int reader: element 1 of a one-value reply, with 0L standing for
        // every failure.
        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            // A failed conversion is reported through the wrapper's error flag rather than by an
            // exception, hence the re-check below.
            long returnLong = objectReturnedFromCommand.getReturnedElementAsLong(1);
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                returnLong = 0L;
            }
            return returnLong;
        }
        else
        {
            return 0L;
        }
    }

    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectSimpleReturnedFromCommand 
     * object value then peel out double.
     */
    public static double makeCommandCall0ParametersAndReturnDouble(String className, String instanceName,
            String message)
    {
        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = makeCommandCall0ParametersAndCreateSimpleReturnObject(className, instanceName, message, 1);

        // Same pattern again for double; every failure path returns 0.0.
        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            double returnDouble = objectReturnedFromCommand.getReturnedElementAsDouble(1);
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                // The int literal 0 widens to 0.0 here, the same value that the outer else branch
                // returns.
                returnDouble = 0;
            }
            return returnDouble;
        }
        else
        {
           return 0.0;
        }
    }

    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectSimpleReturnedFromCommand 
     * object value then peel out boolean.
     */
    public static boolean makeCommandCall0ParametersAndReturnBoolean(String className, String instanceName,
            String message)
    {
        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = makeCommandCall0ParametersAndCreateSimpleReturnObject(className, instanceName, message, 1);

        // Boolean reader on the same pattern; false stands both for a real false and for any
        // failure, so callers cannot tell the two apart.
        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            // Element 1 holds the single returned value; element 0 is not read by any of these
            // four readers.
            boolean returnBoolean = objectReturnedFromCommand.getReturnedElementAsBoolean(1);
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                returnBoolean = false;
            }
            return returnBoolean;
        }
        else
        {
            return false;
        }
    }

    /***************************************************************************************
     * Called Utils.makeCommandCall0ParametersAndCreateComplexReturnObject, but has to deal with
     *  case when ReturnObjectArray is an Object[] containing Object[] key and Object[] value
     *  each Object in key is a String, and Java types of objects in value arrays
     *  can eb determined by associated order in keyArray
     */
    public static MemoryUsage makeCommandCall0ParametersAndReturnMemoryUsage(String className, String instanceName,
            String message, Object testCommandReturnObj)
    {
        // Every failure path returns a MemoryUsage of type UNINITIALIZED with zero sizes instead
        // of null, so callers must test the type to detect failure.
        MemoryUsage memoryUsageObject = null;

        // One value row is expected, holding the six values of a single pool.
        int mapMemoryUsageLength = 1;  // class level length of map key and value arrays
        int outerExpectedLength = 1;  // memory usage only has key and value array 
        int messageReturnCount = 6;  // number of values returned for a MemoryUsage
        
        try {
            // testCommandReturnObj is passed through, so this whole parse can be driven by a
            // prepared reply.
            ObjectComplexReturnedFromCommand objectComplexReturnedFromCommand = makeCommandCall0ParametersAndCreateComplexReturnObject(className, instanceName, message, outerExpectedLength, mapMemoryUsageLength, messageReturnCount, testCommandReturnObj);
            if((objectComplexReturnedFromCommand != null) && !objectComplexReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                // With an outer length of 1 the key array and value array of interest both sit at
                // outer index 0.
                Object[] keyObjArray = objectComplexReturnedFromCommand.getKeyObjArray(0);
                Object[] valueObjArray = objectComplexReturnedFromCommand.getValueObjArray(0);

                // reuseRVP is a table of expected slots, each with a key name and an exact Java
                // type; values are stored into it by slot index and read back through typed
                // getters that record failures in its error flag.
                ReturnValuesToParametersMemoryUsage reuseRVP = new ReturnValuesToParametersMemoryUsage();
                // The number of slots in the table is the number of keys the reply must have
                // exactly; a reply with extra or missing keys is rejected below.
                int expectedLength = reuseRVP.numberOfExpectedParameters();
                
                // print out key and value pairs (debug only)
                if(TRACE)
                {
                    for(int i = 0; i < keyObjArray.length; ++i)
                    {
                        printTraceMessage("Utils.makeCommandCall0ParameterAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message, "key: " + keyObjArray[i] + " value: " + valueObjArray[i]);
                    }
                }
                
                // enables command-with-map interface to be more robust
                if (keyObjArray.length != valueObjArray.length)
                {
                    // Keys and values must pair up one-to-one; if the arrays differ in length no
                    // map is built and the UNINITIALIZED placeholder is returned.
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR: key length: " + keyObjArray.length + " value length:" + valueObjArray.length);
                    }
                    // Placeholder result: UNINITIALIZED type, the three long sizes set to 0 and
                    // the double set to 0.0, the same values used on every failure path here.
                    return new MemoryUsage(MemoryPoolSizeType.UNINITIALIZED, 0L, 0L, 0L, 0.0);
                }
                
                // The reply must have exactly as many keys as the table has slots; the check uses
                // the key count because the line above already made the two lengths equal.
                if (keyObjArray.length != expectedLength)
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR: expected key length: " + expectedLength + " returned key length: " + keyObjArray.length);
                    }
                    // A wrong key count returns the placeholder before any value is looked at.
                    return new MemoryUsage(MemoryPoolSizeType.UNINITIALIZED, 0L, 0L, 0L, 0.0);
                }
                
                // Going through a map means the reply's keys may arrive in any order; the loop
                // below looks each expected key up by name rather than by position.
                HashMap<String, Object> returnMap = new HashMap<String, Object> (expectedLength);
                
                for(int i = 0; i < expectedLength; ++i)
                {
                    // Only String keys are stored; if a key appears twice, the later value
                    // replaces the earlier one in the map.
                    if(keyObjArray[i] instanceof String)
                    {
                        returnMap.put((String) keyObjArray[i], valueObjArray[i]);
                        if(TRACE)
                        {
                            printTraceMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message, "Add to HashMap key: " + keyObjArray[i] + " value: " + valueObjArray[i]);
                        }
                    }
                    else
                    {
                        if(printErrorMessagesOn)
                        {
                            printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] is not a String: " + keyObjArray[i] +" value: " +valueObjArray[i]);
                        }
                        // Stops filling the map at the first non-String key, leaving it partly
                        // filled; the lookup loop below then stops at the first expected key it
                        // cannot find.
                        break;
                    }
                }
                
                // Walks the table in slot order; each expected key is looked up, its value's class
                // checked and the value stored into the matching slot.
                for(int i = 0; i < expectedLength; ++i)
                {
                    String expKeyString = reuseRVP.getReturnValuesToParameters(i).expectedKeyValue();
                    if (expKeyString != null)
                    {
                        Object valueObj = returnMap.get(expKeyString);
                        if(valueObj != null)
                        {
                            Class<?> expectedObjectClass = reuseRVP.getReturnValuesToParameters(i).expectedType();
                            // The check is exact class equality, not instanceof, so for example an
                            // Integer in a slot that expects Long is rejected rather than
                            // converted.
                            if ( valueObj.getClass() == expectedObjectClass )
                            {
                                reuseRVP.setValueObject(i, valueObj);
                            }
                            else
                            {
                                if(printErrorMessagesOn)
                                {
                                    printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] with value of \"" + expKeyString + "\" has type mismatch with value returned. Type is: " + valueObj.getClass() + " and expected type is: " + reuseRVP.getReturnValuesToParameters(i).expectedType());
                                }
                                // Stops filling slots on the first type mismatch; the object below
                                // is still built, and the error flag checked after the getters
                                // decides whether it is returned.
                                break;
                            }
                        }
                        else
                        {
                            if(printErrorMessagesOn)
                            {
                                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value of \"" + expKeyString + "\" not in return values");
                            }
                            // A key missing from the reply ends slot filling in the same way as a
                            // type mismatch.
                            break;
                        }
                    }
                    else
                    {
                        if(printErrorMessagesOn)
                        {
                            printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value is null");
                        }
                        // A table slot with no key name cannot be matched against the reply, so
                        // filling stops here as well.
                        break;
                    }
                }
                
                // create MemoryUsage object from the processed values
                MemoryPoolSizeType memT = MemoryPoolSizeType.enumValue(reuseRVP.getParamAs_long(1));
                // Slots 1 to 5 supply the pool size type code, which MemoryPoolSizeType.enumValue
                // turns into the enum, then three long sizes and one double; slot 0 is not read
                // here.
                memoryUsageObject = new MemoryUsage(memT, 
                        reuseRVP.getParamAs_long(2), 
                        reuseRVP.getParamAs_long(3),
                        reuseRVP.getParamAs_long(4),
                        reuseRVP.getParamAs_double(5));
                // Each typed getter records a failure in reuseRVP, for example when a slot was
                // never filled, so the flag is checked only after all five getters have run.
                if((memoryUsageObject != null) && !reuseRVP.errorOrExceptionOccurred())
                {
                    return memoryUsageObject;
                }
                else
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR: failure to create MemoryUsage object using returned values");
                    }
                    // A failed read of any slot gives the UNINITIALIZED placeholder rather than a
                    // partly filled MemoryUsage.
                    return new MemoryUsage(MemoryPoolSizeType.UNINITIALIZED, 0L, 0L, 0L, 0.0);
                }
            }
            else
            {
                // Reached when the call helper returned null or a flagged wrapper; the same
                // placeholder is returned.
                if (printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall0ParameterAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
                }
                return new MemoryUsage(MemoryPoolSizeType.UNINITIALIZED, 0L, 0L, 0L, 0.0);
            }                
        } 
        catch (Exception e)  // catch most anything
        {
            // Any Exception while reading the reply, for example a ClassCastException or an index
            // out of range, is reported here and becomes the placeholder result.
            if(TRACE)
            {
                printTraceMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"ERROR in processing returned values");
            }
            if(printErrorMessagesOn)
            {
                 printErrorMessage("Utils.makeCommandCall0ParametersAndReturnMemoryUsage on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: exception caught during processing of returned values");
                 e.printStackTrace(System.err);           
            }
                 // Returns the same placeholder shape as the other failure branches, so callers
                 // see one failure form whatever went wrong.
                 return new MemoryUsage(MemoryPoolSizeType.UNINITIALIZED, 0L, 0L, 0L, 0.0);
        }
    }
    
    /***************************************************************************************
     * Make a call with 1 parameter, which is Boolean (but must be passed to query
     * as Object), and package complexReturn value into ObjectSimpleReturnedFromCommand 
     * object value (for now) then peel out boolean.
     */
    public static boolean makeCommandCall1BooleanParameterAndReturnBoolean(String className, String instanceName,
            String message, String parameterName, Boolean booleanBool)
    {
        // Unlike the no-parameter helpers there is no try/catch here, so an exception from the
        // command call or the wrapper goes on to the caller instead of becoming false.
        Object objectCommandReturned = null;
        // The Boolean travels as the single named parameter of a one-parameter command.
        objectCommandReturned = com.azulsystems.misc.Compiler.command(
                createCommandWithObjectMessage1Parameter(className, instanceName, message, parameterName, booleanBool));
        
        // DescribeObject is called even when the reply is null; what it prints then is up to
        // DescribeObject.
        if (TRACE)
        {
            System.out.println(DescribeObject.describeObject(objectCommandReturned));
        }

        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = new ObjectSimpleReturnedFromCommand(className, instanceName, message, objectCommandReturned, 1); 

        // The reply is wrapped without a null check, so a null reply is left to the wrapper's own
        // checks, which set its error flag when it cannot read element 1.
        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            // Element 1 carries the boolean result, as in the no-parameter readers.
            boolean returnBoolean = objectReturnedFromCommand.getReturnedElementAsBoolean(1);
            // A conversion failure is reported separately from a failed query, so the two cases
            // print different messages.
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall1BooleanParameterAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: conversion of return value to type Boolean failed");
                }
                return false;
            }
            return returnBoolean;
        }
        else
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall1BooleanParameterAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            // A failed query and a real false both come back as false; the error message is the
            // only way to tell them apart.
            return false;
        }
    }
    
    /***************************************************************************************
     * Make a call with 1 parameter, which is Long (but must be passed to query
     * as Object), and package complexReturn value into ObjectSimpleReturnedFromCommand 
     * object value (for now) then peel out boolean.
     */
    public static boolean makeCommandCall1LongParameterAndReturnBoolean(String className, String instanceName,
            String message, String parameterName, Long longLong)
    {
        // The same shape as the Boolean-parameter variant, but the argument is a Long; exceptions
        // are not caught here either.
        Object objectCommandReturned = null;
        objectCommandReturned = com.azulsystems.misc.Compiler.command(
                createCommandWithObjectMessage1Parameter(className, instanceName, message, parameterName, longLong));
        
        if (TRACE)
        {
            System.out.println(DescribeObject.describeObject(objectCommandReturned));
        }

        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = new ObjectSimpleReturnedFromCommand(className, instanceName, message, objectCommandReturned, 1); 

        // The wrapper is built for a one-value reply and read the same way as in the other boolean
        // readers.
        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            // Only element 1 is converted; a wrapper error gives false after the message below.
            boolean returnBoolean = objectReturnedFromCommand.getReturnedElementAsBoolean(1);
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall1LongParameterAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: conversion of return value to type Boolean failed");
                }
                return false;
            }
            return returnBoolean;
        }
        else
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall1LongParameterAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            return false;
        }
    }

    /***************************************************************************************
     * Make a call with 1 parameter, which is Double (but must be passed to query
     * as Object), and package complexReturn value into ObjectSimpleReturnedFromCommand 
     * object value (for now) then peel out boolean.
     */
    public static boolean makeCommandCall1DoubleParameterAndReturnBoolean(String className, String instanceName,
            String message, String parameterName, Double doubleDouble)
    {
        // Double-parameter variant of the same flow; the argument goes as the single named
        // parameter and element 1 of the reply is read as a boolean.
        Object objectCommandReturned = null;
        objectCommandReturned = com.azulsystems.misc.Compiler.command(
                createCommandWithObjectMessage1Parameter(className, instanceName, message, parameterName, doubleDouble));
        
        if (TRACE)
        {
            System.out.println(DescribeObject.describeObject(objectCommandReturned));
        }

        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = new ObjectSimpleReturnedFromCommand(className, instanceName, message, objectCommandReturned, 1); 

        // The same two-stage check: the wrapper's error flag first, then again after the boolean
        // conversion.
        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            // A reply that cannot be read as a boolean sets the error flag and leads to the
            // conversion-failure message.
            boolean returnBoolean = objectReturnedFromCommand.getReturnedElementAsBoolean(1);
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall1DoubleParameterAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: conversion of return value to type Boolean failed");
                }
                return false;
            }
            return returnBoolean;
        }
        else
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall1DoubleParameterAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            return false;
        }
    }

    /***************************************************************************************
     * Make a call with 3 String parameters and peel returned boolean as message return
     */
    public static boolean makeCommandCall3StringParametersAndReturnBoolean(String className, String instanceName,
            String message, String parameterName1, String parameterString1, 
                             String parameterName2, String parameterString2,
                             String parameterName3, String parameterString3 )
    {
        // The starting true is always replaced: every return below either returns the converted
        // value or returns false.
        boolean returnBoolean = true;

        Object objectCommandReturned = null;
        // The three String values become three named parameters in argument order, at keys 5 to 7
        // of the command.
        objectCommandReturned = com.azulsystems.misc.Compiler.command(
                createCommandWithObjectMessage3Parameters(className, instanceName, message, parameterName1, parameterString1, 
                        parameterName2, parameterString2,
                        parameterName3, parameterString3));
        
        // No try/catch surrounds this method, so exceptions from the call reach the caller.
        if (TRACE)
        {
            System.out.println(DescribeObject.describeObject(objectCommandReturned));
        }

        // package returned values into query readback format
        ObjectSimpleReturnedFromCommand objectReturnedFromCommand = new ObjectSimpleReturnedFromCommand(className, instanceName, message, objectCommandReturned, 1); 

        if((objectReturnedFromCommand != null) && !objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
             // Element 1 of a one-value reply is read as the boolean result.
             returnBoolean = objectReturnedFromCommand.getReturnedElementAsBoolean(1);
            if (objectReturnedFromCommand.isErrorOrExceptionDuringProcessing())
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall3StringParametersAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: conversion of return value to type Boolean failed");
                }
                // A conversion failure returns false, even though returnBoolean was already
                // assigned above.
                return false;
            }
            return returnBoolean;
        }
        else
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall3StringParametersAndReturnBoolean on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            return false;
        }
    }
    
    /***************************************************************************************
     * Converts a key array and an array of value arrays to a Map of MemoryUsage objects
     *  keyed by memory pool name, for the getMemoryUsageAtStartOfGC or getMemoryUsageAtEndOfGC methods.
     */
    public static Map<String, MemoryUsage> processGCMemoryUsageToMap(String className, String instanceName,
            String message, Object[] keyArray, Object[] valueArrayArray, int wrappedResourceExpectedReturnObjectLength)
    {
        // verify input passes basic requirement
        if((keyArray == null) || (valueArrayArray == null)) 
        {
            // The reply has one key row shared by all value rows; each value row describes one
            // pool and the result maps pool name to MemoryUsage. Every failure returns the null
            // from createMemoryUsageMapSpecifyingInvalidData.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: input values keyArray and/or ValueArrayArray is/are null");
            }
            // A missing key or value array ends processing at once; nothing is looked up.
            return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
        }
        
        // verify that returned object array size match expected.
        if(valueArrayArray.length != wrappedResourceExpectedReturnObjectLength) 
        {
            // The number of value rows must equal the expected count exactly, for example 3 when
            // the wrapper reports three pools; a different count fails before any row is read.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: input length of ValueArrayArray["+ valueArrayArray.length + "] does not match exppected: " + wrappedResourceExpectedReturnObjectLength);
            }
            return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
        }

        // One table object is reused for every row; each row overwrites the slots, so values from
        // an earlier row remain only in slots the current row does not reach.
        ReturnValuesToParametersMemoryUsage reuseRVP = new ReturnValuesToParametersMemoryUsage();
        // The expected slot count is used both for the key checks and as the number of values read
        // from each row.
        int expectedLength = reuseRVP.numberOfExpectedParameters();
        Object[] castTo_ValueArray_Return;

        // validate keys are String type
        for(int i = 0; i < expectedLength; ++i)
        {
            // Each of the first expectedLength keys must be a String before any row is processed,
            // because the rows are later mapped by these keys.
            if( !(keyArray[i] instanceof String))
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] is not a String: " + keyArray[i]);
                }
                return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
        }
        
        // print out key and value pairs (debug only)
        if(TRACE)
        {
            for(int i = 0; i < keyArray.length; ++i)
            {
                printTraceMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message, "converting MemoryUsage: key: " + keyArray[i]);
            }
        }

        // The key row must have exactly as many entries as the table has slots.
        if (keyArray.length != expectedLength)
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: expected key length: " + expectedLength + " returned key length: " + keyArray.length);
            }
            return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
        }

        // Pool names from slot 0 of each row become the keys; two rows with the same pool name
        // leave only the later one in the map.
        HashMap<String, MemoryUsage> returnMap = new HashMap<String, MemoryUsage> (wrappedResourceExpectedReturnObjectLength);

        // process each element of Array Map
        for (int j = 0; j < wrappedResourceExpectedReturnObjectLength; j++) {
            // verify Object[] values input type of Object
            if( ! valueArrayArray[j].getClass().isArray())
            {
                // A row that is not an array fails the whole conversion rather than being skipped.
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,
                            "ERROR: value[" + j + "] with value of \"" + valueArrayArray[j].getClass() + "\" has a type mismatch with expected Object[] type.");
                }
                return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
            // cast to Object[] value
            castTo_ValueArray_Return = (Object[]) valueArrayArray[j];
            
            // Every value row must be as long as the key row, so values can be paired with keys by
            // index.
            if (keyArray.length != castTo_ValueArray_Return.length)
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: mismatch between key length: " + keyArray.length + " and value length:" + castTo_ValueArray_Return.length);
                }
                return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
            
            // print out key and value pairs (debug only)
            if(TRACE)
            {
                for(int i = 0; i < keyArray.length; ++i)
                {
                    printTraceMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message, "key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            // verify object types of expected key and value pair match expected
            HashMap<String, Object> subReturnMap = new HashMap<String, Object> (expectedLength);
            // Builds a per-row map from key name to value so the table lookups below need not
            // depend on key order.
            for(int i = 0; i < expectedLength; ++i)
            {
                subReturnMap.put((String) keyArray[i], castTo_ValueArray_Return[i]);
                if(TRACE)
                {
                   printTraceMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message, "Add to HashMap key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            // Unlike makeCommandCall0ParametersAndReturnMemoryUsage, any mismatch here returns
            // null at once instead of only stopping the filling of slots.
            for(int i = 0; i < expectedLength; ++i)
            {
                String expKeyString = reuseRVP.getReturnValuesToParameters(i).expectedKeyValue();
                if (expKeyString != null)
                {
                    Object valueObj = subReturnMap.get(expKeyString);
                    if(valueObj != null)
                    {
                        Class<?> expectedObjectClass = reuseRVP.getReturnValuesToParameters(i).expectedType();
                        // Exact class equality again; a value of a subclass or of another numeric
                        // type fails the row and the whole map.
                        if ( valueObj.getClass() == expectedObjectClass )
                        {
                            reuseRVP.setValueObject(i, valueObj);
                        }
                        else
                        {
                            if(printErrorMessagesOn)
                            {
                                printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] with value of \"" + expKeyString + "\" has type mismatch with value returned. Type is: " + valueObj.getClass() + " and expected type is: " + reuseRVP.getReturnValuesToParameters(i).expectedType());
                            }
                            return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
                        }
                    }
                    else
                    {
                        if(printErrorMessagesOn)
                        {
                            printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] with value of \"" + expKeyString + "\" is not in return values");
                        }
                        // A key expected by the table but absent from this row makes the whole
                        // conversion fail.
                        return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
                    }
                }
                else
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value is null");
                    }
                    return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
                }
            }
            
            // given all object type verified against expected, create MemoryUsage object
            MemoryUsage memoryUsageObject;
            // Slots 1 to 5 hold the type code and the size fields in the same order as in
            // makeCommandCall0ParametersAndReturnMemoryUsage; slot 0 is read below as the pool
            // name.
            memoryUsageObject = new MemoryUsage(MemoryPoolSizeType.enumValue(reuseRVP.getParamAs_long(1)), 
                    reuseRVP.getParamAs_long(2),
                    reuseRVP.getParamAs_long(3),
                    reuseRVP.getParamAs_long(4),
                    reuseRVP.getParamAs_double(5));
            
            // The getters above record any failed read in reuseRVP's flag, which is checked before
            // the pool name is read.
            if((memoryUsageObject != null) && !reuseRVP.errorOrExceptionOccurred())
            {
                // Slot 0 holds the pool name, which becomes this row's key in the result map.
                String memoryPoolName = reuseRVP.getParamAs_String(0);
                // Reading the name can fail on its own, so the flag is checked again before the
                // entry is stored.
                if (reuseRVP.errorOrExceptionOccurred())
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR failure to access memory pool name in returned values");
                    }
                    return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
                }
                // One entry per row; with the duplicate rule above, the map can end up smaller
                // than the row count.
                returnMap.put(memoryPoolName, memoryUsageObject);
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCMemoryUsageToMap on behalf of "+className+"."+instanceName+"."+message,"ERROR: unable to create return MemoryUsage object, failure to process returned values");
                }
                return createMemoryUsageMapSpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
                
        }  // for all elements of MapArray
        // return MemoryUsage object Map as value
        return returnMap;
    }

    /**
     * The argument does not change the result, so every failure branch of
     * processGCMemoryUsageToMap comes back as null.
     */
    public static Map<String, MemoryUsage> createMemoryUsageMapSpecifyingInvalidData(int expectedLength)
    {
        // no invalid-data map is built; callers treat null as failure
        return null;
    }
    
    /***************************************************************************************
     * Builds a GCDetails object from the values returned by a single query.
     */
    public static GCDetails makeCommandCall0ParametersAndReturnGCDetails(String className, String instanceName,
            String message, Object testCommandReturnObj)
    {
        // Returns null on every failure, unlike the MemoryUsage reader, which returns a
        // placeholder object.
        GCDetails gcDetailsObject = null;

        // The number of top-level values passed to the GC-details reader.
        int messageReturnCount = 5;

        // testCommandReturnObj is passed through, so this whole path can run on a prepared reply
        // without a real call.
        ObjectGCDetailsReturnedFromCommand objectGCDetailsReturnedFromCommand = makeCommandCall0ParametersAndCreateGCDetailsReturnObject(className, instanceName, 
                message, messageReturnCount, testCommandReturnObj);
        // The helper already prints its own message on failure; this adds a second line naming
        // this method.
        if (objectGCDetailsReturnedFromCommand == null)
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParameterAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            return null;
        }
        
        // The helper returns only wrappers with no recorded error, so this branch is a second
        // guard on the same condition.
        if (objectGCDetailsReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParameterAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            return null;
        }

        // The top-level scalar keys and values, kept apart from the nested memory-usage and pause
        // rows read further down.
        Object[] keyObjArray = objectGCDetailsReturnedFromCommand.getKeyObjArray();
        Object[] valueObjArray = objectGCDetailsReturnedFromCommand.getValueObjArray();

        // The GC-details table lists the expected key, exact type and slot index of each scalar
        // read into GCDetails below.
        ReturnValuesToParametersGCDetails reuseRVP = new ReturnValuesToParametersGCDetails();
        // The reply must carry exactly this many top-level keys.
        int expectedLength = reuseRVP.numberOfExpectedParameters();
        
        // print out key and value pairs (debug only)
        if(TRACE)
        {
            for(int i = 0; i < keyObjArray.length; ++i)
            {
                printTraceMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message, "key: " + keyObjArray[i] + " value: " + valueObjArray[i]);
            }
        }
        
        // enables command-with-map interface to be more robust
        if (keyObjArray.length != valueObjArray.length)
        {
            // Keys and values must pair one-to-one; a length difference returns null before any
            // lookup.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: key length: " + keyObjArray.length + " value length:" + valueObjArray.length);
            }
            return null;
        }
        // A key count that differs from the table's slot count returns null.
        if (keyObjArray.length != expectedLength)
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: expected key length: " + expectedLength + " returned key length: " + keyObjArray.length);
            }
            return null;
        }
        
        // As in the MemoryUsage reader, keys go into a map so the reply's order does not matter.
        HashMap<String, Object> returnMap = new HashMap<String, Object> (expectedLength);
        
        // A non-String key stops filling the map; slots whose keys were not reached fail in the
        // lookup loop.
        for(int i = 0; i < expectedLength; ++i)
        {
            if(keyObjArray[i] instanceof String)
            {
                returnMap.put((String) keyObjArray[i], valueObjArray[i]);
                if(TRACE)
                {
                    printTraceMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message, "Add to HashMap key: " + keyObjArray[i] + " value: " + valueObjArray[i]);
                }
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] is not a String: " + keyObjArray[i] +" value: " +valueObjArray[i]);
                }
                // The map is left partly filled; the error flag checked at the end decides whether
                // the result is used.
                break;
            }
        }
        
        // Fills the table slots in order; the first missing key, null key name or wrong exact type
        // stops filling.
        for(int i = 0; i < expectedLength; ++i)
        {
            String expKeyString = reuseRVP.getReturnValuesToParameters(i).expectedKeyValue();
            if (expKeyString != null)
            {
                Object valueObj = returnMap.get(expKeyString);
                if(valueObj != null)
                {
                    Class<?> expectedObjectClass = reuseRVP.getReturnValuesToParameters(i).expectedType();
                    // Exact class comparison, so a value boxed as a different numeric type leaves
                    // the slot unfilled.
                    if ( valueObj.getClass() == expectedObjectClass )
                    {
                        reuseRVP.setValueObject(i, valueObj);
                    }
                    else
                    {
                        if(printErrorMessagesOn)
                        {
                            printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] with value of \"" + expKeyString + "\" has type mismatch with value returned. Type is: " + valueObj.getClass() + " and expected type is: " + reuseRVP.getReturnValuesToParameters(i).expectedType());
                        }
                        // Later slots stay unfilled; reading them with the getters during
                        // construction sets the error flag that is checked at the end.
                        break;
                    }
                }
                else
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value of \"" + expKeyString + "\" not in return values");
                    }
                    break;
                }
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value is null");
                }
                break;
            }
        }

        // extract Map's
        Map<String, MemoryUsage> memoryUsageAtStartOfGC = processGCMemoryUsageToMap(className, instanceName, message, 
                objectGCDetailsReturnedFromCommand.getValueObjArrayMemoryUsageAtStartOfGCKeyArray(),
                objectGCDetailsReturnedFromCommand.getValueObjArrayMemoryUsageAtStartOfGCValueArray(),
                objectGCDetailsReturnedFromCommand.getLengthOfMemoryUsageAtStartOfGCValueArray());
        // processGCMemoryUsageToMap signals every failure with null, so a bad start-of-GC block
        // makes the whole GCDetails result null.
        if (memoryUsageAtStartOfGC == null)
        {
            if (printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: attempt to allocate Map<String, MemoryUage> failed.");  
            }
            return null;
        }

        // sort memory usage by pool name
        TreeMap sortedMemoryUsageMap = new TreeMap(memoryUsageAtStartOfGC);
        // The TreeMap orders pools by the natural order of their String names, for example New
        // before Old; that ordered map is what GCDetails receives.
        int poolCount = 0;
        String[] memoryPoolNameArray = new String[sortedMemoryUsageMap.size()];
        MemoryUsage[] memoryUsageArray = new MemoryUsage[sortedMemoryUsageMap.size()];
        // Copies the sorted entries into two parallel arrays in key order, so index k of the name
        // array matches index k of the usage array.
        for (Object key : sortedMemoryUsageMap.keySet()) {
            if(TRACE)
            {
                printTraceMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"Sorted data for return: " + key + " " + sortedMemoryUsageMap.get(key));
            }
            memoryPoolNameArray[poolCount] = (String) key;
            memoryUsageArray[poolCount] = (MemoryUsage) sortedMemoryUsageMap.get(key);
            ++poolCount;
        }

        // The end-of-GC block is converted the same way and with the same null rule as the
        // start-of-GC block.
        Map<String, MemoryUsage> memoryUsageAtEndOfGC = processGCMemoryUsageToMap(className, instanceName, message, 
                objectGCDetailsReturnedFromCommand.getValueObjArrayMemoryUsageAtEndOfGCKeyArray(),
                objectGCDetailsReturnedFromCommand.getValueObjArrayMemoryUsageAtEndOfGCValueArray(),
                objectGCDetailsReturnedFromCommand.getLengthOfMemoryUsageAtEndOfGCValueArray());
        // A failed end-of-GC block also makes the whole result null, even though the start-of-GC
        // map was built.
        if (memoryUsageAtEndOfGC == null)
        {
            if (printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: attempt to allocate Map<String, MemoryUage> failed.");  
            }
            return null;
        }
    
        // Sorted by pool name like the start-of-GC map, so both maps list pools in the same order
        // when they hold the same names.
        TreeMap sortedMemoryUsageAtEndOfGCMap = new TreeMap(memoryUsageAtEndOfGC);
        poolCount = 0;
        String[] memoryUsageAtEndOfGCPoolNameArray = new String[sortedMemoryUsageAtEndOfGCMap.size()];
        MemoryUsage[] memoryUsageAtEndOfGCArray = new MemoryUsage[sortedMemoryUsageAtEndOfGCMap.size()];
        // Same copy into parallel arrays as for the start-of-GC map; poolCount was reset to 0
        // above so indexing restarts.
        for (Object key : sortedMemoryUsageAtEndOfGCMap.keySet()) {
            if(TRACE)
            {
                printTraceMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"Sorted data for return: " + key + " " + sortedMemoryUsageAtEndOfGCMap.get(key));
            }
            memoryUsageAtEndOfGCPoolNameArray[poolCount] = (String) key;
            memoryUsageAtEndOfGCArray[poolCount] = (MemoryUsage) sortedMemoryUsageAtEndOfGCMap.get(key);
            ++poolCount;
        }
    
        // extract PauseDetails
        PauseDetails pauses[] = processGCPauseDetailsToArray(className, instanceName, message, 
                objectGCDetailsReturnedFromCommand.getValueObjArrayGCPauseDetailsKeyArray(),
                objectGCDetailsReturnedFromCommand.getValueObjArrayGCPauseDetailsValueArray(),
                objectGCDetailsReturnedFromCommand.getLengthOfGCPauseDetailsValueArray());

        // processGCPauseDetailsToArray never returns null; on failure it returns InvalidData
        // placeholders, so bad pause data does not stop the GCDetails from being built, unlike bad
        // memory-usage data.
        PauseDetails maxPauses[] = processGCPauseDetailsToArray(className, instanceName, message, 
                objectGCDetailsReturnedFromCommand.getValueObjArrayMaxGCPauseDetailsKeyArray(),
                objectGCDetailsReturnedFromCommand.getValueObjArrayMaxGCPauseDetailsValueArray(),
                objectGCDetailsReturnedFromCommand.getLengthOfMaxGCPauseDetailsValueArray());

        // last step is build and return a valid GCDetails object
        double gcStartWallClockSeconds = reuseRVP.getParamAs_double(1);
        // Both wall-clock values are in seconds; they are kept in locals because they are passed
        // on and also used to derive the elapsed time.
        double gcEndWallClockSeconds = reuseRVP.getParamAs_double(2);
        // Arguments follow the table's slot order 0 to 38. The elapsed time is derived as end
        // minus start: start 100.0 and end 100.25 give 0.25 seconds. isEnabled is always passed as
        // true, and the two sorted TreeMaps go in as the memory-usage maps.
        gcDetailsObject = new GCDetails
                	(
                      true,  // Boolean isEnabled
                      reuseRVP.getParamAs_long(0), // long jvmRunTimeGCIntervalMilliSeconds
                      gcStartWallClockSeconds,  // Unit seconds, on wallclock timeline, Long version milliseconds
                      gcEndWallClockSeconds,  // Unit seconds, on wallclock timeline, Long version milliseconds
                      reuseRVP.getParamAs_double(3), // double timeSinceLastGC, Unit seconds
                      gcEndWallClockSeconds - gcStartWallClockSeconds,    // double gcElapsedTime, Unit seconds
                      reuseRVP.getParamAs_double(4),  // double gctime used by GC task, Unit seconds
                      reuseRVP.getParamAs_String(5),  // Collector name
                      reuseRVP.getParamAs_String(6),  // Collector action            
                      reuseRVP.getParamAs_long(7),  // long totalFreshSurvivorOverflow
  
                      reuseRVP.getParamAs_long(8),  //FreshSurvivorOverflowInterval 
                      reuseRVP.getParamAs_long(9),  //FreshSurvivorOverflowUseIncrementSinceLastGC,          
                      reuseRVP.getParamAs_long(10),  //totalTime2HeapCompactionCount,          
                      reuseRVP.getParamAs_long(11),  //time2HeapCompactionInterval,            
                      reuseRVP.getParamAs_long(12),  //time2HeapCompactionCountSinceLastGC,    
                      reuseRVP.getParamAs_long(13),  //totalOldAggressiveCollectionCount,      
 
                    // AzulPauseless Specific
                      reuseRVP.getParamAs_boolean(14),  //boolean GCIsDiscardingStaleMemory,      
                      reuseRVP.getParamAs_boolean(15),  //boolean GCIsRunning,                    
                      reuseRVP.getParamAs_double(16),  //double RAMCleansedGBytes,               
                      reuseRVP.getParamAs_double(17),  //double RAMCleansedMBPerSecond,          
                      reuseRVP.getParamAs_double(18),  //double FreeRAMGB,                       
                      reuseRVP.getParamAs_double(19),  //double STWTimeMIlliSecondsSinceLastGC,  
                      reuseRVP.getParamAs_boolean(20),  //boolean GCStopTheWorldOccurred,         
                      reuseRVP.getParamAs_boolean(21),  //boolean GCSuggestionSendToController,   
                      reuseRVP.getParamAs_long(22),  //long totalSuggestionsSentToController,  
                      reuseRVP.getParamAs_long(23), // long suggestionsAcceptedByController,  
                      reuseRVP.getParamAs_boolean(24),  //boolean GCFailurePreventedByUnscheduled,

  
                    // General                        
                      reuseRVP.getParamAs_long(25), //long totalGCSWTimeMicroSeconds,         
                      reuseRVP.getParamAs_long(26), //long totalGCCyclesOld,                  
                      reuseRVP.getParamAs_long(27), //long totalGCCyclesNew,                  
                      reuseRVP.getParamAs_double(28), //double gcCPURatioPercentage,
                      reuseRVP.getParamAs_double(29), //double totalGCCpuMs,
                      reuseRVP.getParamAs_long(30),  //long lastPauselessGCStallTimeNS,
                      reuseRVP.getParamAs_long(31),   //long accumuatedSTWGCTimeMilli,         
                      reuseRVP.getParamAs_long(32),  //long cleansedConcurrentlyMB,            
                      reuseRVP.getParamAs_long(33),  //long averageCollectionTimeNS,           
                      reuseRVP.getParamAs_long(34),  //long maxCollectionTimeNS,               

                      reuseRVP.getParamAs_long(35),  // long bytesCommittedUnderCollectorControl,
                      reuseRVP.getParamAs_long(36),  // long bytesUsedUnderCollectorControl,     
                      reuseRVP.getParamAs_long(37),  //long bytesContingencyComitted,          
                      reuseRVP.getParamAs_boolean(38),  //boolean GCIsCalledByAzulTopSystem,      

                      sortedMemoryUsageMap,  //Map<String, MemoryUsage> memoryUsageAtStartOfGC,
                      sortedMemoryUsageAtEndOfGCMap,  //Map<String, MemoryUsage> memoryUsageAtEndOfGC,
                      Arrays.asList(pauses),  //List<PauseDetails> pauses,
                      Arrays.asList(maxPauses)  // List<PauseDetails> maxPauses
    	            );
        // The typed getters called while building the object record any failed read, so the object
        // is built first and then discarded when the flag is set.
        if(reuseRVP.errorOrExceptionOccurred())
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnGCDetails on behalf of "+className+"."+instanceName+"."+message,"ERROR: processing of returned values failed");
            }
            return null;
        }
        else
        {
            return gcDetailsObject;
        }
    }
    
    /***************************************************************************************
     * Create an array of PauseDetails Data Objects specifying an error condition, which is
     * used in error conditions.
     */
    private static PauseDetails[] createPauseDetailsArraySpecifyingInvalidData(int expectedLength)
    {
        // Every slot holds the same PauseDetails instance; an expectedLength of 0 gives an empty
        // array, and a negative length makes array creation throw NegativeArraySizeException.
        PauseDetails[] returnArray = new PauseDetails[expectedLength];
        // The name InvalidData marks the entry; every numeric field is zero.
        PauseDetails errorPauseDetails = new PauseDetails(0., 0., "InvalidData", 0., 0., 0., 0., 0., 0., 0., 0., 0);
        for (int j = 0; j < expectedLength; j++) {
            returnArray[j] = errorPauseDetails;
        }
        return returnArray;
    }
    
    /***************************************************************************************
     * Converts a key array and an array of value arrays to a PauseDetails array
     *  for the PauseDetails[] getPauses(); and PauseDetails[] getMaxPauses(); methods
     */
    public static PauseDetails[] processGCPauseDetailsToArray(String className, String instanceName,
            String message, Object[] keyArray, Object[] valueArrayArray, int wrappedResourceExpectedReturnObjectLength)
    {
        // verify input passes basic requirement
        if((keyArray == null) || (valueArrayArray == null)) 
        {
            // Missing input gives a placeholder array whose length is the expected count, so
            // callers always get an array back, not null.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: input values keyArray or ValueArrayArray are null");
            }
            return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
        }
        

        // The pause table gives the expected keys and types for one pause row; one table object is
        // reused for every row.
        ReturnValuesToParametersPauseDetails reuseRVP = new ReturnValuesToParametersPauseDetails();
        // Here the table's slot count is compared with the key row, which every value row must
        // match in length.
        int keyLength = reuseRVP.numberOfExpectedParameters();
        Object[] castTo_ValueArray_Return;

        // validate keys are String type
        for(int i = 0; i < keyLength; ++i)
        {
            // The first keyLength keys must be Strings, because each row is mapped by these names.
            if( !(keyArray[i] instanceof String))
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] is not a String: " + keyArray[i]);
                }
                return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
        }
        
        // print out key and value pairs (debug only)
        if(TRACE)
        {
            for(int i = 0; i < keyArray.length; ++i)
            {
                printTraceMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message, "GCDetails converting PauseDetails: key: " + keyArray[i]);
            }
        }

        // The key row must be exactly as long as the table.
        if (keyArray.length != keyLength)
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: expected key length: " + keyLength + " returned key length: " + keyArray.length);
            }
            return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
        }
        

        // Unlike processGCMemoryUsageToMap, the number of rows is not compared with the expected
        // count; the loop reads the first wrappedResourceExpectedReturnObjectLength rows and
        // ignores any beyond them.
        PauseDetails[] returnPauseDetailsArray = new PauseDetails[wrappedResourceExpectedReturnObjectLength];
        // process each element of Array Map
        for (int j = 0; j < wrappedResourceExpectedReturnObjectLength; j++) {
            // verify Object[] values input type of Object
            if( ! valueArrayArray[j].getClass().isArray())
            {
                // A row that is not an array fails the whole conversion, giving the placeholder
                // array.
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,
                            "ERROR: value[" + j + "] with value of \"" + valueArrayArray[j].getClass() + "\" has a type mismatch with expected Object[] type.");
                }
                return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
            
            // cast to Object[] value
            castTo_ValueArray_Return = (Object[]) valueArrayArray[j];
            
            // Each row must be as long as the key row so values can be paired with keys by index.
            if (keyArray.length != castTo_ValueArray_Return.length)
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: mismatch between key length: " + keyArray.length + " and value length:" + castTo_ValueArray_Return.length);
                }
                return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
            
            // print out key and value pairs (debug only)
            if(TRACE)
            {
                for(int i = 0; i < keyArray.length; ++i)
                {
                    printTraceMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message, "key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            // verify object types of expected key and value pair match expected
            HashMap<String, Object> subReturnMap = new HashMap<String, Object> (keyLength);
            // Per-row map from key name to value, so table lookups need not depend on key order.
            for(int i = 0; i < keyLength; ++i)
            {
                subReturnMap.put((String) keyArray[i], castTo_ValueArray_Return[i]);
                if(TRACE)
                {
                    printTraceMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message, "Add to HashMap key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            // Any missing key, null key name or exact-type mismatch turns the whole result into
            // the placeholder array, not only the current row.
            for(int i = 0; i < keyLength; ++i)
            {
                String expKeyString = reuseRVP.getReturnValuesToParameters(i).expectedKeyValue();
                if (expKeyString != null)
                {
                    Object valueObj = subReturnMap.get(expKeyString);
                    if(valueObj != null)
                    {
                        Class<?> expectedObjectClass = reuseRVP.getReturnValuesToParameters(i).expectedType();
                        // Exact class equality, as in the other process methods.
                        if ( valueObj.getClass() == expectedObjectClass )
                        {
                            reuseRVP.setValueObject(i, valueObj);
                        }
                        else
                        {
                            if(printErrorMessagesOn)
                            {
                                printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] with value of \"" + expKeyString + "\" has type mismatch with value returned. Type is: " + valueObj.getClass() + " and expected type is: " + reuseRVP.getReturnValuesToParameters(i).expectedType());
                            }
                            return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
                        }
                    }
                    else
                    {
                        if(printErrorMessagesOn)
                        {
                            printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value of \"" + expKeyString + "\" not in return values");
                        }
                        return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
                    }
                }
                else
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value is null");
                    }
                    return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
                }
            }
            
            // given all object type verified against expected, create PauseDetails object
            PauseDetails pauseDetails = new PauseDetails(
                    reuseRVP.getParamAs_double(0), 
                    reuseRVP.getParamAs_double(1),
                    reuseRVP.getParamAs_String(2),
                    // zero defaults for rest of PauseDetails constructor arguments
                    0.,
                    0.,
                    0.,
                    0.,
                    0.,
                    0.,
                    0.,
                    0.,
                    0L);
            
            // Only slots 0 to 2 come from the reply, two doubles and a String; the getters record
            // failures in the flag checked here.
            if((pauseDetails != null) && !reuseRVP.errorOrExceptionOccurred())
            {
                // Rows fill the result in reply order, so index j of the result matches value row
                // j.
                returnPauseDetailsArray[j] = pauseDetails;
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processGCPauseDetailsToArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: failure to create PauseDetails object using returned values");
                }
                return createPauseDetailsArraySpecifyingInvalidData(wrappedResourceExpectedReturnObjectLength);
            }
                
        }  // for all elements of MapArray
        // return PauseDetails array as value
        return returnPauseDetailsArray;
    }

    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectComplexReturnedFromCommand 
     * object value then convert it to a PauseDetails array.
     */
    public static PauseDetails[] makeCommandCall0ParametersAndReturnPauseDetailsArray(String className, String instanceName,
            String message)
    {
        int outerExpectedLength = 1;  // GetPauses has 1 key and 4 value
        int mapMemoryUsageLength = 4;  // class level length of map key and value arrays
        int messageReturnCount = 3;  // expected 3 arguments in interface call
        
        // package returned values into query readback format
        ObjectComplexReturnedFromCommand objectComplexReturnedFromCommand = makeCommandCall0ParametersAndCreateComplexReturnObject(className, instanceName, message, outerExpectedLength, mapMemoryUsageLength, messageReturnCount, null);

        if((objectComplexReturnedFromCommand != null) && !objectComplexReturnedFromCommand.isErrorOrExceptionDuringProcessing())
        {
            // The row count handed to the converter is the wrapper's expected number of message
            // return values, and the rows come from getValueObjArray.
            return processGCPauseDetailsToArray(className, instanceName, message, 
                    objectComplexReturnedFromCommand.getKeyObjArray(0), 
                    objectComplexReturnedFromCommand.getValueObjArray(), 
                    objectComplexReturnedFromCommand.getExpectedNumberOfMessageReturnValues());
        }
        else
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParameterAndReturnPauseDetailsArray on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            // On a failed query the placeholder array has mapMemoryUsageLength entries, that is 4
            // InvalidData pauses.
            return createPauseDetailsArraySpecifyingInvalidData(mapMemoryUsageLength);
        }
    }

    /***************************************************************************************
     * Converts a key array and an array of value arrays
     *  to a NativeMemoryManagerDesc[] array to fill the getNativeMemoryManagerDescs() method
     *  of the ExtendedMemoryManagerMXBeanProxy Object.
     */
    public static NativeMemoryManagerDesc[] processNativeMemoryManagerDescArray(String className, String instanceName,
            String message, Object[] keyArray, Object[] valueArrayArray, int wrappedResourceExpectedReturnObjectLength)
    {
        // verify input passes basic requirement
        if((keyArray == null) || (valueArrayArray == null)) 
        {
            // Missing input returns the shared one-element placeholder array, so a failed result
            // always has length 1 whatever the expected count.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: input values keyArray or ValueArrayArray are null");
            }
            return _nativeMemoryManagerDescArraySpecifyingInvalidData;
        }
        

        // The manager table lists the key and exact type of each slot; one table object is reused
        // for every row.
        ReturnValuesToParametersNativeMemoryManagerDesc reuseRVP = new ReturnValuesToParametersNativeMemoryManagerDesc();
        int keyLength = reuseRVP.numberOfExpectedParameters();
        Object[] castTo_ValueArray_Return;

        // validate keys are String type
        for(int i = 0; i < keyLength; ++i)
        {
            // The first keyLength keys must all be Strings before any row is read.
            if( !(keyArray[i] instanceof String))
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] is not a String: " + keyArray[i]);
                }
                return _nativeMemoryManagerDescArraySpecifyingInvalidData;
           }
        }
        
        // print out key and value pairs (debug only)
        if(TRACE)
        {
            for(int i = 0; i < keyArray.length; ++i)
            {
                printTraceMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message, "key: " + keyArray[i]);
            }
        }

        // The key row length must match the table's slot count exactly.
        if (keyArray.length != keyLength)
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: expected key length: " + keyLength + " returned key length: " + keyArray.length);
            }
            return _nativeMemoryManagerDescArraySpecifyingInvalidData;
        }
        

        // Sized from the expected count; as in the pause converter, the row count is not compared
        // with it and only the first rows up to that count are read.
        NativeMemoryManagerDesc[] returnNativeMemoryManagerDescArray = new NativeMemoryManagerDesc[wrappedResourceExpectedReturnObjectLength];
        // process each element of Array Map
        for (int j = 0; j < wrappedResourceExpectedReturnObjectLength; j++) {
            // verify Object[] values input type of Object
            if( ! valueArrayArray[j].getClass().isArray())
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,
                            "ERROR: value[" + j + "] with value of \"" + valueArrayArray[j].getClass() + "\" has a type mismatch with expected Object[] type.");
                }
                return _nativeMemoryManagerDescArraySpecifyingInvalidData;
            }
            
            // cast to Object[] value
            castTo_ValueArray_Return = (Object[]) valueArrayArray[j];
            
            // Each row must be as long as the key row so values pair with keys by index.
            if (keyArray.length != castTo_ValueArray_Return.length)
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: mismatch between key length: " + keyArray.length + " and value length:" + castTo_ValueArray_Return.length);
                }
                return _nativeMemoryManagerDescArraySpecifyingInvalidData;
            }
            
            // print out key and value pairs (debug only)
            if(TRACE)
            {
                for(int i = 0; i < keyArray.length; ++i)
                {
                    printTraceMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message, "key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            // verify object types of expected key and value pair match expected
            HashMap<String, Object> subReturnMap = new HashMap<String, Object> (keyLength);
            // Per-row map from key name to value, built fresh for each row.
            for(int i = 0; i < keyLength; ++i)
            {
                subReturnMap.put((String) keyArray[i], castTo_ValueArray_Return[i]);
                if(TRACE)
                {
                    printTraceMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message, "Add to HashMap key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            for(int i = 0; i < keyLength; ++i)
            {
                String expKeyString = reuseRVP.getReturnValuesToParameters(i).expectedKeyValue();
                if (expKeyString != null)
                {
                    Object valueObj = subReturnMap.get(expKeyString);
                    if(valueObj != null)
                    {
                        Class<?> expectedObjectClass = reuseRVP.getReturnValuesToParameters(i).expectedType();
                        // Exact class equality again; any mismatch fails the whole array and
                        // returns the shared placeholder.
                        if ( valueObj.getClass() == expectedObjectClass )
                        {
                            reuseRVP.setValueObject(i, valueObj);
                        }
                        else
                        {
                            if(printErrorMessagesOn)
                            {
                                printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] with value of \"" + expKeyString + "\" has type mismatch with value returned. Type is: " + valueObj.getClass() + " and expected type is: " + reuseRVP.getReturnValuesToParameters(i).expectedType());
                            }
                            return _nativeMemoryManagerDescArraySpecifyingInvalidData;
                        }
                    }
                    else
                    {
                        if(printErrorMessagesOn)
                        {
                            printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value of \"" + expKeyString + "\" not in return values");
                        }
                        return _nativeMemoryManagerDescArraySpecifyingInvalidData;
                    }
                }
                else
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value is null");
                    }
                    return _nativeMemoryManagerDescArraySpecifyingInvalidData;
                }
            }
            
            // given all object type verified against expected, create NativeMemoryManagerDesc object
            NativeMemoryManagerDesc nativeMemoryManagerDesc = new NativeMemoryManagerDesc(
                    reuseRVP.getParamAs_String(0), 
                    reuseRVP.getParamAs_int(1),
                    reuseRVP.getParamAs_boolean(2));
            
            // The three slots feed the String, int and boolean constructor arguments in order; a
            // failed read recorded by any getter rejects the whole array.
            if((nativeMemoryManagerDesc != null) && !reuseRVP.errorOrExceptionOccurred())
            {
                returnNativeMemoryManagerDescArray[j] = nativeMemoryManagerDesc;
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: failure to create NativeMemoryManagerDesc object using returned values");
                }
                return _nativeMemoryManagerDescArraySpecifyingInvalidData;
            }
                
        }  // for all elements of MapArray
        // return NativeMemoryManagerDesc array as value
        return returnNativeMemoryManagerDescArray;
    }

    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectComplexReturnedFromCommand 
     * object value then convert it to a NativeMemoryManagerDesc array.
     */
    public static NativeMemoryManagerDesc[] makeCommandCall0ParametersAndReturnNativeMemoryManagerDescArray(String className, String instanceName,
            String message)
    {
        // One key row is expected; the number of value rows is reported by the reply itself.
        int outerExpectedLength = 1;  // 1 key array
        int valueReturnCount = -1;  // number of value arrays is not known in advance
        int messageReturnCount = 3;  // expected 3 arguments in interface call
        
        ObjectComplexReturnedFromCommand objectComplexReturnedFromCommandNativeMemDesc;
        
        // package returned values into query readback format
        objectComplexReturnedFromCommandNativeMemDesc = makeCommandCall0ParametersAndCreateComplexReturnObject(className, instanceName, message, outerExpectedLength, valueReturnCount, messageReturnCount, null);

        if((objectComplexReturnedFromCommandNativeMemDesc != null) && !objectComplexReturnedFromCommandNativeMemDesc.isErrorOrExceptionDuringProcessing())
        {
            // The wrapper's expected message return count is again used as the row count for the
            // conversion.
            return processNativeMemoryManagerDescArray(className, instanceName, message, 
                    objectComplexReturnedFromCommandNativeMemDesc.getKeyObjArray(0), objectComplexReturnedFromCommandNativeMemDesc.getValueObjArray(), 
                    objectComplexReturnedFromCommandNativeMemDesc.getExpectedNumberOfMessageReturnValues());
        }
        else
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnNativeMemoryManagerDescArray on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            // Callers can spot a failure by the single entry named Invalid.
            return _nativeMemoryManagerDescArraySpecifyingInvalidData;
        }
    }
    
    /***************************************************************************************
     * Converts a key array and an array of value arrays
     *  to a NativeMemoryPoolDesc[] array to fill the getNativeMemoryPoolDescs() method
     *  of the ExtendedMemoryManagerMXBeanProxy Object.
     */
    public static NativeMemoryPoolDesc[] processNativeMemoryPoolDescArray(String className, String instanceName,
            String message, Object[] keyArray, Object[] valueArrayArray, int wrappedResourceExpectedReturnObjectLength)
    {
        // verify input passes basic requirement
        if((keyArray == null) || (valueArrayArray == null)) 
        {
            // Missing input returns the shared single-entry placeholder.
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: input values keyArray or ValueArrayArray are null");
            }
            return _nativeMemoryPoolDescArraySpecifyingInvalidData;
        }
        

        // The pool table has seven slots that feed the seven NativeMemoryPoolDesc constructor
        // arguments in order.
        ReturnValuesToParametersNativeMemoryPoolDesc reuseRVP = new ReturnValuesToParametersNativeMemoryPoolDesc();
        int keyLength = reuseRVP.numberOfExpectedParameters();
        Object[] castTo_ValueArray_Return;

        // validate keys are String type
        for(int i = 0; i < keyLength; ++i)
        {
            // Every key the table expects must be a String before any row is processed.
            if( !(keyArray[i] instanceof String))
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] is not a String: " + keyArray[i]);
                }
                return _nativeMemoryPoolDescArraySpecifyingInvalidData;
            }
        }
        
        // print out key and value pairs (debug only)
        if(TRACE)
        {
            for(int i = 0; i < keyArray.length; ++i)
            {
                printTraceMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message, "key: " + keyArray[i]);
            }
        }

        // The key row must be exactly the table's length.
        if (keyArray.length != keyLength)
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: expected key length: " + keyLength + " returned key length: " + keyArray.length);
            }
            return _nativeMemoryPoolDescArraySpecifyingInvalidData;
        }
        

        // Sized from the expected count; as in the manager converter, extra rows are not read.
        NativeMemoryPoolDesc[] returnNativeMemoryPoolDescArray = new NativeMemoryPoolDesc[wrappedResourceExpectedReturnObjectLength];
        // process each element of Array Map
        for (int j = 0; j < wrappedResourceExpectedReturnObjectLength; j++) {
            // verify Object[] values input type of Object
            if( ! valueArrayArray[j].getClass().isArray())
            {
                // A non-array row fails the whole conversion and returns the shared placeholder.
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,
                            "ERROR: value[" + j + "] with value of \"" + valueArrayArray[j].getClass() + "\" has a type mismatch with expected Object[] type.");
                }
                return _nativeMemoryPoolDescArraySpecifyingInvalidData;
            }
            
            // cast to Object[] value
            castTo_ValueArray_Return = (Object[]) valueArrayArray[j];
            
            // Row length must match key row length so values pair with keys by index.
            if (keyArray.length != castTo_ValueArray_Return.length)
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: mismatch between key length: " + keyArray.length + " and value length:" + castTo_ValueArray_Return.length);
                }
                return _nativeMemoryPoolDescArraySpecifyingInvalidData;
            }
            
            // print out key and value pairs (debug only)
            if(TRACE)
            {
                for(int i = 0; i < keyArray.length; ++i)
                {
                    printTraceMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message, "key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            // verify object types of expected key and value pair match expected
            HashMap<String, Object> subReturnMap = new HashMap<String, Object> (keyLength);
            // Per-row map from key name to value, so key order in the reply does not matter.
            for(int i = 0; i < keyLength; ++i)
            {
                subReturnMap.put((String) keyArray[i], castTo_ValueArray_Return[i]);
                if(TRACE)
                {
                    printTraceMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message, "Add to HashMap key: " + keyArray[i] + " value: " + castTo_ValueArray_Return[i]);
                }
            }
            
            // Unlike the other converters, a key absent from a row does not fail it; its slot is
            // set to null and conversion goes on.
            for(int i = 0; i < keyLength; ++i)
            {
                String expKeyString = reuseRVP.getReturnValuesToParameters(i).expectedKeyValue();
                if (expKeyString != null)
                {
                    Object valueObj = subReturnMap.get(expKeyString);
                    if(valueObj != null)
                    {
                        Class<?> expectedObjectClass = reuseRVP.getReturnValuesToParameters(i).expectedType();
                        // A value that is present must still have exactly the expected class.
                        if ( valueObj.getClass() == expectedObjectClass )
                        {
                            reuseRVP.setValueObject(i, valueObj);
                        }
                        else
                        {
                            if(printErrorMessagesOn)
                            {
                                printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] with value of \"" + expKeyString + "\" has type mismatch with value returned. Type is: " + valueObj.getClass() + " and expected type is: " + reuseRVP.getReturnValuesToParameters(i).expectedType());
                            }
                            return _nativeMemoryPoolDescArraySpecifyingInvalidData;
                        }
                    }
                    else
                    {
                        // a missing value is allowed and stored as null
                        reuseRVP.setValueObject(i, (Object)null);
                    }
                }
                else
                {
                    if(printErrorMessagesOn)
                    {
                        printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: key[" + i + "] value is null");
                    }
                    return _nativeMemoryPoolDescArraySpecifyingInvalidData;
                }
            }
            
            // given all object type verified against expected, create NativeMemoryPoolDesc object
            NativeMemoryPoolDesc nativeMemoryPoolDesc = new NativeMemoryPoolDesc(
                    reuseRVP.getParamAs_String(0), 
                    (MemoryType)MemoryType.enumValue(reuseRVP.getParamAs_int(1)),
                    reuseRVP.getParamAs_String_unchecked(2), 
                    reuseRVP.getParamAs_StringArray_unchecked(3),
                    reuseRVP.getParamAs_boolean(4),
                    reuseRVP.getParamAs_boolean(5),
                    reuseRVP.getParamAs_boolean(6));
            
            // Slot 1's int code is turned into MemoryType by enumValue; slots 2 and 3 are read
            // through the _unchecked getters; any failure recorded by the getters rejects the
            // whole array.
            if((nativeMemoryPoolDesc != null) && !reuseRVP.errorOrExceptionOccurred())
            {
                returnNativeMemoryPoolDescArray[j] = nativeMemoryPoolDesc;
            }
            else
            {
                if(printErrorMessagesOn)
                {
                    printErrorMessage("Utils.processNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"ERROR: failure to create NativeMemoryPoolDesc object using returned values");
                }
                return _nativeMemoryPoolDescArraySpecifyingInvalidData;
            }
                
        }  // for all elements of MapArray
        // return NativeMemoryPoolDesc array as value
        return returnNativeMemoryPoolDescArray;
    }

    /***************************************************************************************
     * Make a call with 0 parameters and package return value into ObjectComplexReturnedFromCommand 
     * object value then convert it to a NativeMemoryPoolDesc array.
     */
    public static NativeMemoryPoolDesc[] makeCommandCall0ParametersAndReturnNativeMemoryPoolDescArray(String className, String instanceName,
            String message)
    {
        // One key row, with the number of value rows taken from the reply.
        int outerExpectedLength = 1;  // 1 key array
        int valueReturnCount = -1;  // number of value arrays is not known in advance
        // Seven values per row, matching the seven slots of the pool table.
        int messageReturnCount = 7;  // expected 7 arguments in interface call
        
        ObjectComplexReturnedFromCommand objectComplexReturnedFromCommandNativeMemPool;
        
        // package returned values into query readback format
        objectComplexReturnedFromCommandNativeMemPool = makeCommandCall0ParametersAndCreateComplexReturnObject(className, instanceName, message, outerExpectedLength, valueReturnCount, messageReturnCount, null);

        if((objectComplexReturnedFromCommandNativeMemPool != null) && !objectComplexReturnedFromCommandNativeMemPool.isErrorOrExceptionDuringProcessing())
        {
            // As for the manager descriptors, the wrapper's expected message return count sets how
            // many rows are converted.
            return processNativeMemoryPoolDescArray(className, instanceName, message, 
                    objectComplexReturnedFromCommandNativeMemPool.getKeyObjArray(0), objectComplexReturnedFromCommandNativeMemPool.getValueObjArray(), 
                    objectComplexReturnedFromCommandNativeMemPool.getExpectedNumberOfMessageReturnValues());
        }
        else
        {
            if(printErrorMessagesOn)
            {
                printErrorMessage("Utils.makeCommandCall0ParametersAndReturnNativeMemoryPoolDescArray on behalf of "+className+"."+instanceName+"."+message,"EXCEPTION or ERROR: query to wrapped resource failed");
            }
            // A failed query returns the same shared placeholder array that the converter returns
            // on bad data.
            return _nativeMemoryPoolDescArraySpecifyingInvalidData;
        }
    }
    
}  // Utils.java
