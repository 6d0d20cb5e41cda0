package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.impl.management.internal.nls.Messages;
import com.lanmeno.zing.internal.management.MemoryMXBeanInternal;
import com.lanmeno.zing.internal.management.MemoryPoolMXBeanInternal;
import com.lanmeno.zing.internal.management.NativeMemoryManagerDesc;
import com.lanmeno.zing.management.ManagementPermission;
import com.lanmeno.zing.management.MemoryMXBean;
import com.lanmeno.zing.management.MemoryManagerMXBean;
import com.lanmeno.zing.management.MemoryNotificationInfo;
import com.lanmeno.zing.management.MemoryUsage;

import java.util.LinkedList;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * <p>Implementation of {@link com.lanmeno.zing.management.MemoryMXBean}, the management
 * interface for the memory system of the Java virtual machine.</p>
 *
 * @see com.lanmeno.zing.management.MemoryManagerMXBean
 * @see com.lanmeno.zing.management.MemoryPoolMXBean
 *
 */
public final class MemoryMXBeanImpl extends NotificationEmitterImpl implements MemoryMXBean {

	/*
	 * The only supported memory "pool".
	 */
	private static final String processMemoryName            = "ProcessMemory";

	/**
	 * Created eagerly when the class is loaded, so every native callback and every caller of
	 * getInstance sees the same object; its constructor discovers the memory managers, so that
	 * discovery also runs at class load.
	 */
	private static MemoryMXBeanImpl instance = new MemoryMXBeanImpl();

	/**
	 * This MemoryMXBean keeps a list of all MemoryManagerMXBean registered (Zing Memory Managers) in the system
	 */
	private List<MemoryManagerMXBean> memoryManagerList;

	/*
	 * The internal class to invoke JNI calls.
	 */
	private MemoryMXBeanInternal memoryMXBeanInternal = null;

	/*
	 * The internal class used to convert memory usage from the native
	 * format to MemoryUsage format.
	 */
	private MemoryPoolMXBeanInternal memoryPoolMXBeanInternal = null;

	/**
	 * This is the version of this class.
	 */
	private static final String memoryMXBeanVersion = "1.0.0";

	/**
	 * This is the domain and type of the ObjectName this MBean is registered under.
	 */
	public static final String MEMORY_MXBEAN_DOMAIN_TYPE = "com.lanmeno.zing:type=Memory";

	/**
	 * Never read here; whether the threshold is supported is always asked of the memory system
	 * through isPercentJavaHeapOccupiedAfterCollectionThresholdSupported.
	 */
	private static final boolean supportsPercentJavaHeapOccupiedAfterCollectionThreshold = true;

	/**
	 * Returns the version of this implementation and its MBean.
	 * @return The version string.
	 */
	public String getVersion() {
		return memoryMXBeanVersion;
	}

	/**
	 * Private constructor.  Used by singleton pattern to prevent
	 * multiple objects of this class from being created.
	 * The ObjectName of this MBean is <code>com.lanmeno.zing:type=Memory,name=memory</code>.
	 *
	 */
	private MemoryMXBeanImpl() {
		super();
		// Both internal helpers must exist before createMemoryManagers runs below, since discovery
		// goes through memoryMXBeanInternal.
		memoryMXBeanInternal = new MemoryMXBeanInternal();
		memoryPoolMXBeanInternal = new MemoryPoolMXBeanInternal();

		setMBeanInfo(ManagementMXBeanUtils.getMBeanInfo(MemoryMXBean.class.getName()));
		// The list must be created before createMemoryManagers, which adds to it.
		memoryManagerList = new LinkedList<MemoryManagerMXBean>();
		// Each manager is passed this object while it is still being built, so a manager's
		// constructor must not rely on state set after this line.
		createMemoryManagers();
	}


