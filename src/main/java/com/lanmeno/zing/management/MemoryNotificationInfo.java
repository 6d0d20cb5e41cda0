/*
 * Holds the immutable payload of a heap-level memory notification: a pool name, a reason string, a
 * count and a MemoryUsage snapshot. An instance is built either directly, where null references
 * are rejected with IllegalArgumentException, or from JMX CompositeData through from. That path
 * reads four keys, rejects null values with NullPointerException and converts the nested usage
 * record with MemoryUsage.from. The two constants at the end are fixed identifier strings kept
 * with the payload.
 */
package com.lanmeno.zing.management;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.InvalidKeyException;

public class MemoryNotificationInfo {

    // Encapsulated Fields
    private final String poolName;
    private final String notificationReason;
    private final long count;
    private final MemoryUsage memoryUsage;

    /**
     * Null input gives null, so an absent composite stays absent; all checks on present data
     * happen in the private constructor.
     */
    public static MemoryNotificationInfo from(CompositeData cd)
    {
        if (cd == null) {
            return null;
        }

        return new MemoryNotificationInfo(cd);
    }

    /**
     * Count is a primitive and is not checked, so zero or negative values pass; only the three
     * references must be non-null.
     */
    public MemoryNotificationInfo(String poolName, String notificationReason, long count, MemoryUsage memoryUsage)
    {
        if (poolName == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_03("GarbageCollectorNotificationInfo constructor", "1", "poolName");
            throw new IllegalArgumentException(exceptionText);
        }
        if (notificationReason == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_03("GarbageCollectorNotificationInfo constructor", "2", "notificationReason");
            throw new IllegalArgumentException(exceptionText);
        }
        if (memoryUsage == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_03("GarbageCollectorNotificationInfo constructor", "4", "memoryUsage");
            throw new IllegalArgumentException(exceptionText);
        }
        this.poolName           = poolName;
        this.notificationReason = notificationReason;
        this.memoryUsage        = memoryUsage;
        this.count              = count;
    }

    /**
     * Reads all four keys before checking any of them; a key that the composite type does not
     * define raises InvalidKeyException, which is rethrown as IllegalArgumentException.
     */
    private MemoryNotificationInfo(CompositeData cd)
    {
        Object poolName;
        Object notificationReason;
        Object count;
        Object memoryUsage;

        try {
            poolName           = cd.get("poolName");
            notificationReason = cd.get("notificationReason");
            count              = cd.get("count");
            memoryUsage        = cd.get("memoryUsage");
        }
        catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }

        // A key that exists but holds null is reported as NullPointerException here, unlike the
        // IllegalArgumentException of the public constructor.
        if (poolName == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("poolName", "MemoryNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }
        if (notificationReason == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("notificationReason", "MemoryNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }
        if (count == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("count", "MemoryNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }
        if (memoryUsage == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("memoryUsage", "MemoryNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }

        // Each cast throws ClassCastException if the value has another type; count must arrive as
        // a Long, since an Integer would fail the cast. memoryUsage is already known to be
        // non-null, so MemoryUsage.from returns a full object rather than null.
        this.poolName           = (String) poolName;
        this.notificationReason = (String) notificationReason;
        this.count              = (Long) count;
        this.memoryUsage        = MemoryUsage.from((CompositeData) memoryUsage);
    }


    public String getPoolName()
    {
        return poolName;
    }

    public String getNotificationReason()
    {
        return notificationReason;
    }

    public long getCount()
    {
        return count;
    }

    public MemoryUsage getMemoryUsage()
    {
        return memoryUsage;
    }

    /**
     * Fixed identifier strings; this class never compares notificationReason against them.
     */
    public static final String PERCENT_JAVA_HEAP_OCCUPIED_AFTER_COLLECTION_THRESHOLD_EXCEEDED = "com.lanmeno.zing.management.memory.percent_java_heap_occupied_after_collection.threshold.exceeded";
    public static final String JAVA_HEAP_USING_MORE_MEMORY_THAN_INITIALLY_RESERVED
            = "com.lanmeno.zing.management.memory.java_heap_using_more_than_initially_reserved";
}
