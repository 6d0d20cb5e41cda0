package com.lanmeno.zing.internal.management;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 *  This class provides the general functionality for unpacking the objects
 *  returned through a command call into the JVM.
 *
 *  The return object from the command is an array of Objects with
 *  the format reflected below:
 *
 *    Return object:
 *      object[0]: Exception occurred in command processing - null when no
 *        exception occurred, otherwise an instance of Exception.
 *      object[1]: count of the number of return values from the message,
 *        as a java.lang.Long.
 *      object[2 * n + 1]: the n-th return value (n >= 1).
 **/
class ObjectReturnedFromCommand {
    /**
     * Read once when the class is initialized, so setting the system property later does not turn
     * tracing on. Only whether the property exists matters, not its value.
     */
    public static final boolean TRACE = checkTraceProperty();

    /**
     * Runs inside doPrivileged so a security manager checks this code's permissions rather than
     * every caller's. If the property read throws, tracing stays off and class initialization does
     * not fail.
     */
    private static boolean checkTraceProperty() {
        return AccessController.doPrivileged(new PrivilegedAction<Boolean>(){
            @Override
            public Boolean run() {
                try {
                    return System.getProperty("com.lanmeno.zing.internal.management.object.trace") != null;
                } catch (Exception e) {
                    return false;
                }
            }
         }).booleanValue();
    }

    public static boolean printErrorMessagesOn = true;

    //  The following are Strings defining elements of the key array
    //  of a command request.
    public final static String namespaceString = "namespace";
    public final static String objectTypeString = "objectType";
    public final static String objectString = "object";
    public final static String messageString = "message";

    public final static String parameterCountString = "parameterCount";

    //  Number of leading meta data elements (exception and return value count)
    //  and number of elements used per return value in the returnObjArray.
    protected final static int _numberOfReturnObjArrayMetaDataElements = 2;
    /**
     * With the two meta data elements, value n sits at index 2 * n + 2 - 1. Value 1 is at index 3
     * and value 2 at index 5, and the whole array is 2 * count + 2 long.
     */
    protected final static int _numberOfReturnObjArrayEntriesPerReturnValue = 2;

    protected String _objectType = null;
    protected String _objectName = null;
    protected String _messageName = null;

    /**
     * This is the upper bound for valueNumber in getReturnedObject. It stays 0 until the
     * constructor gets past every check.
     */
    protected int _expectedNumberOfMessageReturnValues = 0;
    /**
     * Holds the same value as the expected count once construction succeeds. The subclass computes
     * the required array length from it.
     */
    protected int _numberOfMessageReturnValues = 0;
    protected Object[] _returnObjArray = null;
    protected int _lengthOfReturnObjArray = 0;

    //  _exceptionPassedBackFromCommand and _isExceptionPassedBackFromCommand
    //  pertain to any exceptions encountered in the processing of the command.
    protected Exception _exceptionPassedBackFromCommand = null;
    protected boolean _isExceptionPassedBackFromCommand = false;

    //  _isErrorDuringProcessing and _isExceptionDuringProcessing pertain to
    //  errors or exceptions encountered in the processing of the return values.
    protected boolean _isErrorDuringProcessing = true;
    protected boolean _isExceptionDuringProcessing = false;

    //  The following methods pertain to any exception that occurred in the
    //  processing of the command.
    public Exception getExceptionPassedBackFromCommand() {
        return _exceptionPassedBackFromCommand;
    }

