package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * ValuesToParameters mapping management bean
*/
class ReturnValuesToParametersNativeMemoryManagerDesc extends ReturnValuesToParametersObjectValues {
    /**
     * Lookup is by position; internalID is an Integer, so it must be read with getParamAs_int, not
     * getParamAs_long.
     */
    private static ReturnValuesToParameters[] _returnValuesToParametersNativeMemoryManagerDesc = // must be in index order
    {
      new ReturnValuesToParameters(0, "name", String.class),
      new ReturnValuesToParameters(1, "internalID", Integer.class), //Does Management NativeObject support AtomicLong ?
      new ReturnValuesToParameters(2, "isGC", Boolean.class)
    };
    
    public static int numberOfExpectedParametersNativeMemoryManagerDesc() {
       return _returnValuesToParametersNativeMemoryManagerDesc.length; // this is the same as the highest index +1
    }
     
    /**
     * Sized from the table, giving three slots.
     */
    public ReturnValuesToParametersNativeMemoryManagerDesc() {
       super(_returnValuesToParametersNativeMemoryManagerDesc.length);
       
    }
    /**
     * Returns null and sets the error flag for indexes outside 0 to 2.
     */
    public ReturnValuesToParameters getReturnValuesToParameters(int index) {
       if(this.isInvalidIndex(index)) return null;
       return _returnValuesToParametersNativeMemoryManagerDesc[index];
    } 
}
