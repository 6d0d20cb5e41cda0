/*
 * Enumerates the kinds of memory a pool can hold, each with a numeric id and a readable
 * description that toString returns.
 */
package com.lanmeno.zing.management;

public enum MemoryType
{
    JAVA_HEAP      (0, "Java Heap memory"),
    NON_JAVA_HEAP  (1, "Non-Java heap memory"),
    SYSTEM         (2, "System memory");

    private final int id;
    private final String desc;

    private MemoryType(int id, String desc)
    {
        this.id = id;
        this.desc = desc;
    }

    @Override public String toString()
    {
        return desc;
    }

    /**
     * Ids outside 0 to 2 are rejected first; within that range the loop always finds a constant,
     * so 1 yields NON_JAVA_HEAP.
     */
    public static MemoryType enumValue(long id)
    {

        if (id < 0 || id >= MemoryType.values().length) {
            throw new IllegalArgumentException();
        }
        MemoryType result = null;
        for (MemoryType type : MemoryType.values()) {
            if (type.id == id) {
                result = type;
            }
        }
        return result;
    }


}
