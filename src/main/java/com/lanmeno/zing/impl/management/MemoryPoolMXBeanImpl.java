package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.impl.management.internal.nls.Messages;
import com.lanmeno.zing.internal.management.MemoryPoolMXBeanInternal;
import com.lanmeno.zing.management.ManagementPermission;
import com.lanmeno.zing.management.MemoryManagerMXBean;
import com.lanmeno.zing.management.MemoryPoolMXBean;
import com.lanmeno.zing.management.MemoryPoolNotificationInfo;
import com.lanmeno.zing.management.MemoryPoolSizeType;
import com.lanmeno.zing.management.MemoryType;
import com.lanmeno.zing.management.MemoryUsage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public final class MemoryPoolMXBeanImpl extends NotificationEmitterImpl
        implements MemoryPoolMXBean {

    private final String name;
    private MemoryPoolMXBeanInternal memoryPoolMXBeanInternal = null;
    private static final String memoryPoolMXBeanVersion = "1.0.0";
    private final int id;
    private final MemoryType type;
    private final MemoryMXBeanImpl memBean;

    /* Name of the parent Memory Pool */
    private final String parentPool;

    /* Array of Memory Pool names that are children of this pool */
    private final String[] childPools;

    /* Flag designating if Use Threshold functionality is supported */
    private final boolean supportsMemoryUseThreshold;

    /* Flag designating if After Collection Use Threshold functionality is
     * supported
     */
    private final boolean supportsAfterCollectionMemoryUseThreshold;

    /* Flag designating if Live Set Size Threshold functionality is supported
     */
    private final boolean supportsLiveSetSizeThreshold;

    /**
     * Returns version of this MemoryPoolMXBean object.
     *
     * @return version of this MemoryPoolMXBean object.
     */
    @Override
    public String getVersion() {

        return memoryPoolMXBeanVersion;
    }

    /**
     * Creates MemoryPoolMXBeanImpl object.
     */
    MemoryPoolMXBeanImpl(String name, MemoryType type, int id,
            MemoryMXBeanImpl membean,
            String parentPool,
            String[] childPools,
            boolean memThreshold,
            boolean afterColSupport,
            boolean liveSetThreshold) {

        if (ManagementUtils.TRACE) {
            System.out.println("MemoryPoolMXBeanImpl.MemoryPoolMXBeanImpl \"" +
                    name + "\" | " + type + " | " + id + " | " + membean);
        }

        this.name   = name;
        this.type   = type;
        this.id     = id;
        this.memBean = membean;
        // Every back-end query passes this pool's name, so the same internal object type serves
        // every pool.
        memoryPoolMXBeanInternal = new MemoryPoolMXBeanInternal();

        this.parentPool = parentPool;
        this.childPools = childPools;
        this.supportsMemoryUseThreshold = memThreshold;
        this.supportsAfterCollectionMemoryUseThreshold = afterColSupport;
        this.supportsLiveSetSizeThreshold = liveSetThreshold;

        // Loads the MBean metadata by the interface name, not by this implementation class.
        setMBeanInfo(ManagementMXBeanUtils.getMBeanInfo(
                             MemoryPoolMXBean.class.getName()));

        /* addMemoryPoolNameObjectPairToListOfPools allows us to do a reverse
         * lookup by memory pool name and get the MemoryPoolMXBeanImpl object
         * associated with that pool.
         */
        MemoryPoolNameObjectPair tmpPair =
            new MemoryPoolNameObjectPair(name, this);
        // Registration runs last in the constructor, so this is published to the static list after
        // every field is set. A duplicate name is only logged, and that lookup keeps returning the
        // earlier instance.
        addMemoryPoolNameObjectPairToListOfPools(tmpPair);
    }

    /**
     * Returns the unique ObjectName associated with this MemoryPoolMXBean.
     *
     * @return the unique ObjectName associated with this MemoryPoolMXBean.
     *
     */
    public ObjectName getObjectName() {

        ObjectName objectName = null;

        try {
            // The pool name is put into the ObjectName unquoted. A name containing characters such
            // as a comma, equals sign or colon becomes malformed, and that surfaces as
            // IllegalArgumentException.
            objectName = ObjectName.getInstance(
                    "com.lanmeno.zing:type=MemoryPool,name=" + getName());
        } catch (MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }

        return objectName;
    }

    /**
     * Returns the names of the memory managers that manage this memory pool.
     *
     * @return the names of the memory managers managing this memory
     * pool. Note that the same memory pool can be managed by more than one
     * memory manager.
     */
    public String[] getMemoryManagerNames() {

        if(ManagementUtils.TRACE) {
            System.out.println("MemoryPoolMXBeanImpl.getMemoryManagerNames");
        }

        Iterator<MemoryManagerMXBean> iter;
        // For each manager, the pool names are scanned with an exact equals. The break adds a
        // manager at most once even if it lists this pool twice. A null entry in a manager's list
        // would throw.
        iter = memBean.getMemoryManagerMXBeans().iterator();
        List<String> memoryManagers = new LinkedList<String>();

        while(iter.hasNext()) {
            MemoryManagerMXBean mgrObject = iter.next();
            String[] mgrPoolNames = mgrObject.getMemoryPoolNames();

            /* Iterate through the Memory Pool Names this manager
             * manages.  See if the name of this pool is one of them.
             * If so, add the name of this manager to the list.
             */
            for(int j = 0; j < mgrPoolNames.length; j++) {
                if(mgrPoolNames[j].equals(name)) {
                    memoryManagers.add(mgrObject.getName());
                    break;
                }
            }
        }

        // A zero-length array lets toArray allocate one of the right size. A pool with no managers
        // gets an empty array, not null.
        String managers[] = { };

        return memoryManagers.toArray(managers);
    }

    /**
     * Returns the name that uniquely identifies this memory
     * pool.
     *
     * @return this pool's pool name.
     */
    public String getName() {

        if(ManagementUtils.TRACE) {
            System.out.println("MemoryPoolMXBeanImpl.getName");
        }

        return name;
    }

    /**
     * Returns the type of this memory pool.
     *
     * @return the type of this memory pool.
     *
     */
    public MemoryType getType() {

        return type;
    }

    /**
     * Returns the pool size type of this memory pool.
     *
     * @return the pool size type, {@code CALCULATED} or {@code FIXED}.
     *
     */
    public MemoryPoolSizeType getMemoryPoolSizeType() {

        return memoryPoolMXBeanInternal.getMemoryPoolSizeType(name);
    }

    /**
     * Returns the current memory usage of this memory pool.
     * This method returns a {@link MemoryUsage} object,
     * which represents usage statistics of this memory pool
     * at the time of this method is called.
     *
     * @return a {@link MemoryUsage} representing the current
     * memory usage of this memory pool.
     *
     */
    public MemoryUsage getCurrentMemoryUsage() {

        return memoryPoolMXBeanInternal.getCurrentMemoryUsage(name);
    }

    /**
     * @return Returns the <tt>used</tt> field from the
     * <tt>currentMemUsage</tt>.  Use this method rather than getCurrentMemoryUsage
     * for expediency when the other fields are not used.
     */
    public long getCurrentUse() {

        return memoryPoolMXBeanInternal.getCurrentUse(name);
    }

    /**
     * @return Returns the <tt>committed</tt> field from the
     * <tt>currentMemUsage</tt>.  Use this method rather than getCurrentMemoryUsage
     * for expediency when the other fields are not used.
     */
    public long getCurrentSize() {

        return memoryPoolMXBeanInternal.getCurrentSize(name);
    }

    /**
     * @return the amount of memory in bytes that this memory pool
     * has reserved at the start of the Java VM.
     */
    public long getInitialReserved() {

        return memoryPoolMXBeanInternal.getInitialReserved(name);
    }

    /**
     * Returns the peak {@link MemoryUsage} of this memory pool
     * since the Java VM was started or since the peak was reset.
     * <p>
     * See {@link #resetPeakUsage()}.
     *
     * @return a {@link MemoryUsage} representing the peak
     * memory usage of this memory pool.
     */
    public MemoryUsage getPeakUsage() {

        return memoryPoolMXBeanInternal.getPeakUsage(name);
    }

    /**
     * Resets the peak memory usage value to the current memory usage
     * of this memory pool.
     * <p>
     * If a {@link SecurityManager SecurityManager} is set, this method
     * calls {@link SecurityManager#checkPermission} with a
     * ManagementPermission("control").
     * @exception java.lang.SecurityException if a SecurityManager
     * is set and its {@link java.lang.SecurityManager#checkPermission}
     * method does not allow
     * control of this MemoryPool MXBean.
     */
    public double resetPeakUsage() {

            // The permission is checked before any back-end state changes. A denied caller leaves
            // the peak untouched.
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkPermission(new ManagementPermission("control"));
            }

        return memoryPoolMXBeanInternal.resetPeakUsage(name);
    }

    /**
     * Returns the time of the last reset of peak usage in seconds since
     * midnight, January 1, 1970 UTC.
     * This method does not reset the peak value.
     * <p>
     * @return the time of the last resetting of peak memory usage
     * of this memory pool in seconds since
     * midnight, January 1, 1970 UTC.
     */
    public double getTimeOfLastResetPeakUsageSec() {

        return memoryPoolMXBeanInternal.getTimeOfLastResetPeakUsageSec(name);
    }

    /**
     * Returns the memory usage of this memory pool
     * as of the start of the most recent collection.
     *
     * @return the memory usage of this memory pool as of the
     * start of the most recent collection.
     */
    public MemoryUsage getStartOfCollectionUsage() {

        return memoryPoolMXBeanInternal.getStartOfCollectionUsage(name);
    }

    /**
     * Returns the memory usage of this memory pool
     * as of the end of the most recent collection.
     *
     * @return Returns a {@link MemoryUsage} object
     * representing the memory usage at the end of the most
     * recent collection.
     *
     */
    public MemoryUsage getEndOfCollectionUsage() {

        return memoryPoolMXBeanInternal.getEndOfCollectionUsage(name);
    }

    /**
     * Returns the peak end of collection memory usage of this memory pool.
     *
     * @return Returns a {@link MemoryUsage} object
     * representing the peak end of collection memory usage.
     *
     */
    public MemoryUsage getPeakEndOfCollectionUsage() {
        return memoryPoolMXBeanInternal.getPeakEndOfCollectionUsage(name);
    }

    /**
     * Resets the peak endOfCollection
     * memory usage value to the current endOfCollection memory usage
     * of this memory pool.
     * <p>
     * If a {@link SecurityManager SecurityManager} is set, this method
     * calls {@link SecurityManager#checkPermission} with a
     * ManagementPermission("control").
     * @exception java.lang.SecurityException if a SecurityManager
     * is set and its {@link java.lang.SecurityManager#checkPermission}
     * method does not allow
     * control of this MemoryPool MXBean.
     */
    public double resetPeakEndOfCollectionUsage() {

            // Same permission check as resetPeakUsage, applied before the end-of-collection peak
            // is reset.
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkPermission(new ManagementPermission("control"));
            }

        return memoryPoolMXBeanInternal.resetPeakEndOfCollectionUsage(name);
    }

    /**
     * Returns the timestamp in seconds since midnight,
     * January 1, 1970 UTC, of the last reset of the peak end of collection
     * usage.
     * <p>
     *
     * @return the time in seconds since
     * midnight, January 1, 1970 UTC, of the last
     * resetting of peak end of collection memory usage of this pool.
     */
    public double getTimeOfLastResetPeakEndOfCollectionUsageSec() {

        return memoryPoolMXBeanInternal.
            getTimeOfLastResetPeakEndOfCollectionUsageSec(name);
    }

    /**
     * Tests if this memory pool is valid.  A memory pool becomes
     * invalid when it is removed from the Java VM, due to the change
     * of Java VM's memory system.
     *
     * @return Returns  <tt>true</tt> if this memory pool is valid;
     * otherwise returns <tt>false</tt>
     */
    public boolean isValid() {

        return memoryPoolMXBeanInternal.isValid(name);
    }

    /**
     * Returns true if this is a fixed-size pool and the threshold is
     * higher than the pool's initial reserved size.  Otherwise, returns false.
     * @param threshold          Threshold value for testing (bytes)
     * @return true              The threshold exceeds the fixed pool size
     *         false             Otherwise
     */
    private boolean exceedsMaxPoolSize(long threshold) {
        // Only FIXED pools are capped. For other pool types any non-negative threshold passes.
        // Example: a FIXED pool with initial reserved 1048576 rejects a threshold of 1048577 but
        // accepts 1048576.
        MemoryUsage currentMemoryUsage = this.getCurrentMemoryUsage();
        if ((currentMemoryUsage.getMemoryPoolSizeType() ==
             MemoryPoolSizeType.FIXED) &&
            (threshold > currentMemoryUsage.getInitialReserved())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the name of the parent pool of this memory pool.
     * @return String Parent Memory Pool Name
     */
    public String getParentPool() {

        return parentPool;
    }

    /**
     * Returns the names of the child pool(s) of this memory pool.
     * @return String Array of Memory Pool Names that are children of this
     *                  pool.
     */
    public String[] getChildPools() {

        // Returns the caller-supplied array itself, so changes to it by a caller are seen by every
        // other caller.
        return childPools;
    }

    /**
     * Internal method used by several threshold functions.
     *
     * @param message       Exception message
     * @throws java.lang.UnsupportedOperationException
     */
    private void throwUnsupportedOperationException(String message) {

        throw new UnsupportedOperationException(message);
    }

    /**
     * Returns the threshold value for this pool's "after collection" memory
     * usage.
     * @return the threshold value for this pool's
     * "after collection" memory usage.
     *
     * @throws java.lang.UnsupportedOperationException
     *    If the After Collection Memory Use Threshold is
     *    not supported
     */
    public long getAfterCollectionUseThreshold() {

        // throwUnsupportedOperationException always throws, so the back-end call below is never
        // reached for an unsupported pool.
        if(!isAfterCollectionUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.13",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "getAfterCollectionUseThreshold"));
        }
        return memoryPoolMXBeanInternal.getAfterCollectionUseThreshold(name);
    }

    /**
     * Returns the number of times that this memory pool's
     * usage has met or exceeded the After Collection Memory Use Threshold.
     *
     * @return Returns the number of times that this memory pool's
     * usage has met or exceeded the After Collection Memory Use Threshold.
     *
     * @throws java.lang.UnsupportedOperationException
     *    If the After Collection Memory Use Threshold is
     *    not supported
     */
    public long getAfterCollectionUseThresholdExceededCount() {

        if(!isAfterCollectionUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.13",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "getAfterCollectionUseThresholdExceededCount"));
        }
        return memoryPoolMXBeanInternal.getAfterCollectionUseThresholdExceededCount(name);
    }

    /**
     * @return Returns the
     * <tt>This pool's use threshold setting</tt>
     *
     * @throws java.lang.UnsupportedOperationException
     *     If the Memory Use Threshold is
     *     not supported
     */
    public long getUseThreshold() {

        if(!isUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.14",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "getUseThreshold"));
        }
        return memoryPoolMXBeanInternal.getUseThreshold(name);
    }

    /**
     * Returns the number of times that this memory pool's
     * usage has met or exceeded the Memory Use Threshold.
     *
     * @return Returns the number of times that this memory pool's
     * usage has met or exceeded the Memory Use Threshold.
     *
     * @throws java.lang.UnsupportedOperationException
     *    If the Memory Use Threshold is
     *    not supported
     */
    public long getUseThresholdExceededCount() {

        if(!isUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.14",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "getUseThresholdExceededCount"));
        }
        return memoryPoolMXBeanInternal.getUseThresholdExceededCount(name);
    }


    /**
     * Returns the
     * <tt>This pool's live set size threshold (bytes)</tt>
     *
     * @return the
     * <tt>This pool's live set size threshold (bytes)</tt>
     * @exception java.lang.UnsupportedOperationException
     *     If the Live Set Size Threshold is not supported
     */
    public long getLiveSetSizeThreshold() {

        if(!isLiveSetSizeThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.21",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "getLiveSetSizeThreshold"));
        }
        return memoryPoolMXBeanInternal.getLiveSetSizeThreshold(name);
    }

    /**
     * Returns the number of times that this memory pool's
     * usage has met or exceeded the Live Set Size Threshold.
     *
     * @return Returns the number of times that this memory pool's
     * usage has met or exceeded the Live Set Size Threshold.
     *
     * @throws java.lang.UnsupportedOperationException
     *    If the Live Set Size Threshold is
     *    not supported
     */
    public long getLiveSetSizeThresholdExceededCount() {

        if(!isLiveSetSizeThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.21",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "getLiveSetSizeThresholdExceededCount"));
        }
        return memoryPoolMXBeanInternal.getLiveSetSizeThresholdExceededCount(name);
    }


    /**
     * Tests if the After Collection Memory Use Threshold for this memory
     * pool has been exceeded.
     *
     * @return {@code true} if this pool's
     * memory usage has reached or exceeded its
     * After Collection Memory Use Threshold;
     * {@code false} otherwise.
     *
     * @throws java.lang.UnsupportedOperationException if
     * this pool does not support After Collection
     * Memory Use Threshold.
     */
    public boolean isAfterCollectionUseThresholdExceeded() {

        if(!isAfterCollectionUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.13",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "isAfterCollectionUseThresholdExceeded"));
        }
        return memoryPoolMXBeanInternal.isAfterCollectionUseThresholdExceeded(name);
    }

    /**
     * Isolated call to query back-end for info re: AfterCollection
     * @return true if the After Collection Memory Use Threshold is supported
     */
    public boolean isAfterCollectionUseThresholdSupported() {

        return memoryPoolMXBeanInternal.
            isAfterCollectionUseThresholdSupported(name);
    }

    /**
     * Tests if the Memory Use Threshold for this memory pool has been
     * exceeded.
     * @return true if the Memory Use Threshold has been reached or exceeded
     * @throws java.lang.UnsupportedOperationException
     *     If the Memory Use Threshold is not supported
     */
    public boolean isUseThresholdExceeded() {

        if(!isUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.14",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "isUseThresholdExceeded"));
        }

        return memoryPoolMXBeanInternal.isUseThresholdExceeded(name);
    }
    /**
     * Isolated call to query back-end for info re: Use Threshold
     * @return true if the Memory Use Threshold is supported
     */
    public boolean isUseThresholdSupported() {

        return memoryPoolMXBeanInternal.isUseThresholdSupported(name);
    }

    /**
     * Tests if this memory pool's
     * Live Set Size Threshold has been exceeded.
     *
     * @return {@code true} if this pool's
     *     memory usage has reached or exceeded its
     *     Live Set Size Threshold;
     *     {@code false} otherwise.
     * @exception java.lang.UnsupportedOperationException
     *     Live Set Size Threshold
     *     is not supported.
     */
    public boolean isLiveSetSizeThresholdExceeded() {

        if(!isLiveSetSizeThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.21",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "isLiveSetSizeThresholdExceeded()"));
        }
        return memoryPoolMXBeanInternal.isLiveSetSizeThresholdExceeded(name);
    }
    /**
     * Isolated query back-end for info re: LiveSetSize
     * @return true if the Live Set Size Threshold is supported
     */
    public boolean isLiveSetSizeThresholdSupported() {

        return memoryPoolMXBeanInternal.isLiveSetSizeThresholdSupported(name);
    }

    /**
     * Sets the After Collection memory usage threshold
     * for this memory pool to the specified {@code threshold}
     * value in bytes.
     *
     * @param threshold the After Collection Memory Use
     *                  Threshold value in bytes.
     *
     * @return the result reported by the back-end.
     *
     * @throws java.lang.IllegalArgumentException
     *     If the threshold is negative, or if this is a fixed-size
     *     pool and the threshold exceeds its size.
     * @throws java.lang.UnsupportedOperationException
     *     If the After Collection Memory Use Threshold
     *     is not supported.
     * @throws java.lang.SecurityException
     *     if a security manager exists and denies
     *     ManagementPermission("control").
     *
     */
    public boolean setAfterCollectionUseThreshold(long threshold) {

        // Order of checks in this setter: unsupported comes first, then a negative value, then the
        // pool-size cap, then the permission check. This means an unauthorised caller can still
        // see the first three exceptions before the SecurityException.
        if(!isAfterCollectionUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.13",
                                                  name,
                                                  "MemoryPoolMXBeanImpl." +
                                                  "setAfterCollectionUseThreshold"));
        }

        // Check for zero or positive value
        if (threshold < 0) {
            throw new IllegalArgumentException(Messages.getString("lm.27",
                         "MemoryPoolMXBeanImpl.setAfterCollectionUseThreshold",
                         "threshold", threshold));
        }

        if (exceedsMaxPoolSize(threshold)) {
            throw new IllegalArgumentException(Messages.getString("lm.16"));
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ManagementPermission("control"));
        }

        return memoryPoolMXBeanInternal.setAfterCollectionUseThreshold(
                                                        name, threshold);
    }

    /**
     * Sets the Memory Use threshold for this memory pool to the specified
     * {@code threshold} value in bytes.
     *
     * @param threshold the memory use threshold value in bytes.
     *
     * @return the result reported by the back-end.
     *
     * @throws java.lang.IllegalArgumentException
     *     If the threshold is negative, or if this is a fixed-size
     *     pool and the threshold exceeds its size.
     * @throws java.lang.UnsupportedOperationException
     *     If the Memory Use Threshold is not supported.
     * @throws java.lang.SecurityException
     *     if a security manager exists and denies
     *     ManagementPermission("control").
     *
     */
    public boolean setUseThreshold(long threshold) {

        // Same check order as setAfterCollectionUseThreshold, but the fixed-pool message is lm.20.
        if(!isUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.14",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "setUseThreshold"));
        }

        // Check for zero or positive value
        if (threshold < 0) {
            throw new IllegalArgumentException(Messages.getString("lm.27",
                "MemoryPoolMXBeanImpl.setUseThreshold",
                "threshold", threshold));
        }

        if (exceedsMaxPoolSize(threshold)) {
            throw new IllegalArgumentException(Messages.getString("lm.20"));
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ManagementPermission("control"));
        }

        return memoryPoolMXBeanInternal.setUseThreshold(name, threshold);
    }
    /**
     * Sets the Live Set Size Threshold
     *
     * @param threshold the Live Set Size Threshold value in bytes (size).
     *
     * @return the result reported by the back-end.
     *
     * @throws java.lang.IllegalArgumentException
     *     If the threshold is negative, or if this is a fixed-size
     *     pool and the threshold exceeds its size.
     * @throws java.lang.UnsupportedOperationException
     *     If the Live Set Size Threshold is not supported.
     * @throws java.lang.SecurityException
     *     if a security manager exists and denies
     *     ManagementPermission("control").
     *
     */
    public boolean setLiveSetSizeThreshold(long threshold) {

        // Same check order as the other threshold setters, but the fixed-pool message is lm.23.
        if(!isLiveSetSizeThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.21",
                                                  name,
                                                  "MemoryPoolMXBean." +
                                                  "setLiveSetSizeThreshold"));
        }

        // Check for zero or positive value
        if (threshold < 0) {
            throw new IllegalArgumentException(Messages.getString("lm.27",
                "MemoryPoolMXBeanImpl.setLiveSetSizeThreshold",
                "threshold", threshold));
        }

        if (exceedsMaxPoolSize(threshold)) {
            throw new IllegalArgumentException(Messages.getString("lm.23"));
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ManagementPermission("control"));
        }

        return memoryPoolMXBeanInternal.setLiveSetSizeThreshold(
                                                            name, threshold);
    }

    /**
     * Sets the amount of time in seconds to wait before notifying a threshold
     * exceeded event again for this pool if the thresholds are still
     * continuously being exceeded.
     * @param secondsToWaitBeforeRenotify  the amount of time in seconds to wait
     *                                     before notifying again
     *
     * @return the result reported by the back-end.
     *
     * @throws IllegalArgumentException if :
     * <tt>secondsToWaitBeforeRenotify</tt> is negative
     * @throws java.lang.UnsupportedOperationException if no thresholds are
     *                                                 supported for this pool
     * @throws java.lang.SecurityException
     *     if a security manager exists and denies
     *     ManagementPermission("control").
     *
     */
    public boolean
        setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(
                                        long secondsToWaitBeforeRenotify) {

        // Unlike the threshold setters, the sign is checked before support. A negative value on a
        // pool that supports nothing therefore yields IllegalArgumentException.
        if (secondsToWaitBeforeRenotify < 0) {
            throw new IllegalArgumentException(Messages.getString("lm.27",
            "MemoryPoolMXBeanImpl.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded", "secondsToWaitBeforeRenotify",
                secondsToWaitBeforeRenotify));
        }

        // Only refused when none of the three thresholds is supported. Any single one makes the
        // interval settable.
        if(!isAfterCollectionUseThresholdSupported()             &&
           !isUseThresholdSupported()                            &&
           !isLiveSetSizeThresholdSupported()
          ) {
            throwUnsupportedOperationException(Messages.getString("lm.28",
                                                  "MemoryPoolMXBeanImpl"));
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ManagementPermission("control"));
        }

        return memoryPoolMXBeanInternal.
            setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(
                                          name, secondsToWaitBeforeRenotify);

    }

    /**
     * Retrieves the amount of time in seconds to wait before notifying a
     * threshold exceeded event again for this pool if the thresholds are
     * still continuously being exceeded.
     * @return    the amount of time in seconds to wait
     *            before notifying again
     *
     */
    public long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded
                        () {

        // No support check here, unlike the setter, so this returns whatever the back-end holds
        // even when no threshold is supported.
        return memoryPoolMXBeanInternal.
        getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(name);

    }

    /**
     * Sets the number of seconds to wait between regular checks for
     * the Memory Use Threshold.
     * @param secondsBetweenUseThresholdChecks  the number of seconds.
     * @return the result reported by the back-end.
     * @throws java.lang.IllegalArgumentException  if {@code
     * secondsBetweenUseThresholdChecks} is negative
     *
     * @throws java.lang.UnsupportedOperationException
     *    If the Memory Use Threshold is not supported.
     *
     * @throws java.lang.SecurityException
     *     if a security manager exists and denies
     *     ManagementPermission("control").
     */
    public boolean setIntervalToWaitBetweenUseThresholdChecks(
                                  long secondsBetweenUseThresholdChecks) {


        // Gated on the use threshold alone, because this interval applies only to use threshold
        // checks.
        if(!isUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.14",
                                                  name,
                                                  "MemoryPoolMXBeanImpl." +
                                                  "setIntervalToWaitBetweenUseThresholdChecks"));
        }

        if (secondsBetweenUseThresholdChecks < 0) {
            throw new IllegalArgumentException(Messages.getString("lm.27",
                "MemoryPoolMXBeanImpl.setIntervalToWaitBetweenUseThresholdChecks",
                "secondsBetweenUseThresholdChecks",
                secondsBetweenUseThresholdChecks));
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ManagementPermission("control"));
        }

        return memoryPoolMXBeanInternal.
            setIntervalToWaitBetweenUseThresholdChecks(
                         name, secondsBetweenUseThresholdChecks);
    }

    /**
     * Returns the
     * <tt>secondsBetweenUseThresholdChecks</tt> value
     * set for this memory pool.
     * @return Returns the
     * <tt>secondsBetweenUseThresholdChecks</tt> value
     * set for this memory pool.
     * @throws
     *     java.lang.UnsupportedOperationException
     *     If the Memory Use Threshold is not supported.
     */
    public long getIntervalToWaitBetweenUseThresholdChecks() {

        if(!isUseThresholdSupported()) {
            throwUnsupportedOperationException(Messages.getString("lm.14",
                                                  name,
                                                  "MemoryPoolMXBeanImpl." +
                                                  "getIntervalToWaitBetweenUseThresholdChecks"));
        }

        return memoryPoolMXBeanInternal.
            getIntervalToWaitBetweenUseThresholdChecks(name);
    }

    /**
     * Returns an {@code MBeanNotificationInfo} describing the threshold
     * exceeded {@code Notification} types supported by this pool.
     * @return An array holding a single {@code MBeanNotificationInfo}.
     */
    public MBeanNotificationInfo[] getNotificationInfo() {

        /* Notification types of the thresholds this pool supports. */
        List<String> supportedNotifNames = new ArrayList<String>(3);

        // The list order is fixed: after-collection, then use, then live set size. Only supported
        // types are listed, so a pool with no thresholds reports a single info with an empty type
        // array.
        if (isAfterCollectionUseThresholdSupported()) {
            supportedNotifNames.
           add("com.lanmeno.zing.management.memory.use.after_collection.threshold.exceeded");
        }

        if (isUseThresholdSupported()) {
            supportedNotifNames.
                add("com.lanmeno.zing.management.memory.use.threshold.exceeded");
        }

        if (isLiveSetSizeThresholdSupported()) {
            supportedNotifNames.
            add("com.lanmeno.zing.management.memory.live_set_size.threshold.exceeded");
        }

        String[] notifNames = supportedNotifNames.toArray(new String[0]);

        if (ManagementUtils.TRACE_NOTIFICATIONS) {
            System.out.println(
                "MemoryPoolMXBeanImpl.getNotificationInfo: " + getName() +
                " Supported types: " + supportedNotifNames);
        }

        MBeanNotificationInfo zvmMemUsageNoti = null;
        String description = null;

        String notifClassName = Notification.class.getName();
        description = "Memory Pool " + getName() +
            " Notification for Exceeding Threshold";

        zvmMemUsageNoti = new MBeanNotificationInfo(notifNames,
                                                    notifClassName,
                                                    description);
        // All supported types share one MBeanNotificationInfo of class Notification.
        return new MBeanNotificationInfo[] { zvmMemUsageNoti };
    }

    /*************************************************************************
     *************************************************************************
     *****
     *****     NOTIFICATION SECTION
     *****
     *************************************************************************
     *************************************************************************/

    /* Sequence number counter, guarded by seqNumberLock on increment. */
    private Object seqNumberLock = new Object();
    private long   _seqNumber = (long) 0;
    /**
     * The increment happens under the lock, but the read on return does not. A concurrent caller
     * may see a value already advanced by another thread.
     */
    private long getNextSeqNumber() {

        synchronized (seqNumberLock) {
            _seqNumber = _seqNumber + 1;
        }

        return _seqNumber;
    }
    private long getSeqNumber() {
        return _seqNumber;
    }

    /**
     * Name-to-instance entry for the static lookup list. The stored name is fixed at construction.
     */
    public class MemoryPoolNameObjectPair {

        private String name;
        private MemoryPoolMXBeanImpl mpMXBeanImpl;

        MemoryPoolNameObjectPair(String aname,
                                 MemoryPoolMXBeanImpl aImpl) {
            name = aname;
            mpMXBeanImpl = aImpl;
        }

        String getName() {
            return name;
        }

        MemoryPoolMXBeanImpl getMemoryPoolMXBeanImpl() {
            return mpMXBeanImpl;
        }

        /**
         * Returns the paired instance on an exact, case-sensitive name match, otherwise null.
         * Throws if this pair's stored name is null.
         */
        MemoryPoolMXBeanImpl doesNameMatch(String testName) {
            return (name.equals(testName) ? mpMXBeanImpl : null);
        }
    }

    /**
     * Shared across all instances and never pruned. Access is not synchronized, so concurrent
     * construction of pools could race on this list.
     */
    private static List<MemoryPoolNameObjectPair>mpNameObjectPairList =
        new ArrayList<MemoryPoolNameObjectPair>(2);

    private static final String fromJVMCreateMemoryPoolNotification =
        "fromJVMCreateMemoryPoolNotification";

    /**
     * Adds the MemoryPoolNameObjectPair to the List of
     * MemoryPoolNameObjectPairs unless a pair with the same pool name has
     * already been added.
     *
     * @param aVal  The MemoryPoolNameObjectPair holding this pool's name and
     *              MemoryPoolMXBeanImpl reference.
     *
     * Logs a msg if it attempts to add something that's already present.
     */
    private static void
        addMemoryPoolNameObjectPairToListOfPools(MemoryPoolNameObjectPair
                                                                aVal) {
        // Search the list to see if the pool name is already present

        Iterator<MemoryPoolNameObjectPair> e = mpNameObjectPairList.iterator();
        while (e.hasNext()) {
            MemoryPoolNameObjectPair tmp = e.next();

            // doesNameMatch returns the pool object or null, so a non-null result means the name
            // is already present. The first registration of a name wins, and later instances with
            // that name are never found by lookup.
            if (tmp.doesNameMatch(aVal.getName()) != null) {
                System.err.println("MemoryPoolMXBeanImpl." +
                                   "addMemoryPoolNameObjectPairToListOfPools " +
                                   "attempt to add duplicate pool: " +
                                   aVal.getName());
                return;
            }
        }

        // It's not there, so add it to the list.
        mpNameObjectPairList.add(aVal);
    }

    /**
     * Linear scan by pool name. Returns null when no pool with that name was constructed.
     */
    private static MemoryPoolMXBeanImpl
        getMemoryPoolMXBeanImplFromName(String aPoolName) {

        MemoryPoolMXBeanImpl tmp = null;

        // Iterate down the list and see if a matching pool name exists and,
        // if found, return the associated pool object.
        Iterator<MemoryPoolNameObjectPair> p = mpNameObjectPairList.iterator();
        while (p.hasNext()) {

            MemoryPoolNameObjectPair tmpPair = p.next();
            if (tmpPair.doesNameMatch(aPoolName) != null) {
                tmp = tmpPair.getMemoryPoolMXBeanImpl();
                return tmp;
            }
        }

        return null;
    }

    /**
     * Returns 0 for an unknown pool name rather than throwing, so callers cannot tell a missing
     * pool from an empty one.
     */
    public static long getMemoryPoolSize(String aPoolName) {

        MemoryPoolMXBeanImpl tmp = getMemoryPoolMXBeanImplFromName(aPoolName);
        if (tmp == null) {
            return 0;
        }

        return (tmp.getCurrentSize());
    }

    /**
     * Same rule as getMemoryPoolSize: 0 for an unknown name. This reads initial reserved through a
     * full current-usage snapshot.
     */
    public static long  getMemoryPoolInitialReserved(String aPoolName) {

        MemoryPoolMXBeanImpl tmp = getMemoryPoolMXBeanImplFromName(aPoolName);
        if (tmp == null) {
            return 0;
        }

        return (tmp.getCurrentMemoryUsage()).getInitialReserved();
    }

    /**
     * Callback invoked from the JVM when a threshold is exceeded. Looks up
     * the MemoryPoolMXBeanImpl associated with the named memory pool, if
     * any, and has it create and send a notification.
     *
     * @param timeStamp                  Time of notification.
     * @param memoryPoolName             Name of the pool
     * @param notifType                  Notification type
     * @param timesThresholdExceededCount How many times the threshold has
     *                                   been exceeded.
     * @param zingCustMemUsageObject     Memory usage object passed from the
     *                                   JVM.
     */
    public static void
        fromJVMCreateMemoryPoolNotification(long timeStamp,
                                            String memoryPoolName,
                                            String notifType,
                                            long timesThresholdExceededCount,
                                            Object zingCustMemUsageObject
                                            ) {

        MemoryPoolMXBeanImpl mpmli = getMemoryPoolMXBeanImplFromName(
                                           memoryPoolName);

        if (mpmli == null) {
            // Not found...
            return;
        }

        mpmli.createMemoryPoolNotification(timeStamp,
                                           notifType,
                                           timesThresholdExceededCount,
                                           zingCustMemUsageObject);
    }

    /**
     * The usageThreshold parameter carries the notification type string from the JVM. It becomes
     * both the Notification type and the type field of the info object.
     */
    private void
        createMemoryPoolNotification(long timeStamp,
                                     String usageThreshold,
                                     long timesThresholdCrossed,
                                     Object zingCustMemUsageObject
                                     ) {

        if (ManagementUtils.TRACE_NOTIFICATIONS) {
            System.out.println("MemoryPoolMXBeanImpl." +
                                   "createMemoryPoolNotification " +
                                   timeStamp + " listeners: " +
                                   hasListeners() + " " + getName() +
                                   " Reason: " +
                               usageThreshold +
                               " Times threshold crossed: " +
                               timesThresholdCrossed);
        }

        //
        // Don't fire notifications if nobody is listening.
        //
        if (!hasListeners()) {

            return;
        }

        /*
         * Create a Notification with:
         * type set to the notification type passed from the JVM
         * source set to this pool's object name
         * sequence number set to the times the threshold was crossed
         * timestamp set to the time passed from the JVM
         * message set to the pool name
         * user data set to the composite data of the
         *   MemoryPoolNotificationInfo object.
         */
        Notification memoryPoolNotif = new Notification(usageThreshold,
                                                        getObjectName(),
                                                        timesThresholdCrossed,
                                                        timeStamp,
                                                        getName());

        // Convert the usage object passed from the JVM into a MemoryUsage.
        MemoryUsage zingCustMemUsage = memoryPoolMXBeanInternal.
                             convertToMemoryUsage(getName(),
                                     zingCustMemUsageObject);

        if ((ManagementUtils.TRACE_NOTIFICATIONS) &&
            (zingCustMemUsage != null)) {
            System.out.println("MemoryPoolMXBeanImpl." +
                                   "createMemoryPoolNotification " +
                                   zingCustMemUsage.toString());
        }

        MemoryPoolNotificationInfo memoryPoolNotifInfo = new
            MemoryPoolNotificationInfo(getName(),
                                       usageThreshold,
                                       timesThresholdCrossed,
                                       zingCustMemUsage);

        // Fill in the composite data of the MemoryPoolNotificationInfo.
        memoryPoolNotif.setUserData(ManagementCompositeData.toMemoryPoolNotificationInfoCompositeData(memoryPoolNotifInfo));

        // Now send the notification
        sendNotification(memoryPoolNotif);
    }

    /**
     * Adds a listener and enables notifications in the back-end when the
     * first listener is added.
     *
     * @param listener The listener to add.
     * @param filter   The notification filter.
     * @param handback The handback object passed along to the listener.
     */
    public synchronized void
        addNotificationListener(NotificationListener listener,
                                NotificationFilter filter,
                                Object handback) {

        // The status is sampled before and after the add so the back-end is enabled only on the
        // transition from zero listeners to one. Adding a second listener does not re-enable it.
        boolean oldListenerStatus = hasListeners();
        super.addNotificationListener(listener, filter, handback);
        boolean nowListenerStatus = hasListeners();
        if ((oldListenerStatus == false) && (nowListenerStatus == true)) {
            setNotificationEnabled(true);
        }
    }

    /**
     * The super removes the Listener from the list.  Notifications are
     * disabled in the back-end when the last listener has been removed.
     * @param listener
     * @throws javax.management.ListenerNotFoundException
     */
    public synchronized void
        removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException {

        // Notifications are disabled in the back-end only when the last listener goes away. If
        // super throws ListenerNotFoundException, the status is left unchanged.
        boolean oldListenerStatus = hasListeners();
        super.removeNotificationListener(listener);
        boolean nowListenerStatus = hasListeners();
        if ((oldListenerStatus == true) && (nowListenerStatus == false)) {
            setNotificationEnabled(false);
        }
    }

    public synchronized void
    removeNotificationListener(NotificationListener listener,
                               NotificationFilter filter,
                               Object handback)
        throws ListenerNotFoundException {

        // Same zero-listener transition rule as the one-argument removal, applied to the listener,
        // filter and handback triple.
        boolean oldListenerStatus = hasListeners();
        super.removeNotificationListener(listener, filter, handback);
        boolean nowListenerStatus = hasListeners();
        if ((oldListenerStatus == true) && (nowListenerStatus == false)) {
            setNotificationEnabled(false);
        }
    }
    private boolean setNotificationCallbackRegistered = false;

    /**
     * Registers the JVM callback at most once per instance, then toggles delivery per call. The
     * class name with dots replaced by slashes, the method name and the JNI-style signature must
     * match fromJVMCreateMemoryPoolNotification exactly: a long, two Strings, a long and an
     * Object, returning void. Renaming or changing that method's parameters silently breaks
     * notifications.
     */
    private synchronized boolean setNotificationEnabled(boolean enable) {
        if (ManagementUtils.TRACE_NOTIFICATIONS) {
            System.out.println("MemoryPoolMXBeanImpl." +
                               "setNotificationEnabled called enable: " +
                               enable + " " + getName() + " " +
                               this.getClass().getName().replace(".", "/") + " " +
                               fromJVMCreateMemoryPoolNotification + " " +
                               "(JLjava/lang/String;Ljava/lang/String;JLjava/lang/Object;)V");
        }

        if (enable) {
            // The flag is set only after registration succeeds. A failed registration therefore
            // leaves it false, so the next time a first listener is added, registration is tried
            // again.
            if (setNotificationCallbackRegistered == false) {
                // This function will be called many times - only
                // try to set the callback if we have not yet.

                if (!memoryPoolMXBeanInternal.
                    setNotificationCallback(getName(),
                              this.getClass().getName().replace(".", "/"),
                              fromJVMCreateMemoryPoolNotification,
                              "(JLjava/lang/String;Ljava/lang/String;JLjava/lang/Object;)V"
                              )) {

                    System.err.println("ERROR: Zing MXBeans: " +
                                  "MemoryPoolMXBeanImpl.setNotificationEnabled" +
                                  " failed to register callback");
                    System.err.println("ERROR: Zing MXBeans: " +
                                  "Notifications will not work");
                    // Returns without enabling notifications in the back-end, so listeners stay
                    // attached but receive nothing.
                    return false;
                }
                setNotificationCallbackRegistered = true;
            }

            return (memoryPoolMXBeanInternal.setNotificationEnabled(getName()));
        }

        return (memoryPoolMXBeanInternal.setNotificationDisabled(getName()));
    }
}
