/*
 * Unpacks a command's Object[] reply that holds two leading entries, then a key array, then one
 * array per return value, and hands out typed return values from it. The superclass constructor
 * runs first; this constructor then checks the overall reply length, reads the key array at index
 * 2 and each value array after the keys, and stops at the first bad one. getReturnData does the
 * per-array checks, and the getReturnedElementAs methods all read through getReturnedObject. Every
 * step reads and sets the same _isErrorDuringProcessing flag, so once an error is recorded the
 * typed getters return 0 or false until the flag is cleared.
 */
package com.lanmeno.zing.internal.management;

class ObjectComplexReturnedFromCommand
  extends ObjectReturnedFromCommand
{
  /**
   * The key and value data taken from the returned ObjArray.
   * These are filled in by the constructor.
   */
  private Integer[] _lengthOfKeyObjArray = null;
  private Integer[] _lengthOfValueObjArray = null;
  /**
   * Holds the key Object[] itself at index 0, not its elements, which is why getKeyObjArray casts
   * the entry back to Object[].
   */
  private Object[] _keyObjArray = null;
  /**
   * One entry per expected return value, each being the value Object[] read from the reply in
   * order.
   */
  private Object[] _valueObjArray = null;

  /**
   * These tags name the reporting method in messages passed to Utils.printErrorMessage, and some
   * also prefix trace output.
   */
  private static final String ObjectComplexReturnedFromCommand_init =
    "ObjectComplexReturnedFromCommand.init";

  private static final String ObjectComplexReturnedFromCommand_getReturnData =
    "ObjectComplexReturnedFromCommand.getReturnData";

  private static final String ObjectComplexReturnedFromCommand_getReturnedObject =
    "ObjectComplexReturnedFromCommand.getReturnedObject";

  private static final String ObjectComplexReturnedFromCommand_getReturnedElementAsInt =
    "ObjectComplexReturnedFromCommand.getReturnedElementAsInt";

  private static final String ObjectComplexReturnedFromCommand_getReturnedElementAsLong =
    "ObjectComplexReturnedFromCommand.getReturnedElementAsLong";

  private static final String ObjectComplexReturnedFromCommand_getReturnedElementAsDouble =
    "ObjectComplexReturnedFromCommand.getReturnedElementAsDouble";

  private static final String ObjectComplexReturnedFromCommand_getReturnedElementAsBoolean =
    "ObjectComplexReturnedFromCommand.getReturnedElementAsBoolean";

  /**
   * All data containing Objects in the Command return
   * ObjArray is an Object[] type. But within that
   * Object[], the original return objects have the
   * standard Object class Type.
   * Where errors occur, isErrorDuringProcessing is set to true
   * and processing stops.
   */
  public ObjectComplexReturnedFromCommand(String objectType,
                                          String objectName,
                                          String messageName,
                                          Object returnValue,
                                          int numberOfKeys,
                                          int expectedNumberOfReturnValues,
                                          int expectedArrayLength)
  {
    // Java requires this call first; any failure it records shows up in the flag tested next, and
    // in that case none of the arrays of this class are filled, so they stay null.
    super(objectType,
          objectName,
          messageName,
          returnValue,
          expectedNumberOfReturnValues,
          2);

    if (isErrorOrExceptionDuringProcessing())
    {
      // Super class had an exception or error during processing.
      // Error message has been produced in the parent class. 
    }

    else
    {
      // Two leading entries, then the keys, then one entry per return value: one key and three
      // return values need a reply of 2 + 1 + 3 = 6 entries, and any other length is rejected.
      int expectedReturnObjArrayLength =
        2 + numberOfKeys + _numberOfMessageReturnValues;

      if (expectedReturnObjArrayLength != _lengthOfReturnObjArray)
      {
        if (Utils.printErrorMessagesOn)
        {
          Utils.printErrorMessage(ObjectComplexReturnedFromCommand_init,
                                  "Return ObjArray length differs from the expected. Expected length is: " + expectedReturnObjArrayLength + " Length of the Object array returned is: "  + _lengthOfReturnObjArray);
        }

        _isErrorDuringProcessing = true;
      }

      else
      {
        // The key array is always read from index 2, the first entry after the two leading ones,
        // whatever numberOfKeys is.
        _keyObjArray = new Object[numberOfKeys];

        Object[] data = getReturnData(_returnObjArray,
                                      2,
                                      expectedArrayLength,
                                      "key");

        if (isErrorOrExceptionDuringProcessing())
        {
          // getReturnData has reported the problem.
        }

        else
        {
          // Fill in the one key object array
          _keyObjArray[0] = data;
          // Sized by numberOfKeys, but only index 0 is filled.
          _lengthOfKeyObjArray = new Integer[numberOfKeys];
          _lengthOfKeyObjArray[0] = data.length;

          // Each value object array must have the expected length.
          _valueObjArray = new Object[_expectedNumberOfMessageReturnValues];
          _lengthOfValueObjArray = new Integer[_expectedNumberOfMessageReturnValues];

          // Value arrays are read in order starting at index 2 + numberOfKeys, so with one key
          // they sit at 3, 4, 5 and so on; each must have the same expectedArrayLength as the key
          // array.
          for (int i = 0; i < _expectedNumberOfMessageReturnValues; i++)
          {
            data = getReturnData(_returnObjArray,
                                 2 + numberOfKeys + i,
                                 expectedArrayLength,
                                 "value");

            if (isErrorOrExceptionDuringProcessing())
            {
              // getReturnData has reported the problem and set the
              // error flag, so stop all processing here.
              return;
            }

            else
            {
              _valueObjArray[i] = data;
              _lengthOfValueObjArray[i] = data.length;
            }
          }

          // Reached only when the key array and every value array passed their checks, so the
          // getters start with a clear flag.
          _isErrorDuringProcessing = false;
        }
      }
    }
  }

  /**
   * At this level, the data is just one level deeper in the
   * ReturnObjArray.
   */
  int getLengthOfKeyObjArray(int numberOfTheKey)
  {
    // Indexes here start at 0, unlike the 1-based numbers taken by getReturnedObject; an entry
    // never filled holds a null Integer, which throws NullPointerException when unboxed to int.
    return(_lengthOfKeyObjArray[numberOfTheKey]);
  }

  int getLengthOfValueObjArray(int numberOfTheReturnValue)
  {
    // If a value array failed its check, construction stopped there, so its entry and all later
    // ones are null and throw on unboxing.
    return(_lengthOfValueObjArray[numberOfTheReturnValue]);
  }

  Object[] getKeyObjArray(int numberOfTheKey)
  {
    // The cast holds for index 0 because the constructor stored the key Object[] there; other
    // indexes return null.
    return((java.lang.Object[]) _keyObjArray[numberOfTheKey]);
  }

  Object[] getValueObjArray(int numberOfTheReturnValue)
  {
    return((java.lang.Object[]) _valueObjArray[numberOfTheReturnValue]);
  }

  Object[] getValueObjArray()
  {
    // Returns the field itself, not a copy, so any change made by the caller is seen by the
    // getReturnedElementAs methods, which read this same array.
    return(_valueObjArray);
  }

  /**
   * Returns returnObjArray[offset] only when it is a non-null Object[] of exactly expectedLength,
   * else null with the error flag set; type only labels the messages, and an offset past the end
   * throws ArrayIndexOutOfBoundsException instead of setting the flag.
   */
  public Object[] getReturnData(Object[] returnObjArray,
                                int offset,
                                int expectedLength,
                                String type)
  {
    Object[] data = null;

    if (returnObjArray[offset] == null)
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnData,
                                "Return ObjArray " + type + " Object array is not initialized. Expected " + type + " Object array with length: " + expectedLength);
      }

      _isErrorDuringProcessing = true;
    }

    else if (!(returnObjArray[offset] instanceof Object[]))
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnData,
                                "The " + type + " Object array returned from the Command ObjArray must be an Object[]");
      }

      _isErrorDuringProcessing = true;
    }

    else
    {
      data = (java.lang.Object[]) returnObjArray[offset];

      int length = data.length;

      if (expectedLength != length)
      {
        if (Utils.printErrorMessagesOn)
        {
          Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnData,
                                  "Return " + type + " ObjArray length differs from the expected. Expected length is: " + expectedLength + " Length of the " + type + " Object array returned is: "  + length);
        }

        _isErrorDuringProcessing = true;
        // A length mismatch also yields null, so callers must test the flag before using the
        // result.
        data = null;
      }

      else
      {
        // A successful read clears the flag, including one set by an earlier call on the same
        // object.
        _isErrorDuringProcessing = false;
      }
    }

    return(data);
  }

  /**
   * The index passed in is to index the return value within
   * the above-determined value ObjArray if present.
   * If error occurs this method returns null, otherwise it returns the object.
   */
  public Object getReturnedObject(Object[] objArray, int numberOfTheReturnValue)
  {
    // Refuses every read once an error has been recorded, leaving the flag as it is.
    if (isErrorOrExceptionDuringProcessing())
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedObject,
                                "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
      }

      return(null);
    }

    /**
     * The number of the return value must be between 1 and
     * the number of message return values.
     */
    if ((numberOfTheReturnValue < 1                            ) ||
        (numberOfTheReturnValue > _numberOfMessageReturnValues))
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedObject,
                                "Requested index to use to access return value: " + numberOfTheReturnValue + " is either less than the minimum of 1 or greater than the maximum: " + _numberOfMessageReturnValues);
      }

      // An out-of-range number also marks the whole object as failed, so later getter calls return
      // their defaults as well.
      _isErrorDuringProcessing = true;
      return(null);
    }

    else
    {
      if (TRACE == true)
      {
        System.out.println("ObjectComplexReturnedFromCommand.getReturnedObject" +
                           "numberOfTheReturnValue: " + numberOfTheReturnValue);
        System.out.println(this.toString());
      }

      // Compute the corresponding index to use to access
      // the passed in Object[]
      int numberOfTheRetValIndex = numberOfTheReturnValue - 1;

      // Example: return value 1 reads objArray[0]; a null there is reported without checking
      // printErrorMessagesOn.
      if (objArray[numberOfTheRetValIndex] == null)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedObject,
                                "For the return object: " + numberOfTheReturnValue + " The corresponding element in the Object[] has an index of: " + numberOfTheRetValIndex + " that accesses a null entry in the Object[]");
        _isErrorDuringProcessing = true;
        return(null);
      }

      return(objArray[numberOfTheRetValIndex]);
    }
  }

  @Override
  public int getReturnedElementAsInt(int numberOfTheReturnValue)
  {
    // If construction failed, the flag is already set and getReturnedObject returns before it
    // touches this array.
    Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);

    // Checked after the call, because getReturnedObject may itself have just set the flag.
    if (isErrorOrExceptionDuringProcessing())
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsInt,
                                "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
      }

      // Earlier method sets isErrorDuringProcessing already:
      // there is nothing to report for this method once set.
      return(0);
    }

    // Any element other than an Integer, such as a Long, fails here; nothing is widened or
    // narrowed, so 0 comes back with the flag set.
    if (!(retObj instanceof java.lang.Integer))
    {
      if (Utils.VERBOSE_MODE)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsInt,
                                "Return value: " + numberOfTheReturnValue + " must be type java.lang.Integer");
      }

      _isErrorDuringProcessing = true;
      return(0);
    }

    int ret = ((Integer) retObj).intValue();

    if (TRACE == true)
    {
      System.out.println(ObjectComplexReturnedFromCommand_getReturnedElementAsInt +
                         " returning: " + ret);
    }

    return(ret);
  }

  @Override
  public long getReturnedElementAsLong(int numberOfTheReturnValue)
  {
    Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);

    if (isErrorOrExceptionDuringProcessing())
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsLong,
                                "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
      }

      // Earlier method sets isErrorDuringProcessing already:
      // there is nothing to report for this method once set.
      return(0);
    }

    // Only a Long passes: an Integer holding 5 is not widened, so the result is 0 and the error
    // flag is set.
    if (!(retObj instanceof java.lang.Long))
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsLong,
                                "Return value: " + numberOfTheReturnValue + " must be type java.lang.Long");
      }

      _isErrorDuringProcessing = true;
      return(0);
    }

    long ret = ((Long) retObj).longValue();

    if (TRACE == true)
    {
      System.out.println(ObjectComplexReturnedFromCommand_getReturnedElementAsLong +
                         " returning: " + ret);
    }

    return(ret);
  }

  @Override
  public double getReturnedElementAsDouble(int numberOfTheReturnValue)
  {
    Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);

    if (isErrorOrExceptionDuringProcessing())
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsDouble,
                                "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
      }

      // Earlier method sets isErrorDuringProcessing already:
      // there is nothing to report for this method once set.
      return(0);
    }

    // Only a Double is accepted; a Float or Long element is rejected rather than converted.
    if (!(retObj instanceof java.lang.Double))
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsDouble,
                                "Return value: " + numberOfTheReturnValue + " must be type java.lang.Double");
      }

      _isErrorDuringProcessing = true;
      return(0);
    }

    double ret = ((java.lang.Double) retObj).doubleValue();

    if (TRACE == true)
    {
      System.out.println(ObjectComplexReturnedFromCommand_getReturnedElementAsDouble +
                         " returning: " + ret);
    }

    return(ret);
  }

  @Override
  public boolean getReturnedElementAsBoolean(int numberOfTheReturnValue)
  {
    Object retObj = getReturnedObject(_valueObjArray, numberOfTheReturnValue);

    // The false returned on error cannot be told apart from a real false result without checking
    // the flag afterwards.
    if (isErrorOrExceptionDuringProcessing())
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsBoolean,
                                "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
      }

      _isErrorDuringProcessing = true;
      return(false);
    }

    if (!(retObj instanceof java.lang.Boolean))
    {
      if (Utils.printErrorMessagesOn)
      {
        Utils.printErrorMessage(ObjectComplexReturnedFromCommand_getReturnedElementAsBoolean,
                            "Return value: " + numberOfTheReturnValue + " must be type java.lang.Boolean");
      }

      _isErrorDuringProcessing = true;
      return(false);
    }

    boolean ret = ((java.lang.Boolean) retObj).booleanValue();

    if (TRACE == true)
    {
      System.out.println(ObjectComplexReturnedFromCommand_getReturnedElementAsBoolean +
                         " returning: " + ret);
    }

    return(ret);
  }

  @Override
  public String toString()
  {
    // Lists only the fields inherited from the superclass; the key and value arrays of this class
    // are not shown, and the trace in getReturnedObject prints this text.
    return("ObjectComplexReturnedFromCommand:\n" +
           "_objectType = " + _objectType + "\n" +
           "_objectName = " + _objectName + "\n" +
           "_messageName = " + _messageName + "\n" +
           "_expectedNumberOfMessageReturnValues = " + _expectedNumberOfMessageReturnValues + "\n" +
           "_numberOfMessageReturnValues = " + _numberOfMessageReturnValues + "\n" +
           "_lengthOfReturnObjArray = " + _lengthOfReturnObjArray + "\n" +
           "_exceptionPassedBackFromCommand = " + _exceptionPassedBackFromCommand + "\n" +
           "_isExceptionPassedBackFromCommand = " + _isExceptionPassedBackFromCommand + "\n" +
           "_isErrorDuringProcessing = " + _isErrorDuringProcessing+ "\n" +
           "_isExceptionDuringProcessing = " + _isExceptionDuringProcessing);
  }
}
