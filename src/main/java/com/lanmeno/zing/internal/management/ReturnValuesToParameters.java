/*
 * Immutable descriptor pairing a position in a returned result with the key name and Java class
 * expected at that position; the static tables in the ReturnValuesToParametersObjectValues
 * subclasses are built from these.
 */
package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * ReturnValuesToParameters mapping management bean class
*/
class ReturnValuesToParameters {
    private int    _parameterIndex = 0;
    private String _expectedKeyValue = null;
    /**
     * Class the value at this position is expected to have, such as Long.class or String[].class.
     */
    private Class<?> _expectedType = null;
     
    public ReturnValuesToParameters(int parameterIndex, String expectedKeyValue, Class<?> expectedType) {
       this._parameterIndex = parameterIndex;
       this._expectedKeyValue = expectedKeyValue;
       this._expectedType = expectedType;
    }
    
    public int parameterIndex() {
       return this._parameterIndex;
    } 
    
    public String expectedKeyValue() {
       return this._expectedKeyValue;
    }  
    
    public Class<?> expectedType() {
       return this._expectedType;
    }
}

/*
 *  Possible types for Management GCDetails
 *  
 *     Long
 *     Double
 *     String
 *     Boolean
 */
