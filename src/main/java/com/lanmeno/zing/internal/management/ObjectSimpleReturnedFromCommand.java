/*
 * Checks the reply array from a VM command more strictly than its base class and reads typed
 * return values out of it. The constructor lets the base class validate the header (exception
 * slot, Long count, expected count), then requires the array length to be exactly two entries per
 * return value plus the two header entries. Every getter goes through getReturnedObject, and the
 * error and exception flags it shares with the base class are sticky: once any step sets them,
 * every later call returns null, 0 or false, so callers must check
 * isErrorOrExceptionDuringProcessing after reading values.
 */
package com.lanmeno.zing.internal.management;

/**
 *  Unpacks the objects returned through a command call into the JVM when
 *  the returned array holds exactly the meta data elements followed by
 *  two elements per return value.
 **/
class ObjectSimpleReturnedFromCommand extends ObjectReturnedFromCommand {
    // expectedNumberOfMessageReturnValues of -1 allows any value of return values from the command.
    public ObjectSimpleReturnedFromCommand(String objectType,
                                           String objectName,
                                           String messageName,
                                           Object returnObj,
                                           int expectedNumberOfMessageReturnValues) {
        // A minimum length of 2 only ensures the header can be read; the exact length is enforced
        // below, once the base class has fixed the number of return values.
        super(objectType,
              objectName,
              messageName,
              returnObj,
              expectedNumberOfMessageReturnValues,
              //  minimumLength is the number of meta data elements.
              _numberOfReturnObjArrayMetaDataElements);

        // The base class leaves _isErrorDuringProcessing true unless it reached its last step, so
        // any failure there, including an exception reported by the VM, stops here before the
        // length is used. This check also prints a message when printing is on.
        if (isErrorOrExceptionDuringProcessing()) {
            return;   //  check for error or exception flagged in previous processing.
        }

        //  Verify the return object length:
        //  ----   object[0]: Exception occurred in command processing
        //  ----   object[1]: count of the number of return values (long)
        //  ----   object[3]: return value 1
        //  ----   object[5]: return value 2
        int expectedLength =
            (_numberOfMessageReturnValues * _numberOfReturnObjArrayEntriesPerReturnValue) +
            _numberOfReturnObjArrayMetaDataElements;
        // _numberOfMessageReturnValues is the caller's expected count, or the reported count when
        // -1 was passed. With 2 values the length must be 2 * 2 + 2 = 6, holding the values at
        // indexes 3 and 5; with 0 values it must be 2. A caller expecting 3 against a six-element
        // reply gets 8 != 6 and fails, and a passing length keeps getReturnedObject from indexing
        // past the array end.
        if (expectedLength != _lengthOfReturnObjArray) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.init",
                                        "Return ObjArray length differs from the expected." +
                                        " Expected length is: " + expectedLength +
                                        " Length of the Object array returned is: " + _lengthOfReturnObjArray);
            }
            // Setting the flag here blocks every getter, since each tests it first.
            _isErrorDuringProcessing = true;
            return;
        }

        // Reached only after the base class cleared the flag, so the object stays readable.
        _isErrorDuringProcessing = false;
        return;
    }

    /**
     * Same rules as the base lookup. It returns null both on a new failure and when a flag is
     * already set, so the typed getters test the flags rather than the null.
     */
    @Override
    public Object getReturnedObject(int valueNumber) {
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedObject",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            return null;
        }

        // valueNumber is 1-based and capped by the expected count, not the raw array length; the
        // constructor made the two agree. A bad number sets the error flag, which blocks later
        // reads as well.
        if ((valueNumber < 1) || (valueNumber > _expectedNumberOfMessageReturnValues)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsLong",
                                        "Requested return value: " + valueNumber +
                                        " is either less than the minimum of 1 or greater than the maximum: " +
                                        (_lengthOfReturnObjArray - _numberOfReturnObjArrayMetaDataElements));
            }
            _isErrorDuringProcessing = true;
            return null;
        }

        if (TRACE) {
            System.out.println("ObjectSimpleReturnedFromCommand.getReturnedObject" + "numberOfTheReturnValue: " + valueNumber);
            System.out.println(this.toString());
        }

        // index = 2 * valueNumber + 2 - 1 = 2 * valueNumber + 1, so value 1 is at 3 and value 2 at
        // 5; the even slots after the header are not read here.
        int index = _numberOfReturnObjArrayEntriesPerReturnValue * valueNumber + _numberOfReturnObjArrayMetaDataElements - 1;   //  the n-th return value is stored at index 2 * n + 1
        // A null slot counts as an error rather than a valid value, and this message is printed
        // whatever printErrorMessagesOn holds.
        if (_returnObjArray[index] == null) {
            Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedObject",
                                    "For the return object: " + valueNumber +
                                    " The corresponding element in the returnObjArray has an index of: " +
                                    index + " that accesses a null entry in the returnObjArray");
            _isErrorDuringProcessing = true;
            return null;
        }

        return _returnObjArray[index];
    }

    /**
     * Returns 0 on any failure, which a caller cannot tell from a real zero without checking the
     * flags afterwards.
     */
    @Override
    public int getReturnedElementAsInt(int valueNumber) {
        //  returnedObject will be checked for null in getReturnedObject
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsInt",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            return 0;
        }

        //  Is the object of type Integer?
        if (!(returnedObject instanceof java.lang.Integer)) {
            // The element must already be an Integer; a Long or other number is not converted. The
            // message depends on VERBOSE_MODE rather than printErrorMessagesOn, but the flag is
            // set either way.
            if (Utils.VERBOSE_MODE) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsInt",
                                        "Return value: " + valueNumber + " must be type java.lang.Integer");
            }
            _isErrorDuringProcessing = true;
            return 0;
        }

        //  Convert the returned object to the numeric.
        int returnedElement = ((java.lang.Integer)(returnedObject)).intValue();

        if (TRACE) {
            System.out.println("ObjectSimpleReturnedFromCommand.getReturnedElementAsInt" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    /**
     * Same pattern as the int getter but needs a Long; for example an Integer stored in the slot
     * fails and returns 0.
     */
    @Override
    public long getReturnedElementAsLong(int valueNumber) {
        //  returnedObject will be checked for null in getReturnedObject
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsLong",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            return 0;
        }

        //  Is the object of type Long?
        if (!(returnedObject instanceof java.lang.Long)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsLong",
                                        "Return value: " + valueNumber + " must be type java.lang.Long");
            }

            _isErrorDuringProcessing = true;
            return 0;
        }

        //  Convert the returned object to the numeric.
        long returnedElement = ((java.lang.Long)(returnedObject)).longValue();

        if (TRACE) {
            System.out.println("ObjectSimpleReturnedFromCommand.getReturnedElementAsLong" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    /**
     * Needs a Double; a Float or integer value in the slot is rejected, not widened.
     */
    @Override
    public double getReturnedElementAsDouble(int valueNumber) {
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsDouble",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            return 0;
        }

        //  Is the object of type Double?
        if (!(returnedObject instanceof java.lang.Double)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsDouble",
                                        "Return value: " + valueNumber + " must be type java.lang.Double");
            }

            _isErrorDuringProcessing = true;
            return 0;
        }

        //  Convert the returned object to the numeric.
        double returnedElement = ((java.lang.Double)(returnedObject)).doubleValue();

        if (TRACE) {
            System.out.println("ObjectSimpleReturnedFromCommand.getReturnedElementAsDouble" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    /**
     * Returns false on failure; as with the numeric getters, a failed read looks like a real false
     * unless the flags are checked.
     */
    @Override
    public boolean getReturnedElementAsBoolean(int valueNumber) {
        Object returnedObject = getReturnedObject(valueNumber);

        //  Stop if an error or exception has been flagged so far.
        if (isErrorOrExceptionDuringProcessing()) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsBoolean",
                                        "EXCEPTION or ERROR occurred during previous processing - not passing precondition check on method entry");
            }

            _isErrorDuringProcessing = true;
            return false;
        }

        //  Is the object of type Boolean?
        if (!(returnedObject instanceof java.lang.Boolean)) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage("ObjectSimpleReturnedFromCommand.getReturnedElementAsBoolean",
                                        "Return value: " + valueNumber + " must be type java.lang.Boolean");
            }

            _isErrorDuringProcessing = true;
            return false;
        }

        boolean returnedElement = ((java.lang.Boolean)(returnedObject)).booleanValue();

        if (TRACE) {
            System.out.println("ObjectSimpleReturnedFromCommand.getReturnedElementAsBoolean" + " returning: " + returnedElement);
        }

        return returnedElement;
    }

    /**
     * Lists the fields that drive the checks; getReturnedObject prints it when TRACE is set.
     */
    @Override
    public String toString() {
        StringBuilder string = new StringBuilder();
        string.append("ObjectSimpleReturnedFromCommand:\n" +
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
    private static final String ObjectSimpleReturnedFromCommand_init = "ObjectSimpleReturnedFromCommand.init";
    private static final String ObjectSimpleReturnedFromCommand_getReturnedObject = "ObjectSimpleReturnedFromCommand.getReturnedObject";
    private static final String ObjectSimpleReturnedFromCommand_getReturnedElementAsInt = "ObjectSimpleReturnedFromCommand.getReturnedElementAsInt";
    private static final String ObjectSimpleReturnedFromCommand_getReturnedElementAsLong = "ObjectSimpleReturnedFromCommand.getReturnedElementAsLong";
    private static final String ObjectSimpleReturnedFromCommand_getReturnedElementAsDouble = "ObjectSimpleReturnedFromCommand.getReturnedElementAsDouble";
    private static final String ObjectSimpleReturnedFromCommand_getReturnedElementAsBoolean = "ObjectSimpleReturnedFromCommand.getReturnedElementAsBoolean";
}
