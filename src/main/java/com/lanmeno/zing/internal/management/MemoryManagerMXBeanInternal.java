/*
 * Holds the object type string that addresses commands and sends validity and memory-pool queries
 * with it, defaulting to "Manager" while subclasses pass their own type.
 */
package com.lanmeno.zing.internal.management;

public class MemoryManagerMXBeanInternal {

    /**
     * Set once by the protected constructor; isValid and getMemoryPools read it at call time, so a
     * subclass's type applies to them.
     */
    protected String objectType = null;
    
    public MemoryManagerMXBeanInternal() {
        this("Manager");
    }

    protected MemoryManagerMXBeanInternal(String objectType) {
        this.objectType = objectType;
    }
    
    
    
    public boolean isValid(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnBoolean(
                objectType, 
                instanceName,
        "isValid");
    }
    
    
    public NativeMemoryPoolDesc[] getMemoryPools(String instanceName) {
        return Utils.makeCommandCall0ParametersAndReturnNativeMemoryPoolDescArray(
                objectType,
                instanceName,
        "getMemoryPools");
    }

}
