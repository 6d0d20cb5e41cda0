/*
 * Enumerates how a memory pool's size is managed, pairing each constant with a numeric id and a
 * display name, and converts either form back to a constant.
 */
package com.lanmeno.zing.management;

public enum MemoryPoolSizeType
{
    UNINITIALIZED       (0,"UNINITIALIZED"),
    FIXED               (1,"FIXED"),
    ELASTIC             (2,"ELASTIC");

    private final int id;
    private final String type;

    private MemoryPoolSizeType(int id, String type)
    {
        this.id = id;
        this.type = type;
    }

    @Override public String toString()
    {
        return type;
    }

    public static int numberOfElements()
    {
        return MemoryPoolSizeType.values().length;
    }


    /**
     * Ids outside 0 to count minus 1 throw before the search. The ids are 0, 1 and 2, so every id
     * that passes is found: 2 gives ELASTIC and 3 throws.
     */
    public static MemoryPoolSizeType enumValue(long id)
    {
        if (id < 0 || id >= MemoryPoolSizeType.numberOfElements()) {
            throw new IllegalArgumentException();
        }

        MemoryPoolSizeType result = null;
        for (MemoryPoolSizeType type : MemoryPoolSizeType.values()) {
            if (type.id == id) {
                result = type;
            }
        }
        return result;
    }

    /**
     * Matches the exact, case-sensitive text from toString, so "FIXED" works but "fixed" throws
     * IllegalArgumentException; a null string throws NullPointerException at equals.
     * MemoryUsage.from parses its size-type field through this method.
     */
    public static MemoryPoolSizeType enumValue(String typeStr)
    {
        MemoryPoolSizeType result = null;
        for (MemoryPoolSizeType type : MemoryPoolSizeType.values()) {
            if (typeStr.equals(type.toString())) {
                result = type;
            }
        }
        if (result == null) {
            throw new IllegalArgumentException();
        }
        return result;
    }
}
