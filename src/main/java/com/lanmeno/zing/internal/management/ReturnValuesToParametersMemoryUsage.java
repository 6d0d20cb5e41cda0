/*
 * Gives a memory-usage result six typed positions, from the String pool name at 0 to a Double time
 * at 5, and sizes the inherited value array to match.
 */
package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * ValuesToParameters mapping
*/
class ReturnValuesToParametersMemoryUsage extends ReturnValuesToParametersObjectValues {
    /**
     * Order defines the index used by getReturnValuesToParameters and the getters: slot 4, "used",
     * is a Long read with getParamAs_long(4).
     */
    private static ReturnValuesToParameters[] _returnValuesToParametersMemoryUsage = // must be in index order
    {
      new ReturnValuesToParameters(0, "nameOfMemoryPool", String.class),
      new ReturnValuesToParameters(1, "memoryPoolSizeType", Long.class),
      new ReturnValuesToParameters(2, "initialReserved", Long.class),
      new ReturnValuesToParameters(3, "size", Long.class),
      new ReturnValuesToParameters(4, "used", Long.class),
      new ReturnValuesToParameters(5, "time", Double.class)
    };

    public static int numberOfExpectedParametersMemoryUsage() {
       return _returnValuesToParametersMemoryUsage.length; // this is the same as the highest index +1
    }
    
    public ReturnValuesToParametersMemoryUsage() {
       super(_returnValuesToParametersMemoryUsage.length);
       
    }
    public ReturnValuesToParameters getReturnValuesToParameters(int index) {
       // Indexes outside 0..5 return null after the parent logs the error and sets its flag.
       if(this.isInvalidIndex(index)) return null;
       return _returnValuesToParametersMemoryUsage[index];
    } 
}
