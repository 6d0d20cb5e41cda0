package com.lanmeno.zing.management;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.InvalidKeyException;

/**
 * Information carried by the notifications (GC, threshold crossed events) sent by GC MXBeans,
 * including the details of the corresponding garbage collection.
 */
public class GarbageCollectorNotificationInfo {
    /**
     * All fields are final and set once in a constructor, so an instance does not change after
     * construction.
     */
    private final String collectorName;
    private final String notificationReason;
    private final long count;
    private final GCDetails gcDetails;
    /**
     * Notification type strings; receivers compare against these exact values, so changing one
     * breaks every listener filtering on it.
     */
    public static final String GARBAGE_COLLECTION_NOTIFICATION =
            "com.lanmeno.zing.management.garbage.collector.collection.notification";
    public static final String APPLICATION_THREAD_ALLOCATION_DELAYED_NOTIFICATION =
            "com.lanmeno.zing.management.garbage.collector.application_thread_allocation_delayed.notification";
    public static final String PERCENTAGE_OF_TIME_COLLECTOR_IS_RUNNING_THRESHOLD_EXCEEDED =
            "com.lanmeno.zing.management.garbage.collector.percentage_of_time_collector_is_running.threshold.exceeded";
    public static final String GARBAGE_COLLECTION_PAUSE_DURATION_THRESHOLD_EXCEEDED =
            "com.lanmeno.zing.management.garbage.collector.pause_duration.threshold.exceeded";
    public static final String GARBAGE_COLLECTION_DURATION_THRESHOLD_EXCEEDED =
            "com.lanmeno.zing.management.garbage.collector.collection_duration.threshold.exceeded";

    /**
     * Null input yields null rather than an exception, letting callers pass an absent notification
     * payload straight through; any other input goes to the validating constructor and may throw
     * IllegalArgumentException.
     */
    static public GarbageCollectorNotificationInfo from(CompositeData cd) {
        if (cd == null) {

            return null;
        }
        return new GarbageCollectorNotificationInfo(cd);
    }

    public GarbageCollectorNotificationInfo(String collectorName, String notificationReason,
                                     long count, GCDetails gcDetails) {
        // The second argument to the message loader is the parameter position, so collectorName is
        // "1", notificationReason "2" and gcDetails "4"; count, position "3", is a primitive and
        // needs no null check.
        if (collectorName == null) {
            final String cname = "GarbageCollectorNotificationInfo constructor";
            String IAEmsg = Proxy.loadSpecificMessage_lm_03(cname, "1", "collectorName");
            throw new IllegalArgumentException(IAEmsg);
        }
        if (notificationReason == null) {
            final String cname = "GarbageCollectorNotificationInfo constructor";
            String IAEmsg = Proxy.loadSpecificMessage_lm_03(cname, "2", "notificationReason");
            throw new IllegalArgumentException(IAEmsg);
        }
        if (gcDetails == null) {
            final String cname = "GarbageCollectorNotificationInfo constructor";
            String IAEmsg = Proxy.loadSpecificMessage_lm_03(cname, "4", "gcDetails");
            throw new IllegalArgumentException(IAEmsg);
        }

        // Fields are assigned only after all checks pass, so a thrown exception never leaves a
        // partly built instance visible.
        this.collectorName = collectorName;
        this.notificationReason = notificationReason;
        this.count = count;
        this.gcDetails = gcDetails;
    }

    /**
     * Constructs a GarbageCollectorNotificationInfo
     * object from the given CompositeData. The given
     * <tt>CompositeData</tt> must contain the following attributes :
     * <p/>
     * <blockquote>
     * <table border>
     * <tr>
     * <th align=left>Attribute Name</th>
     * <th align=left>Type</th>
     * </tr>
     * <tr>
     * <td>collectorName</td>
     * <td><tt>java.lang.String</tt></td>
     * </tr>
     * <tr>
     * <td>notificationReason</td>
     * <td><tt>java.lang.String</tt></td>
     * </tr>
     * <tr>
     * <td>count</td>
     * <td><tt>java.lang.Long</tt></td>
     * </tr>
     * <tr>
     * <td>gcDetails</td>
     * <td><tt>javax.management.openmbean.CompositeData</tt></td>
     * </tr>
     * </table>
     * </blockquote>
     *
     * @param cd <tt>CompositeData</tt> representing a
     *           <tt>GarbageCollectorNotificationInfo</tt>
     * @throws IllegalArgumentException if <var>cd</var> does not
     * represent a <tt>GarbageCollectorNotificationInfo</tt> with the attributes described
     * above.
     */
    private GarbageCollectorNotificationInfo(CompositeData cd) {
        // Validate the input composite data
        Object collectorNameValue;
        Object notificationReasonValue;
        Object gcDetailsValue;
        Object countValue;

        // CompositeData.get throws InvalidKeyException when the key is absent from the composite
        // type; it is rethrown as IllegalArgumentException so callers see one exception type for
        // malformed input.
        try {
            collectorNameValue = cd.get("collectorName");
            notificationReasonValue = cd.get("notificationReason");
            gcDetailsValue = cd.get("gcDetails");
            countValue = cd.get("count");
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
        // A key that exists but holds null is rejected the same way as a missing key, so every
        // field of a constructed object is non-null except the primitive count.
        if (collectorNameValue == null) {
            final String cname = "GarbageCollectorNotificationInfo constructor";
            String IAEmsg = Proxy.loadSpecificMessage_lm_05("collectorName", cname);
            throw new IllegalArgumentException(IAEmsg);
        }
        if (notificationReasonValue == null) {
            final String cname = "GarbageCollectorNotificationInfo constructor";
            String IAEmsg = Proxy.loadSpecificMessage_lm_05("notificationReason", cname);
            throw new IllegalArgumentException(IAEmsg);
        }
        // Count is checked here, unlike in the public constructor, because it arrives boxed and a
        // null would otherwise fail at unboxing.
        if (countValue == null) {
            final String cname = "GarbageCollectorNotificationInfo constructor";
            String IAEmsg = Proxy.loadSpecificMessage_lm_05("count", cname);
            throw new IllegalArgumentException(IAEmsg);
        }
        if (gcDetailsValue == null) {
            final String cname = "GarbageCollectorNotificationInfo constructor";
            String IAEmsg = Proxy.loadSpecificMessage_lm_05("gcDetails", cname);
            throw new IllegalArgumentException(IAEmsg);
        }

        // all conditions met for being valid values
        this.collectorName = (String) collectorNameValue;
        this.notificationReason = (String) notificationReasonValue;
        // Unboxing fails with NullPointerException only if the value were null, which the earlier
        // check rules out; a value of another type fails the cast with ClassCastException, not
        // IllegalArgumentException.
        this.count = (Long) countValue;
        // The nested composite is converted through GCDetails.from, so any validation of its own
        // fields happens there, after the three scalar fields above are already assigned.
        gcDetails = GCDetails.from((CompositeData) gcDetailsValue);
    }

    /**
     *
     * @return The name of the collector MXBean
     */
    public String getCollectorName() {
        return collectorName;
    }

    /**
     *
     * @return The notification reason for this notification.
     */
    public String getNotificationReason() {
        return notificationReason;
    }

    /**
     *
     * @return The count carried by this notification.
     */
    public long getCount() {
        return count;
    }

    /**
     *
     * @return The GC details corresponding to this notification.
     */
    public GCDetails getGCDetails() {
        return gcDetails;
    }

}