	/**
	 * This is the ObjectName that this MBean will be registered under.
	 */
	public ObjectName getObjectName() {
		try {
			// Gives com.lanmeno.zing:type=Memory,name=memory. The name is a constant, so the catch
			// only turns the checked exception into an unchecked one.
			return ObjectName.getInstance(MEMORY_MXBEAN_DOMAIN_TYPE + ",name=memory");
		} catch (final MalformedObjectNameException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Retrieves the singleton instance of the MemoryMXBean.  There
	 * is only one instance in one Java VM.
	 *
	 * @return the MemoryMXBean
	 */
	static MemoryMXBeanImpl getInstance() {
		return instance;
	}


	/**
	 * This method is called to discover the Memory Managers (Zing Memory Managers) in the system.
	 * For each Memory Manager, a MemoryManagerMXBean (MemoryManagerMXBeanImpl) will be created
	 * and added to the list of Memory Manager MXBeans.
	 */
	private void createMemoryManagers() {
		if (ManagementUtils.TRACE) System.out.println("MemoryMXBeanImpl.createMemoryManagers");
		// All queries go to the single "ProcessMemory" pool; an empty array leaves the manager
		// list empty.
		final NativeMemoryManagerDesc[] memoryManagers = memoryMXBeanInternal.getMemoryManagers(processMemoryName);
		for (int i = 0; i < memoryManagers.length; i++)
			createMemoryManagerHelper(memoryManagers[i].getName(), memoryManagers[i].getInternalID(), memoryManagers[i].getIsGC());
	}


	/**
	 * Creates a  MemoryManagerMXBean adds it to the list of Memory Managers (Zing Memory Managers)
	 * in the system.
	 *
	 * @param name the name of the memory manager
	 * @param id the created MemoryManager's internal ID returned from the VM.
	 * @param isGC whether the memory manager is a garbage collector
	 */
	private void createMemoryManagerHelper(final String name, final int id, final boolean isGC) {
		if (ManagementUtils.TRACE) System.out.println("MemoryMXBeanImpl.createMemoryManagerHelper \"" + name + "\" ID: " + id + " isGC: " + isGC);
		// A collector gets the GarbageCollectorMXBeanImpl subclass and any other manager gets the
		// plain MemoryManagerMXBeanImpl, and both go into the same list.
		if (isGC) {
			memoryManagerList.add(new GarbageCollectorMXBeanImpl(name, id, this));
		} else {
			memoryManagerList.add(new MemoryManagerMXBeanImpl(name, id, this));
		}
	}

	/**
	 * Returns the list of MemoryManagerMXBeans (Zing Memory Managers).  This list is created
	 * during initialization only.
	 *
	 * @return List<MemoryManagerMXBean>
	 */
	List<MemoryManagerMXBean> getMemoryManagerMXBeans() {
		// The live list is returned, not a copy, so callers share it with this object.
		return memoryManagerList;
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#fullGC()
	 */
	public void fullGC() {
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager.checkPermission(new ManagementPermission("control"));

		memoryMXBeanInternal.fullGC(processMemoryName);
	}


	/**
	 * The newGenerationGC() method is not supported for Zing
	 *
	 * @throws UnsupportedOperationException not supported for Zing
	 */
	public void newGenerationGC() {
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager.checkPermission(new ManagementPermission("control"));

		// The permission check runs first, so a caller without "control" gets a SecurityException
		// instead of UnsupportedOperationException.
		throwUnsupportedOperationException(Messages.getString("lm.29"));  //$NON-NLS-1$
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#getJavaHeapMemoryUsage()
	 */
	public MemoryUsage getJavaHeapMemoryUsage() {
		return memoryMXBeanInternal.getJavaHeapMemoryUsage(processMemoryName);
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#getNonJavaHeapMemoryUsage()
	 */
	public MemoryUsage getNonJavaHeapMemoryUsage() {
		return memoryMXBeanInternal.getNonJavaHeapMemoryUsage(processMemoryName);
	}

	/**
	 * Return the memory used by the Java heap
	 * @return the number of bytes used by the Java heap
	 */
	public long getJavaHeapUse() {
		return memoryMXBeanInternal.getJavaHeapUse(processMemoryName);
	}

	/**
	 * Return the memory used by all pools except the Java heap
	 * @return the number of bytes used by all pools other than the Java heap
	 */
	public long getNonJavaHeapUse() {
		return memoryMXBeanInternal.getNonJavaHeapUse(processMemoryName);
	}

	/**
	 * Return the memory used strictly by Java objects (in bytes)
	 * @return the number of bytes used strictly by Java objects
	 */
	public long getApplicationObjectHeapUse() {
        return memoryMXBeanInternal.getApplicationObjectHeapUse(processMemoryName);
	}

	/**
	 * Return the max memory (in bytes) available
	 * @return the number of bytes available
	 */
	public long getApplicationObjectHeapUsableMemory() {
		return memoryMXBeanInternal.getApplicationObjectHeapUsableMemory(processMemoryName);
	}

	/**
	 * Return the percent of the maximum heap being used
	 * @return the percent of the maximum heap being used
	 */
	public double getApplicationObjectHeapMemoryPercentInUse() {
		final long max = getApplicationObjectHeapUsableMemory();
		// With a maximum of zero or less the result is 0 rather than a division by zero. For
		// example, 250 used of 1000 usable gives 25.0.
		double percent = 0;
		if (max > 0) {
			// Multiplying by 100.0 first makes the arithmetic double, so integer division does not
			// cut the result to 0.
			percent = (getApplicationObjectHeapUse() * 100.0) / max;
		}
		return percent;
	}

    /*
     * Metrics.
     */

	/**
     * Return the percent of the Java heap occupied after collection.
     *
     * @return The percent of the Java heap occupied after collection
     */
	public double getPercentJavaHeapOccupiedAfterCollection(){
		return memoryMXBeanInternal.getPercentJavaHeapOccupiedAfterCollection(processMemoryName);
	}


	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#isJavaHeapUsingMoreMemoryThanInitiallyReserved()
	 */
	public boolean isJavaHeapUsingMoreMemoryThanInitiallyReserved() {
		return memoryMXBeanInternal.isJavaHeapUsingMoreMemoryThanInitiallyReserved(processMemoryName);
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#getObjectsPendingFinalizationCount()
	 */
	public int getObjectsPendingFinalizationCount() {
		return memoryMXBeanInternal.getObjectsPendingFinalizationCount(processMemoryName);
	}

    /**
     * Cumulative allocations of objects with non-null finalizers
     * @return The cumulative count of allocated objects with finalizers.
     */
	public long getObjectsWithFinalizerCumulativeAllocationCount() {
		return memoryMXBeanInternal.getObjectsWithFinalizerCumulativeAllocationCount(processMemoryName);
	}

	/**
	 * Resets the value of the cumulative ObjectsWithFinalizer
	 * allocation counter.
	 */
	public double resetObjectsWithFinalizerCumulativeAllocationCount(){
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager.checkPermission(new ManagementPermission("control"));
		// Needs the "control" permission because it changes shared state; the double comes
		// straight from the memory system.
		return memoryMXBeanInternal.resetObjectsWithFinalizerCumulativeAllocationCount(processMemoryName);
	}

	/**
	 * Returns the time when the counter of the cumulative ObjectsWithFinalizer
	 * allocations was initialized or last reset.
	 * @return The time of the last reset
	 */
	public double getTimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount(){
		return memoryMXBeanInternal.getTimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount(processMemoryName);
	}

	/**
	 * Returns the verbose state of the GC.
	 * @return true if verbose is turned on
	 */
	public boolean isVerbose() {
		return memoryMXBeanInternal.isVerbose(processMemoryName);
	}

	/**
	 * Turns verbose GC output on or off.
	 * @param verbose - whether to turn verbose on or off
	 * @return the result reported by the memory system
	 */
	public boolean setVerbose(final boolean verbose) {
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager.checkPermission(new ManagementPermission("control"));

		return memoryMXBeanInternal.setVerbose(processMemoryName, verbose);
	}

	/**
	 * Returns the current state of the detailed GC verbose option.
	 * @return true if the detailed GC verbose option is set.
	 */
	public boolean isDetailedVerbose() {
	    return memoryMXBeanInternal.isDetailedVerbose(processMemoryName);
	}

	/**
	 * Turns on or off detailed verbose GC output.
	 * @param detailedVerbose new value for detailed GC verbose
	 * @return the result reported by the memory system
	 */
	public boolean setDetailedVerbose(final boolean detailedVerbose) {
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager.checkPermission(new ManagementPermission("control"));
		return memoryMXBeanInternal.setDetailedVerbose(processMemoryName, detailedVerbose);
	}

	/*
	 * Helper routine for operations that are not supported
	 */
	private void throwUnsupportedOperationException(final String name) {
		throw new java.lang.UnsupportedOperationException(name);
	}

    /**
     * Returns whether a threshold for the percent of the Java heap
     * occupied after collection is supported.
     *
     * @return <code>true</code> if the threshold is supported
     */
	public boolean isPercentJavaHeapOccupiedAfterCollectionThresholdSupported() {
		return memoryMXBeanInternal.isPercentJavaHeapOccupiedAfterCollectionThresholdSupported(processMemoryName);
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#setPercentJavaHeapOccupiedAfterCollectionThreshold(double)
	 */
	public boolean setPercentJavaHeapOccupiedAfterCollectionThreshold(final double threshold) {
		// Checks run in this order: supported, then argument range, then permission. An
		// unsupported call throws before the argument is looked at.
		if (!isPercentJavaHeapOccupiedAfterCollectionThresholdSupported()) {
			throwUnsupportedOperationException(Messages.getString("lm.13"));  //$NON-NLS-1$
		}
		// Only negatives are rejected; values above 100 and NaN get through because NaN < 0 is
		// false.
		if (threshold < 0) {
			throw new IllegalArgumentException(Messages.getString("lm.27", "MemoryMXBeanImpl.setPercentJavaHeapOccupiedAfterCollectionThreshold", "threshold", threshold));  //$NON-NLS-1$ //$NON-NLS-2$
		}
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager.checkPermission(new ManagementPermission("control"));
		return memoryMXBeanInternal.setPercentJavaHeapOccupiedAfterCollectionThreshold(processMemoryName, threshold);
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#getPercentJavaHeapOccupiedAfterCollectionThreshold()
	 */
	public double getPercentJavaHeapOccupiedAfterCollectionThreshold() {
		if (!isPercentJavaHeapOccupiedAfterCollectionThresholdSupported()) {
			throwUnsupportedOperationException(Messages.getString("lm.13"));  //$NON-NLS-1$
		}
		return memoryMXBeanInternal.getPercentJavaHeapOccupiedAfterCollectionThreshold(processMemoryName);
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded()
	 */
	public boolean isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded() {
		if (!isPercentJavaHeapOccupiedAfterCollectionThresholdSupported()) {
			throwUnsupportedOperationException(Messages.getString("lm.13"));  //$NON-NLS-1$
		}
		return memoryMXBeanInternal.isPercentJavaHeapOccupiedAfterCollectionThresholdExceeded(processMemoryName);
	}

	/* (non-Javadoc)
	 * @see com.lanmeno.zing.management.MemoryMXBean#getPercentJavaHeapOccupiedAfterCollectionThresholdExceededCount()
	 */
	public long getPercentJavaHeapOccupiedAfterCollectionThresholdExceededCount() {
		if (!isPercentJavaHeapOccupiedAfterCollectionThresholdSupported()) {
			throwUnsupportedOperationException(Messages.getString("lm.13"));  //$NON-NLS-1$
		}
		return memoryMXBeanInternal.getPercentJavaHeapOccupiedAfterCollectionThresholdExceededCount(processMemoryName);
	}

    /**
     * Sets the interval in seconds to wait before re-notifying while the
     * threshold is continuously exceeded.
     *
     * @param seconds The interval in seconds.
     * @return <code>true</code> if successful, <code>false</code> if not
     */
    public boolean setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(final long seconds) {
		if (!isPercentJavaHeapOccupiedAfterCollectionThresholdSupported()) {
			throwUnsupportedOperationException(Messages.getString("lm.28", "MemoryMXBeanImpl")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Zero is accepted; only negative intervals are rejected.
		if (seconds < 0) {
			throw new IllegalArgumentException(Messages.getString("lm.27", "MemoryMXBeanImpl.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded", "secondsToWaitBeforeRenotify", seconds));  //$NON-NLS-1$ //$NON-NLS-2$
		}
		final SecurityManager securityManager = System.getSecurityManager();
		if (securityManager != null)
			securityManager.checkPermission(new ManagementPermission("control"));
    	return memoryMXBeanInternal.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(processMemoryName, seconds);
    }

    /**
     * Gets the interval to wait before re-notifying while the
     * threshold is continuously exceeded.
     *
     * See setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded
     * for more details.
     * @return the number of seconds currently used by the repeat
     * notification
     */
    public long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded() {
        // Unlike the setter, this does not check for support first and needs no permission.
        return memoryMXBeanInternal.getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(processMemoryName);
    }




	/*
	 * Describes the notification types emitted by this MXBean.
	 */
	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {
		// These are the advertised types; the type actually sent is whatever reason string the JVM
		// passes in.
		final String[] notifTypes = new String[] {
			"com.lanmeno.zing.management.memory.percent_java_heap_occupied_after_collection.threshold.exceeded",
			"com.lanmeno.zing.management.memory.java_heap_using_more_than_initially_reserved"
		};
		final String name = Notification.class.getName();
		final MBeanNotificationInfo info =
			new MBeanNotificationInfo(notifTypes, name, "Memory Notification for Exceeding Threshold");

		return new MBeanNotificationInfo[] {info};
	}


	/*
	 * Notification sequence
	 */
	private Object seqNumberLock = new Object();
	private long _seqNumber = 0;

	private long getNextSeqNumber() {
        // Only the increment is locked, and the read on the return line is not, so two threads can
        // both return the later value.
        synchronized (seqNumberLock) {
		    _seqNumber++;
        }
		return _seqNumber;
	}

	/**
	 * This read is not synchronized, so it may not see the latest increment.
	 */
	private long getSeqNumber() { return _seqNumber; }

	// Name of the static method the native side calls back to create a memory notification.

	private static final String fromJVMCreateMemoryNotification = "fromJVMCreateMemoryNotification";

	/**
	 * This method is called by the JVM so that the javax.management.Notification can be
	 * created to be sent to the listeners of this MXBean.
	 *
	 * @param timeStamp the time stamp of the notification
	 * @param name the name passed by the JVM (not used)
	 * @param reason the reason this notification was sent
	 * @param sequenceNumber the number of times the threshold was crossed
	 * @param memUsage the usage information provided by the JVM
	 */
	public static void fromJVMCreateMemoryNotification(final long timeStamp, final String name, final String reason, final long sequenceNumber, final Object memUsage) {
		// Called from native code through the name and JNI signature registered in
		// setNotificationEnabled, so renaming it or changing its parameters breaks the callback.
		instance.createMemoryNotification(timeStamp, reason, sequenceNumber, memUsage);
	}

	/**
	 * This method is called to create the actual javax.management.Notification and send
	 * it to the specific javax.management.NotificationListener(s).
	 *
	 * @param timeStamp the time stamp of the notification
	 * @param reason the reason this notification was sent
	 * @param sequenceNumber the number of times the threshold was crossed
	 * @param usage the usage information provided by the JVM
	 */
	private void createMemoryNotification(final long timeStamp, final String reason, final long sequenceNumber, final Object usage) {
		if (ManagementUtils.TRACE_NOTIFICATIONS)
			System.out.println("MemoryMXBeanImpl.createMemoryNotification " + timeStamp + " listeners: " + hasListeners() + " Memory Reason: " + reason + " Times threshold crossed: " + sequenceNumber);
		// Skips building the notification and converting the usage when no one is listening.
		if (hasListeners() == false)   // No listeners to send the notification to
			return;

		// Uses the sequence number and timestamp from the JVM, not this class's own counter.
		final Notification n =
			new Notification(reason, getObjectName(), sequenceNumber, timeStamp, processMemoryName);

		// mu may be null, which is why the trace below checks for it; it is still passed on into
		// the notification info.
		final MemoryUsage mu = memoryPoolMXBeanInternal.convertToMemoryUsage(processMemoryName, usage);

		if (ManagementUtils.TRACE_NOTIFICATIONS && mu != null)
			System.out.println("MemoryMXBeanImpl.createMemoryNotification " + mu.toString());

    	final MemoryNotificationInfo mNotif = new MemoryNotificationInfo("Java Heap", reason, sequenceNumber, mu);
    	n.setUserData(ManagementCompositeData.toMemoryNotificationInfoCompositeData(mNotif));
		sendNotification(n);
	}


	/**
	 * Adds the listener and, when it is the first one, asks the underlying
	 * memory system to start calling back when a notification is desired.
	 */
   	@Override
   	public synchronized void addNotificationListener(final NotificationListener listener, final NotificationFilter filter, final Object handback) {
   		// must be synchronized to avoid/catch hole if remove and add occur at same time

   		final boolean oldHasListeners = hasListeners();  // must be called in synchronized or race condition
   	    // Reading hasListeners before and after the superclass call, under the same lock, finds
   	    // the step from zero to one listener, and that step is the only one that turns on native
   	    // notifications.
   	    super.addNotificationListener(listener, filter, handback);
   		final boolean newHasListeners = hasListeners();  // must be called in synchronized or race condition

   		if (!oldHasListeners && newHasListeners) // first listener
   			setNotificationEnabled(true);
   	}

    @Override
    public synchronized void removeNotificationListener(final NotificationListener listener)
    		throws ListenerNotFoundException
    {
    	// must be synchronized to avoid/catch hole if remove and add occur at same time
   		final boolean oldHasListeners = hasListeners();  // must be called in synchronized or race condition
   		super.removeNotificationListener(listener);
   		final boolean newHasListeners = hasListeners();  // must be called in synchronized or race condition

   		// Native notifications are turned off only when the count drops to zero, not on every
   		// removal.
   		if (oldHasListeners && !newHasListeners) // last listener removed
   			setNotificationEnabled(false);
    }

    @Override
    public synchronized void removeNotificationListener(final NotificationListener listener,
    		final NotificationFilter filter,
    		final Object handback)
    		throws ListenerNotFoundException
    {
    	// must be synchronized to avoid/catch hole if remove and add occur at same time

    	final boolean oldHasListeners = hasListeners();  // must be called in synchronized or race condition
    	super.removeNotificationListener(listener, filter, handback);
    	final boolean newHasListeners = hasListeners();  // must be called in synchronized or race condition

    	if (oldHasListeners && !newHasListeners) // last listener removed
    		setNotificationEnabled(false);
    }


    // only set to true if callback was registered cleanly. if it was not synchronous, would be a race
    // on multiple threads trying to register at once at startup
    private boolean setNotificationCallbackRegistered = false;

	// This method is used to notify the JVM whether it needs to generate
	// events for this MXBean.  It is called when the first listener is
	// added or when the last listener is removed.
	//
	// The callback only needs to be registered once; after that, only the
	// enabled flag in the native code is switched.
	//
    private synchronized boolean setNotificationEnabled(final boolean enable) {
		if (ManagementUtils.TRACE_NOTIFICATIONS)
			System.out.println("MemoryMXBeanImpl.setNotificationEnabled called enable: "
					+ enable + " " + processMemoryName
					+ " " + "com.lanmeno.zing.impl.management.MemoryMXBeanImpl"
					+ " " + fromJVMCreateMemoryNotification + " (JLjava/lang/String;Ljava/lang/String;JLjava/lang/Object;)V");

    	if (enable) {
    		if (!setNotificationCallbackRegistered) {
        		// The class name uses slashes and the descriptor matches
        		// fromJVMCreateMemoryNotification(long, String, String, long, Object) returning
        		// void; both must match that method exactly.
        		if (!memoryMXBeanInternal.setNotificationCallback(processMemoryName,
       					"com/lanmeno/zing/impl/management/MemoryMXBeanImpl",
       					fromJVMCreateMemoryNotification,
    					"(JLjava/lang/String;Ljava/lang/String;JLjava/lang/Object;)V")) {
    				System.err.println("ERROR: Zing MXBeans: "
    						+ "MemoryMXBeanImpl.setNotificationEnabled failed to register callback");
    				System.err.println("ERROR: Zing MXBeans: " + "Notifications will not work");
    				// The flag stays false, so the next time the first listener is added the
    				// registration is tried again.
    				return false;
    			}
    			// Registration happens at most once; later enable and disable calls only switch
    			// the native flag.
    			setNotificationCallbackRegistered = true;
    		}
    		return memoryMXBeanInternal.setNotificationEnabled(processMemoryName);
    	}
    	else
    		return memoryMXBeanInternal.setNotificationDisabled(processMemoryName);
    }
}
