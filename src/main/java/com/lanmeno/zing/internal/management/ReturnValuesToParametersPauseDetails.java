/*
 * Gives a pause detail result three positions: a Double time at 0, a Double duration at 1 and a
 * String reason at 2, with the inherited value array sized to three.
 */
package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * ValuesToParameters mapping
*/
class ReturnValuesToParametersPauseDetails extends ReturnValuesToParametersObjectValues {
    private static ReturnValuesToParameters[] _returnValuesToParametersPauseDetails = // must be in index order
    {
      new ReturnValuesToParameters(0, "timeSec", Double.class),
      new ReturnValuesToParameters(1, "durationSec", Double.class),
      new ReturnValuesToParameters(2, "reason", String.class),
    };

    public static int numberOfExpectedParametersPauseDetails() {
       return _returnValuesToParametersPauseDetails.length; // this is the same as the highest index +1
    }
    
    public ReturnValuesToParametersPauseDetails() {
       super(_returnValuesToParametersPauseDetails.length);
       
    }
    
    public ReturnValuesToParameters getReturnValuesToParameters(int index) {
       // Indexes outside 0..2, such as 3, yield null after the parent logs and flags the error.
       if(this.isInvalidIndex(index)) return null;

       return _returnValuesToParametersPauseDetails[index];
    } 
}
