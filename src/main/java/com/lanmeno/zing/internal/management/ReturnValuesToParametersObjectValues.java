/*
 * Holds the values of one returned result in a fixed-size Object array, with subclasses supplying
 * the size and the key/type table for each result kind. Values go in through setValueObject and
 * come out through typed getters that check the index and null first, returning a default and
 * setting a shared error flag instead of throwing; the unchecked getters skip those checks. The
 * flag is not cleared anywhere in this class, so it reports whether any check failed since
 * construction.
 */
package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * ValuesToParameters mapping management bean class
*/
class ReturnValuesToParametersObjectValues {
    protected Object[] _object = null;
    protected int _numberOfExpectedParameters = 0;
    protected boolean _errorOrExceptionOccurred = false;
    
    /**
     * The count fixes both the array length and the upper bound used by isInvalidIndex.
     */
    public ReturnValuesToParametersObjectValues(int numberOfExpectedParameters) {
       this._numberOfExpectedParameters = numberOfExpectedParameters;
       this._object = new Object[_numberOfExpectedParameters];
    }

    public void setValueObject(int parameterIndex, Object objectValue) {
      if(ObjectReturnedFromCommand.TRACE) System.out.println("setValueObject: "+parameterIndex  + " "+objectValue);
    	   // No bounds check here: an index outside 0..size-1 throws
    	   // ArrayIndexOutOfBoundsException, and a later write to the same index replaces the
    	   // earlier value.
    	   _object[parameterIndex]    = objectValue;
    	  
     }

     int numberOfExpectedParameters() {
        return this._numberOfExpectedParameters;
     }

     boolean errorOrExceptionOccurred() {
        return this._errorOrExceptionOccurred;
     }

     // this is not the same as Objects tests
   protected boolean isInvalidIndex(int parameterIndex) {
    	if ( parameterIndex < 0 || parameterIndex >= this._numberOfExpectedParameters) {
    	    System.err.println("ReturnValuesToParametersObjectValues.isInvalidIndex: ERROR in parameter index being passed: "+parameterIndex + " is less than 0 or greater > highest index: "+(this._numberOfExpectedParameters-1) );
          this._errorOrExceptionOccurred = true;
          return true;
      }
      
      return false;
    }
   
    protected boolean isNullObject(Object object) {
          if (object == null) {
             System.err.println("ReturnValuesToParametersObjectValues.isNullObject: ERROR parameter is null value");
             this._errorOrExceptionOccurred = true;
             return true;
          }
          
          return false;
    }
    
    protected boolean isInvalidIndexOrNullObject(int parameterIndex) {
       // Short-circuit order matters: the array is read only after the index is known to be in
       // range, so an index of -1 yields true without touching _object.
       return this.isInvalidIndex(parameterIndex) || this.isNullObject(_object[parameterIndex]);
     }
    
// Getter methods for all possible types in _object  
     boolean getParamAs_boolean(int parameterIndex) {
        if(this.isInvalidIndexOrNullObject(parameterIndex)) return false;
        // Checks cover only index and null; a value of another class, say a Long, makes the cast
        // throw ClassCastException.
        return (Boolean) _object[parameterIndex];
     }
     
     int getParamAs_int(int parameterIndex) {
        if(this.isInvalidIndexOrNullObject(parameterIndex)) return 0;
        return (Integer) _object[parameterIndex];
     }
    
     long getParamAs_long(int parameterIndex) {
        if(this.isInvalidIndexOrNullObject(parameterIndex)) return (long)0;
        return (Long) _object[parameterIndex];
     }
    
     double getParamAs_double(int parameterIndex) {
        if(this.isInvalidIndexOrNullObject(parameterIndex)) return 0.0D;
        return (Double) _object[parameterIndex];
     }
     
     String getParamAs_String(int parameterIndex) {
        if(this.isInvalidIndexOrNullObject(parameterIndex)) return "";
        return (String) _object[parameterIndex];
     }
     
     String[] getParamAs_StringArray(int parameterIndex) {
        // Failure yields an empty array rather than null, so callers can iterate without a null
        // test.
        if(this.isInvalidIndexOrNullObject(parameterIndex)) return new String[0];
        return( String[] )_object[parameterIndex];
     }
     
//return the value as a String without testing if index is outside of range on Array and if its null
     String getParamAs_String_unchecked(int parameterIndex) {   
           return (String) _object[parameterIndex];
     }

//return the value as a String Array without testing if index is outside of range on Array and if its null
     String[] getParamAs_StringArray_unchecked(int parameterIndex) {
        return( String[] ) _object[parameterIndex];
     }
}
