/*
 * Holds the immutable payload of a pool-level memory notification: the pool name, a reason string,
 * a count and a MemoryUsage snapshot. Direct construction rejects null references with
 * IllegalArgumentException. The from path unpacks JMX CompositeData instead: it reads four keys,
 * reports null values as NullPointerException and turns the nested usage composite into a
 * MemoryUsage through MemoryUsage.from. The three constants at the end are identifier strings for
 * the use, after-collection use and live-set size threshold events, matching the three thresholds
 * of MemoryPoolMXBean.
 */
package com.lanmeno.zing.management;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.InvalidKeyException;

public class MemoryPoolNotificationInfo
{
    // Encapsulated Fields
    private final String poolName;
    private final String notificationReason;
    private final long count;
    private final MemoryUsage memoryUsage;

    /**
     * A null composite yields null rather than an exception; any other input goes through the
     * private constructor's checks.
     */
    public static MemoryPoolNotificationInfo from(CompositeData cd)
    {
        if (cd == null) {
            return null;
        }

        return new MemoryPoolNotificationInfo(cd);
    }

    /**
     * The long count accepts any value, including zero and negatives; poolName, notificationReason
     * and memoryUsage must each be non-null or construction fails.
     */
    public MemoryPoolNotificationInfo(String poolName, String notificationReason, long count, MemoryUsage memoryUsage)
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
     * All four lookups run before any value is checked. CompositeData.get throws
     * InvalidKeyException for a key its type lacks, and that is wrapped in
     * IllegalArgumentException so callers see one unchecked type for malformed input.
     */
    private MemoryPoolNotificationInfo(CompositeData cd)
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

        // These checks catch keys that are present but hold null, each named in the message passed
        // to NullPointerException.
        if (poolName == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("poolName", "MemoryPoolNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }
        if (notificationReason == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("notificationReason", "MemoryPoolNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }
        if (count == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("count", "MemoryPoolNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }
        if (memoryUsage == null) {
            String exceptionText = Proxy.loadSpecificMessage_lm_05("memoryUsage", "MemoryPoolNotificationInfo constructor");
            throw new NullPointerException(exceptionText);
        }

        // Values of the wrong type fail here with ClassCastException; count, for example, must be
        // a Long and not an Integer. Because memoryUsage was checked above, MemoryUsage.from never
        // returns null at this point.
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
     * Identifier strings for pool threshold events; nothing in this class compares
     * notificationReason against them.
     */
    public static final String MEMORY_USE_THRESHOLD_EXCEEDED                            = "com.lanmeno.zing.management.memory.use.threshold.exceeded";
    public static final String MEMORY_USE_AFTER_COLLECTION_THRESHOLD_EXCEEDED           = "com.lanmeno.zing.management.memory.use.after_collection.threshold.exceeded";
    public static final String MEMORY_LIVE_SET_SIZE_THRESHOLD_EXCEEDED                  = "com.lanmeno.zing.management.memory.live_set_size.threshold.exceeded";
}
