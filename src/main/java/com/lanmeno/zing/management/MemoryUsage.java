/*
 * Immutable snapshot of one memory area: its size kind, the amount initially reserved, its current
 * size, the amount used and the time of the sample in seconds since JVM start. The constructor
 * enforces the value rules, and from rebuilds an instance from JMX CompositeData, so a snapshot
 * received remotely passes the same checks as one built locally.
 */
package com.lanmeno.zing.management;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.InvalidKeyException;

public class MemoryUsage
{
    private final MemoryPoolSizeType memoryPoolSizeType;
    private final long initialReserved;
    private final long size;
    private final long used;
    private final double elapsedTimeSinceJVMStartSec;

    /**
     * Requires every amount to be non-negative and used to be no greater than size; size 100 with
     * used 120 throws, while size 100 with used 100 passes. initialReserved is not compared with
     * size, and memoryPoolSizeType may be null.
     */
    public MemoryUsage(MemoryPoolSizeType memoryPoolSizeType, long initialReserved, long size, long used, double elapsedTimeSinceJVMStartSec)
    {
        if ((initialReserved < 0) || (size < 0) || (used < 0) || (used > size)) {
            throw new IllegalArgumentException("MemoryUsage ERROR: " + "initialReserved " + initialReserved
                                               + " size " + size + " used " + used + " elapsedTimeSinceJVMStartSec " + elapsedTimeSinceJVMStartSec);
        }
        // A negative sample time is rejected separately, with the same message listing all four
        // numbers.
        if (elapsedTimeSinceJVMStartSec < 0) {
            throw new IllegalArgumentException("MemoryUsage ERROR: " + "initialReserved " + initialReserved
                                               + " size " + size + " used " + used + " elapsedTimeSinceJVMStartSec " + elapsedTimeSinceJVMStartSec);
        }

        this.memoryPoolSizeType = memoryPoolSizeType;
        this.initialReserved = initialReserved;
        this.size = size;
        this.used = used;
        this.elapsedTimeSinceJVMStartSec = elapsedTimeSinceJVMStartSec;

    }

    public MemoryPoolSizeType getMemoryPoolSizeType()
    {
        return memoryPoolSizeType;
    }

    public long getInitialReserved()
    {
        return initialReserved;
    }

    public long getSize()
    {
        return size;
    }

    public long getUsed()
    {
        return used;
    }

    public double getElapsedTimeSinceJVMStartSec() {
        return elapsedTimeSinceJVMStartSec;
    }

    @Override
    public String toString() {
        return  "MemoryPoolSizeType = " + memoryPoolSizeType +
                " initialReserved = " + initialReserved +
                " size = " + size +
                " used = " + used +
                " elapsedTimeSinceJVMStartSec = " + elapsedTimeSinceJVMStartSec;
    }

	/**
	 * Null input gives null. The size type arrives as a string and goes through
	 * MemoryPoolSizeType.enumValue(String). Each numeric field is unboxed, so a null value throws
	 * NullPointerException and a value of the wrong type throws ClassCastException. A key the
	 * composite does not define becomes IllegalArgumentException.
	 */
	public static MemoryUsage from(CompositeData cd) {
		if (cd == null) {
			return null;
		}
		try {
			MemoryPoolSizeType memoryPoolSizeType = MemoryPoolSizeType.enumValue((String) cd.get("memoryPoolSizeType"));
			long initialReserved = (Long) cd.get("initialReserved");
			long size = (Long) cd.get("size");
			long used = (Long) cd.get("used");
			double elapsedTimeSinceJVMStartSec = (Double) cd.get("elapsedTimeSinceJVMStartSec");
			return new MemoryUsage(memoryPoolSizeType, initialReserved, size, used, elapsedTimeSinceJVMStartSec);
		} catch (InvalidKeyException e) {
			throw new IllegalArgumentException(e);
		}
	}

}