    /**
     * Logs every time it is called while the flag is set, so repeated checks repeat the message.
     */
    public boolean isExceptionPassedBackFromCommand() {
        if (_isExceptionPassedBackFromCommand) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage(_objectType + "." + _objectName + "." + _messageName,
                                        "EXCEPTION during processing of the Command");
            }
            return true;
        }

        return false;
    }


    //  The following methods pertain to any error or exception that occurred in the
    //  processing of the return values.
    public boolean isErrorDuringProcessing() {
        return _isErrorDuringProcessing;
    }

    public boolean isExceptionDuringProcessing() {
        return _isExceptionDuringProcessing;
    }

    /**
     * Each typed accessor reaches this twice, once inside getReturnedObject and once itself. A
     * failed object therefore prints this message more than once per read.
     */
    public boolean isErrorOrExceptionDuringProcessing () {
        if (_isErrorDuringProcessing || _isExceptionDuringProcessing) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage(_objectType + "." + _objectName + "." + _messageName,
                                        "EXCEPTION or ERROR occurred while processing command");
            }

            return true;
        }

        return false;
    }

    public Object[] getReturnObjArray() {
        return _returnObjArray;
    }

    public long getLengthOfReturnObjArray() {
        return _lengthOfReturnObjArray;
    }

    public int getExpectedNumberOfMessageReturnValues() {
        return _expectedNumberOfMessageReturnValues;
    }

    public String getObjectType() {
        return _objectType;
    }

    public String getObjectName() {
        return _objectName;
    }

    public String getMessageName() {
        return _messageName;
    }

    //  constructor

    //  String objectType - the object type
    //  String objectName - the object name
    //  String messageName - the message name
    //  Object returnObj - return object from the command; the expected type is Object[]
    //  expectedNumberOfMessageReturnValues - expected number of return values from the message;
    //    -1 takes the count reported in the returned array.
    //  minimumLength - minimum number of elements the returned array must have.
    public ObjectReturnedFromCommand(String objectType,
                                     String objectName,
                                     String messageName,
                                     Object returnObj,
                                     int expectedNumberOfMessageReturnValues,
                                     int minimumLength) {
        // Checks run in parameter order, and each field is stored only after its check passes, so
        // after an early return the later fields stay null. Every early return leaves
        // _isErrorDuringProcessing at its initial true, which makes all accessors refuse to read.
        if (objectType == null) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "First parameter, the Object type is null");
            }
            return;
        }

        _objectType = objectType;

        if (objectName == null) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Second parameter, the Object name is null");
            }
            return;
        }

        _objectName = objectName;

        if (messageName == null) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Third parameter, the Message name is null");
            }
            return;
        }

        _messageName = messageName;

        if (returnObj == null) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Fourth parameter, value of the return Object from the command is null");
            }
            return;
        }

        if ( ! (returnObj instanceof Object[])) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Fourth parameter, type of the return Object from the command must be an Object[]");
            }
            return;
        }

        //  Now it is known that returnObj is an Object[].
        //  _returnObjArray[0] will be null if no exception occurred in
        //  the JVM command processing.
        //  _returnObjArray[1]: number of return values, boxed as a Long.
        //  _returnObjArray[2 * n + 1]: the n-th command return value.
        _returnObjArray = (Object[])returnObj;

        _lengthOfReturnObjArray = _returnObjArray.length;
        // Elements 0 and 1 are read below without another bounds check. minimumLength must be at
        // least 2, or a shorter array throws ArrayIndexOutOfBoundsException; the subclass passes
        // 2.
        if ( _lengthOfReturnObjArray < minimumLength) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Type of the return Object from the command must be an Object[] with at least " +
                                        minimumLength + " elements");
            }
            return;
        }

        // Element 0 is examined before the count in element 1. On this path the count is never
        // validated or stored.
        if (_returnObjArray[0] != null) {
            //  an exception occurred in command processing
            if (Utils.printErrorMessagesOn) {
                System.out.println("ObjectReturnedFromCommand.init: Return Object[0] points to an object");
            }
            // A Throwable that is not an Exception ends up here. Only the error flag stays set,
            // and getExceptionPassedBackFromCommand keeps returning null. This message prints even
            // when printErrorMessagesOn is false.
            if (!(_returnObjArray[0] instanceof java.lang.Exception)) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Return Object[0] indicates exception occurred but is an object that has a type other than java.lang.Exception");
                return;
            }

            //  The return object array indicates that an exception
            //  occurred in the JVM processing of the command.
            Utils.printErrorMessage("ObjectReturnedFromCommand.init", "Exception encountered during processing of the request for Zing monitoring and management information.");

            ExceptionHandler.printDetailsOfRuntimeException(objectType,
                                                            objectName,
                                                            messageName,
                                                            "ObjectReturnedFromCommand.init",
                                                            (Exception)(_returnObjArray[0]));

            // _isErrorDuringProcessing also stays true here. Setting the exception flag as well
            // makes isErrorOrExceptionDuringProcessing, and so every accessor, report failure.
            _exceptionPassedBackFromCommand = (Exception)(_returnObjArray[0]);
            _isExceptionPassedBackFromCommand = true;
            _isExceptionDuringProcessing = true;

            return;
        }

        // The count must be boxed as exactly a Long; an Integer or any other Number is refused.
        if (!(_returnObjArray[1] instanceof java.lang.Long)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Return ObjArray[1] must be an instance of java.lang.Long");
            }
            return;
        }

        long numberOfReturnValues = ((java.lang.Long)(_returnObjArray[1])).longValue();

        //  A count greater than the maximum integer value is rejected.
        if (Utils.TRACE) {
            System.out.println("Number of message return values: " + numberOfReturnValues);
        }
        // Guards the int cast below: a count of 2147483648 would otherwise wrap to -2147483648.
        // Only the upper bound is checked.
        if (numberOfReturnValues > java.lang.Integer.MAX_VALUE) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.init",
                                        "Number of return values exceeds the maximum: " +
                                        java.lang.Integer.MAX_VALUE + "; value is: " +
                                        numberOfReturnValues);
            }
            return;
        }

        int numberOfReturnedValues = (int)numberOfReturnValues;

        //  The expected number of message return values is -1 if any number of return
        //  values is allowed.
        if (expectedNumberOfMessageReturnValues == -1) {
            // Only -1 adopts the reported count. Any other expected value is kept as given and is
            // not compared with element 1. For example, expected 3 with a reported count of 5
            // still leaves 3 as the limit.
            expectedNumberOfMessageReturnValues = numberOfReturnedValues;
        }
        // From here on both fields hold the same value.
        _numberOfMessageReturnValues = expectedNumberOfMessageReturnValues;
        _expectedNumberOfMessageReturnValues = expectedNumberOfMessageReturnValues;

        // This is the only place the error flag is cleared, so reaching it means every check above
        // passed.
        _isErrorDuringProcessing = false;

        return;
    }

    //  Obtain the object of the given return value number (1-based).
    public Object getReturnedObject(int valueNumber) {
        // Returns null both when the object is already in the error state and when a check below
        // fails. Callers can tell the cases apart only through the flags.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedObject",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            return null;
        }

        // The bound is the expected count, not the array length. Index 2 * n + 1 stays inside the
        // array only when the length matches that count, which the subclass constructor verifies.
        if ((valueNumber < 1) || (valueNumber > _expectedNumberOfMessageReturnValues)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsLong",
                                        "Requested return value: " + valueNumber +
                                        " is either less than the minimum of 1 or greater than the maximum: " +
                                        (_lengthOfReturnObjArray - _numberOfReturnObjArrayMetaDataElements));
            }
            // The flag is sticky: after one bad request, every later accessor call on this object
            // fails as well.
            _isErrorDuringProcessing = true;
            return null;
        }

        if (TRACE) {
            System.out.println("ObjectReturnedFromCommand.getReturnedObject" + "numberOfTheReturnValue: " + valueNumber);
            System.out.println(this.toString());
        }

        // For valueNumber 1 this gives 2 * 1 + 2 - 1 = 3, and for 2 it gives 5. The even slots
        // after element 1 are never read here.
        int index = _numberOfReturnObjArrayEntriesPerReturnValue * valueNumber + _numberOfReturnObjArrayMetaDataElements - 1;   //  the n-th return value is stored at index 2 * n + 1
        // A null value is treated as an error, so a command cannot return null as a value through
        // this method. This message prints regardless of printErrorMessagesOn.
        if (_returnObjArray[index] == null) {
            Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedObject",
                                    "For the return object: " + valueNumber +
                                    " The corresponding element in the returnObjArray has an index of: " +
                                    index + " that accesses a null entry in the returnObjArray");
            _isErrorDuringProcessing = true;
            return null;
        }

        return _returnObjArray[index];
    }

    /**
     * Returns 0 on any failure, which callers cannot tell from a real 0 without checking
     * isErrorOrExceptionDuringProcessing. The flag check comes after getReturnedObject so that
     * failures flagged inside it are caught too.
     */
    public int getReturnedElementAsInt(int valueNumber) {
        //  returnedObject will be checked for null in getReturnedObject
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsInt",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            return 0;
        }

        //  Is the object of type Integer?
        if (!(returnedObject instanceof java.lang.Integer)) {
            if (Utils.VERBOSE_MODE) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsInt",
                                        "Return value: " + valueNumber + " must be type java.lang.Integer");
            }
            // Only an Integer is accepted; a Long or other Number is refused rather than narrowed,
            // and the error flag stays set.
            _isErrorDuringProcessing = true;
            return 0;
        }

        //  Convert the returned object to the numeric.
        int returnedElement = ((java.lang.Integer)(returnedObject)).intValue();

        if (TRACE) {
            System.out.println("ObjectReturnedFromCommand.getReturnedElementAsInt" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    /**
     * Same rules as getReturnedElementAsInt. Only a Long is accepted, so an Integer value is
     * refused rather than widened.
     */
    public long getReturnedElementAsLong(int valueNumber) {
        //  returnedObject will be checked for null in getReturnedObject
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsLong",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }
            return 0;
        }

        //  Is the object of type Long?
        if (!(returnedObject instanceof java.lang.Long)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsLong",
                                        "Return value: " + valueNumber + " must be type java.lang.Long");
            }

            _isErrorDuringProcessing = true;
            return 0;
        }

        //  Convert the returned object to the numeric.
        long returnedElement = ((java.lang.Long)(returnedObject)).longValue();

        if (TRACE) {
            System.out.println("ObjectReturnedFromCommand.getReturnedElementAsLong" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    /**
     * Same rules as getReturnedElementAsInt. Only a Double is accepted, so a Float or Long is
     * refused, and failures return 0.0.
     */
    public double getReturnedElementAsDouble(int valueNumber) {
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsDouble",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            return 0;
        }

        //  Is the object of type Double?
        if (!(returnedObject instanceof java.lang.Double)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsDouble",
                                        "Return value: " + valueNumber + " must be type java.lang.Double");
            }

            _isErrorDuringProcessing = true;
            return 0;
        }

        //  Convert the returned object to the numeric.
        double returnedElement = ((java.lang.Double)(returnedObject)).doubleValue();

        if (TRACE) {
            System.out.println("ObjectReturnedFromCommand.getReturnedElementAsDouble" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    /**
     * Same rules as getReturnedElementAsInt. Failures return false, which callers cannot tell from
     * a real false without checking the flags.
     */
    public boolean getReturnedElementAsBoolean(int valueNumber) {
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsBoolean",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            _isErrorDuringProcessing = true;
            return false;
        }

        //  Is the object of type Boolean?
        if (!(returnedObject instanceof java.lang.Boolean)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectReturnedFromCommand.getReturnedElementAsBoolean",
                                        "Return value: " + valueNumber + " must be type java.lang.Boolean");
            }

            _isErrorDuringProcessing = true;
            return false;
        }

        boolean returnedElement = ((java.lang.Boolean)(returnedObject)).booleanValue();

        if (TRACE) {
            System.out.println("ObjectReturnedFromCommand.getReturnedElementAsBoolean" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("ObjectReturnedFromCommand:\n" +
                      "_objectType = " + _objectType +
                      "\n_objectName = " + _objectName +
                      "\n_messageName = " + _messageName +
                      "\n_expectedNumberOfMessageReturnValues = " + _expectedNumberOfMessageReturnValues +
                      "\n_numberOfMessageReturnValues = " + _numberOfMessageReturnValues +
                      "\n_lengthOfReturnObjArray = " + _lengthOfReturnObjArray +
                      "\n_exceptionPassedBackFromCommand = " + _exceptionPassedBackFromCommand +
                      "\n_isExceptionPassedBackFromCommand = " + _isExceptionPassedBackFromCommand +
                      "\n_isErrorDuringProcessing = " + _isErrorDuringProcessing +
                      "\n_isExceptionDuringProcessing = " + _isExceptionDuringProcessing);

        return string.toString();
    }

    //  Method names used as message sources.
    private static final String ObjectReturnedFromCommand_init = "ObjectReturnedFromCommand.init";
    private static final String ObjectReturnedFromCommand_getReturnedObject = "ObjectReturnedFromCommand.getReturnedObject";
    private static final String ObjectReturnedFromCommand_getReturnedElementAsInt = "ObjectReturnedFromCommand.getReturnedElementAsInt";
    private static final String ObjectReturnedFromCommand_getReturnedElementAsLong = "ObjectReturnedFromCommand.getReturnedElementAsLong";
    private static final String ObjectReturnedFromCommand_getReturnedElementAsDouble = "ObjectReturnedFromCommand.getReturnedElementAsDouble";
    private static final String ObjectReturnedFromCommand_getReturnedElementAsBoolean = "ObjectReturnedFromCommand.getReturnedElementAsBoolean";
}
