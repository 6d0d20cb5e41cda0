/*
 * Gives a native memory pool description seven positional values, from a String name through a
 * String array of child pools to three Boolean threshold-support flags, and sizes the inherited
 * value array to seven.
 */
package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * ValuesToParameters mapping management bean
*/
class ReturnValuesToParametersNativeMemoryPoolDesc extends ReturnValuesToParametersObjectValues {
    /**
     * Descriptors are returned by array position, so a getter index follows the order here;
     * childPools at position 3 is a String array read with getParamAs_StringArray(3).
     */
    private static ReturnValuesToParameters[] _returnValuesToParametersNativeMemoryPoolDesc = // must be in index order
    {
      new ReturnValuesToParameters(0, "name", String.class),
      new ReturnValuesToParameters(0, "memoryType", Integer.class),
      new ReturnValuesToParameters(0, "parentPool", String.class),
      new ReturnValuesToParameters(0, "childPools", String[].class),
      new ReturnValuesToParameters(0, "supportsMemoryUseThreshold", Boolean.class),
      new ReturnValuesToParameters(0, "supportsAfterCollectionMemoryUseThreshold", Boolean.class),
      new ReturnValuesToParameters(0, "supportsLiveSetSizeThreshold", Boolean.class)
    };
    
    public static int numberOfExpectedParametersNativeMemoryPoolDesc() {
       return _returnValuesToParametersNativeMemoryPoolDesc.length; // this is the same as the highest index +1
    }
    
    public ReturnValuesToParametersNativeMemoryPoolDesc() {
       super(_returnValuesToParametersNativeMemoryPoolDesc.length);
       
    }
    
    public ReturnValuesToParameters getReturnValuesToParameters(int index) {
       // Positions outside 0..6 give null with the parent's error flag set.
       if(this.isInvalidIndex(index)) return null;
       return _returnValuesToParametersNativeMemoryPoolDesc[index];
    } 
}
