package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.impl.management.internal.nls.Messages;
import com.lanmeno.zing.internal.management.GarbageCollectorMXBeanInternal;
import com.lanmeno.zing.management.GCDetails;
import com.lanmeno.zing.management.GarbageCollectorMXBean;
import com.lanmeno.zing.management.GarbageCollectorNotificationInfo;
import com.lanmeno.zing.management.ManagementPermission;
import com.lanmeno.zing.management.PauseDetails;

import java.util.ArrayList;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

public final class GarbageCollectorMXBeanImpl extends MemoryManagerMXBeanImpl
                                    implements GarbageCollectorMXBean  {

  @Override
  public String getVersion () {
    return garbageCollectorMXBeanVersion;
  }

  private static final String garbageCollectorMXBeanVersion = "1.0.0";


  private GarbageCollectorMXBeanInternal garbageCollectorMXBeanInternal = null;

  public GarbageCollectorMXBeanImpl (final String collectorName, 
                                     final int zingId, 
                                     final MemoryMXBeanImpl memoryMXBeanImpl) {

    // The superclass keeps the GarbageCollectorMXBeanInternal passed here as
    // memoryManagerMXBeanInternal; the cast below depends on that instance being this exact type.
    super (collectorName, zingId, memoryMXBeanImpl, new GarbageCollectorMXBeanInternal ());
    if (ManagementUtils.TRACE) System.out.println("GarbageCollectorMXBeanImpl.GarbageCollectorMXBeanImpl \""+collectorName+"\" | "+zingId+" | "+memoryMXBeanImpl);
    // Keeps a typed reference so every getter can call the collector-specific methods without
    // casting each time.
    this.garbageCollectorMXBeanInternal = (GarbageCollectorMXBeanInternal)this.memoryManagerMXBeanInternal;
    // Registration by name lets the static native callback find this instance; a second bean with
    // the same name is not added, so callbacks keep going to the first one.
    GarbageCollectorMXBeanImpl.addCollectorToListOfCollectors (new GCNameObjectPair (collectorName, this));
  }

  @Override
  protected void initializeInfo () {
    if (ManagementUtils.TRACE) System.out.println("GarbageCollectorMXBeanImpl.initializeInfo");
    this.setMBeanInfo (ManagementMXBeanUtils.getMBeanInfo (GarbageCollectorMXBean.class.getName()));
  }

  @Override
  public ObjectName getObjectName() {
    try {
      // The collector name goes into the ObjectName unquoted, so a name containing characters such
      // as ',' '=' ':' or '*' makes getInstance fail.
      return ObjectName.getInstance("com.lanmeno.zing:type=GarbageCollector,name=" + this.getName());
    } catch (MalformedObjectNameException e) {
      // should not be thrown.
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Returns the total number of collections that have occurred. This method
   * returns {@code -1} if the collection count is undefined for this collector.
   * 
   * @return the total number of collections that have occurred.
   */
  @Override
  public long getCollectionCount() {
    return this.garbageCollectorMXBeanInternal.getCollectionCount (this.name);
  }

 /**
   * Returns the cumulative total running time (wall clock time) of the
   * GarbageCollectors associated with this MemoryManager, in seconds. Returns
   * {@code -1} if the collection count is undefined for this collector.
   * <p>
   * The cumulative total running time of a Collector is the sum of all the time
   * that the Collector is running.
   *
   * @return the cumulative total running time of the GarbageCollectors
   *         associated with this MemoryManager.
   */
  @Override
  public double getCollectorCumulativeRunningTimeSec() {
    return this.garbageCollectorMXBeanInternal.getCollectorCumulativeRunningTimeSec (this.name);
  }

  /**
   * Returns the wall clock running time of the last completed collection of the
   * Collector, in seconds.
   * <p>
   * Returns {@code -1} if there has never been a collection. Some collectors
   * may not provide this information.
   *
   * @return the duration of the last completed collection, in seconds, or
   *      {@code -1} if there has never been a collection.
   */
  @Override
  public double getDurationOfLastCompletedCollection() {
    return this.garbageCollectorMXBeanInternal.getDurationOfLastCompletedCollection (this.name);
  }

  /**
   * Returns the Java VM uptime, in seconds, at which the end of the last
   * collection for the Collector occurred.
   * 
   * @return the Java VM uptime, in seconds, at which the end of the last
   *         collection occurred.
   *          <p>Returns {@code -1} if there has never been a collection.
   *          <p>Some collectors may not provide this information.
   */
  @Override
  public double getTimeOfLastCollectionEnd() {
    return this.garbageCollectorMXBeanInternal.getTimeOfLastCollectionEnd (this.name);
  }

  /**
   * Returns the Java VM uptime, in seconds, at which the end of the second last
   * collection occurred.
   * 
   * @return the Java VM uptime, in seconds, at which the end of the second last
   *      collection occurred.
   */
  @Override
  public double getTimeOfPenultimateCollectionEnd() {
    return this.garbageCollectorMXBeanInternal.getTimeOfPenultimateCollectionEnd (this.name);
  }

 /**
   * Returns the cumulative total collector stop-the-world pause time (wall
   * clock time), in seconds.
   * <p>
   * The cumulative total pause time of a Collector is the sum of all the time
   * that the Collector is running Stop-The-World pauses.
   *
   * @return the cumulative total pause time of the GarbageCollectors
   *         associated with this MemoryManager.
   */
  @Override
  public double getCollectorCumulativePauseTimeSec() {
    return this.garbageCollectorMXBeanInternal.getCollectorCumulativePauseTimeSec (this.name);
  }

  /**
   * Resets the collector cumulative total running time and total collector
   * stop-the-world pause time (wall clock time) recorded for this garbage
   * collector.
   * 
   * @return The collector cumulative total running time at the time of this method call.
   * 
   * @exception  SecurityException  if a security manager exists and the caller
   *                                does not have the "control" ManagementPermission.
   */
  @Override
  public double resetCollectorCumulativeCounters () {
    // The permission check happens before the reset, so a denied caller changes no counters.
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) {
      sm.checkPermission(new ManagementPermission("control"));
    }
    return this.garbageCollectorMXBeanInternal.resetCollectorCumulativeCounters (this.name);
  }

  /**
   * Returns the Java VM time, in seconds, at which the values of the
   * cumulative total running time and the cumulative total collector
   * stop-the-world pause time were most recently reset.
   * 
   * @return The Java VM time, in seconds, at which the values of the cumulative
   *         total running time and the cumulative total collector
   *         stop-the-world pause time were most recently reset.
   */
  @Override
  public double getTimeOfLastResetCollectorCumulativeCounters() {
    return this.garbageCollectorMXBeanInternal.getTimeOfLastResetCollectorCumulativeCounters (this.name);
  }

  /**
   * Returns the percentage of time that this collector has spent running
   * measured for the last interval over which GC pauses were measured.
   * <p>
   * The measurement interval is a continuous, non overlapping interval of time.
   * percentageOfTimeCollectorIsRunning for a given interval is the total
   * Collector running time during that interval divided by duration of
   * interval. getPercentageOfTimeCollectorIsRunning() always reflects values of
   * the last completed interval.
   *
   * @return Collector percentage of time is running measured for the last
   *         interval: A number (in the range 0.00 to 100.00) reflecting the
   *         percentage of time spent inside a stop-the-world pause (on behalf
   *         of the collector) during the last measured interval. Returns -1
   *         if the measurement is not supported by the collector, or if no
   *         measurements have completed.
   */
  @Override
  public double getPercentageOfTimeCollectorIsRunning() {
    return this.garbageCollectorMXBeanInternal.getPercentageOfTimeCollectorIsRunning (this.name);
  }
  
  /**
   * Returns the highest percentage of time that this collector has spent running
   * measured over all intervals since either the JVM started or the highest
   * percentage was last reset.
   * <p>
   * A continuous, non overlapping interval of time.
   * percentageOfTimeCollectorIsRunning for a given interval is the total
   * Collector running time during that interval divided by duration of
   * interval. getHighestPercentageOfTimeCollectorIsRunning() always reflects values of
   * the last completed interval.
   *
   * @return Collector highest percentage of time is running measured for any
   *         one interval since JVM startup or since its last reset: A number (in the range 0.00 to 100.00) reflecting the
   *         highest percentage of time spent inside a stop-the-world pause (on behalf
   *         of the collector) during any one measured interval. Returns -1
   *         if the measurement is not supported by the collector, or if no
   *         measurements have completed.
   */
  @Override
  public double getHighestPercentageOfTimeCollectorIsRunning(){
    return this.garbageCollectorMXBeanInternal.getHighestPercentageOfTimeCollectorIsRunning (this.name);
  }

/**
   * Reset the highest percentage of time that this collector has spent running back to zero.
   * <p>
   * The measurement interval is a continuous, non overlapping interval of time.
   * 
   * @return Collector percentage of time is running measured for the last
   *         interval: A number (in the range 0.00 to 100.00) reflecting the
   *         percentage of time spent inside a stop-the-world pause (on behalf
   *         of the collector) during the last measured interval. Returns -1
   *         if the measurement is not supported by the collector, or if no
   *         measurements have completed.
   * 
   * @exception  SecurityException  if a security manager exists and the caller
   *                                does not have the "control" ManagementPermission.
   */
  @Override
  public double resetHighestPercentageOfTimeCollectorIsRunning(){
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) {
      sm.checkPermission(new ManagementPermission("control"));
    }
    return this.garbageCollectorMXBeanInternal.resetHighestPercentageOfTimeCollectorIsRunning (this.name);
  }

  /**
   * Returns the Java VM time, in seconds, at which the values of the
   * highest percentage of time that this collector has spent running
   * measured over all intervals since either the JVM started or the highest
   * percentage was last reset.
   * 
   * @return The Java VM time, in seconds, at which the values of the highest
   *         percentage of time that this collector has spent running
   *         were most recently reset.
   */
  @Override
  public double getTimeOfLastResetHighestPercentageOfTimeCollectorIsRunning(){
    return this.garbageCollectorMXBeanInternal.getTimeOfLastResetHighestPercentageOfTimeCollectorIsRunning (this.name);
  }

  /**
   * Allows the caller to set a threshold for a percentage of time that this
   * collector is running.<br>
   * When the specified threshold is over-reached, a notification is sent
   * to any listeners.
   * <p>
   * The percentage of time that this collector is running threshold specifies
   * the maximal percentage (in the range 0.00 to 100.00) of when the collector
   * is running at the last measured interval.
   * <p>
   * The specified threshold is not saved across JVM instances.
   *
   * @param threshold the percentage of time threshold to be set for the
   *                  collector. If an existing threshold is
   *                  already set, it is replaced.
   * @return the result of setting the threshold.
   * @exception IllegalArgumentException If the threshold is not in the 0-100
   * @exception SecurityException  if a security manager exists and the caller
   *                               does not have the "control" ManagementPermission.
   */
  @Override
  public boolean setPercentageOfTimeCollectorIsRunningThreshold(final double threshold) {
      // The range is checked before the permission, so an out-of-range value raises
      // IllegalArgumentException even for a caller without "control". Both 0 and 100 are accepted.
      // NaN fails both comparisons and passes this check.
      if ((threshold < 0) || (threshold > 100)) {
          throw new IllegalArgumentException (Messages.getString ("lm.26",
              ("GarbageCollectorMXBeanImpl.setPercentageOfTimeCollectorIsRunningThreshold"),
              "threshold",Double.valueOf (threshold)));
      }
      SecurityManager sm = System.getSecurityManager();
      if (sm != null) {
        sm.checkPermission(new ManagementPermission("control"));
      }
      return this.garbageCollectorMXBeanInternal.setPercentageOfTimeCollectorIsRunningThreshold 
                                                   (this.name,threshold);
  }

  /**
   * Returns the percentage of time that this collector is running threshold
   * (inclusive) i.e. the higher limit value defined for the percentage of time
   * that this collector is running.
   * <p>
   *
   * @return The percentage of time that this collector is running threshold
   *      value (in the range 0.00 to 100.00), or a negative number.
   */
  @Override
  public double getPercentageOfTimeCollectorIsRunningThreshold() {
    return this.garbageCollectorMXBeanInternal.getPercentageOfTimeCollectorIsRunningThreshold (this.name);
  }

  /**
   * Tests if the percentage of time that the collector is running
   * threshold has been exceeded at the last completed measurement interval or
   * longer runs of multiple intervals and returns the resulting state.
   * 
   * @return the state of the collector is too busy: a <tt>boolean</tt> indicating
   *      whether the percentage of time that the collector is running is 
   *      higher than the threshold set for running too busy and has been 
   *      recorded at the end of at least one measured interval.
   */
  @Override
  public boolean isPercentageOfTimeCollectorIsRunningThresholdExceeded() {
    return this.garbageCollectorMXBeanInternal.isPercentageOfTimeCollectorIsRunningThresholdExceeded (this.name);
  }

  /**
   * Returns the number of times that the collector exceeded percentage of time
   * that the GC is running threshold value.
   * 
   * @return the number of times that the collector has exceeded the 
   *      percentage of time that this collector is running threshold.
   */
  @Override
  public long getPercentageOfTimeCollectorIsRunningThresholdExceededCount() {
    return this.garbageCollectorMXBeanInternal.getPercentageOfTimeCollectorIsRunningThresholdExceededCount (this.name);
  }

  /**
   * Allows the caller to set a threshold for longest individual collector
   * stop-the-world pause time <br>
   * When the specified threshold is over-reached, a notification is sent to any
   * listeners.
   * <p>
   * The collector longest individual pause threshold specifies a high water
   * mark for a single pause. If a single wall clock pause greater than this
   * value was observed, a notification should be sent to notify listeners. The
   * offending pause length will be noted as part of the notification sent.
   * <p>
   * The collector longest individual pause threshold does not relate to the
   * collector running time threshold notification. In fact, a concurrent
   * collector may run for long periods without pausing.
   *
   * @param threshold the duration of a single collector pause that would be
   *                  considered excessive by calling monitors; in seconds.
   * @return the result of setting the threshold.
   * @exception  SecurityException  if a security manager exists and the caller
   *                                does not have the "control" ManagementPermission.
   * @exception IllegalArgumentException If the threshold is not greater than
   * or equal to zero.
   */
  @Override
  public boolean setGarbageCollectionPauseDurationThreshold(final double threshold) {
    // Zero is accepted. NaN also passes because NaN < 0 is false.
    if (threshold < 0) {
      throw new IllegalArgumentException(Messages.getString("lm.27","GarbageCollectorMXBeanImpl.setGarbageCollectionPauseDurationThreshold",
                                                                      "threshold",Double.valueOf(threshold)));
   }
   SecurityManager sm = System.getSecurityManager();
   if (sm != null) {
      sm.checkPermission(new ManagementPermission("control"));
   }
   return this.garbageCollectorMXBeanInternal.setGarbageCollectionPauseDurationThreshold 
                                                (this.name,threshold);
  }
  /**
   * Returns the collector longest individual pause threshold for this
   * collector.
   * <p>
   * If a single wall clock pause greater than this value was observed for the
   * collector, a notification should be sent to notify listeners. The offending
   * pause length will be noted as part of the notification sent.
   *
   * @return the maximal length in seconds that a single GC pause must not
   *         exceed in order to avoid emitting a "pause duration threshold
   *         exceeded" notification. "exceeding" is defined in this case as
   *         being strictly above this threshold.
   */
  @Override
  public double getGarbageCollectionPauseDurationThreshold() {
    return this.garbageCollectorMXBeanInternal.getGarbageCollectionPauseDurationThreshold (this.name);
  }

  /**
   * Tests if the pause duration threshold has been exceeded
   * and returns the resulting state.
   *
   * @return the state of the pause exceeding the threshold: a {@code boolean} value indicating whether a stop the world
   *         pause was longer than the threshold set for the pause
   *         duration.
   */
  @Override
  public boolean isGarbageCollectionPauseDurationThresholdExceeded() {
    return this.garbageCollectorMXBeanInternal.isGarbageCollectionPauseDurationThresholdExceeded (this.name);
  }

  /**
   * Returns the number of times that the pause duration threshold was
   * exceeded.
   *
   * @return the number of times that the pause duration threshold was exceeded.
   */
  @Override
  public long getGarbageCollectionPauseDurationThresholdExceededCount() {
    return this.garbageCollectorMXBeanInternal.getGarbageCollectionPauseDurationThresholdExceededCount (this.name);
  }

  /**
   * Allows the caller to set a threshold for
   * collector collection time which when
   * reached will be reported by a notification.
   * <p>
   * The collector GC duration threshold notification mechanism is employed for
   * cases where summing pause times over a fixed interval is not useful. 
   * In particular concurrent GCs do not have useful
   * stop-the-world pause data but the GC can run for a long time without
   * stopping. The collection duration threshold notification mechanism 
   * is intended to cover that gap.
   * <p>
   * When the specified collection duration threshold (in seconds) of GC running
   * time is over-reached, a notification will be sent to any listeners.
   * The higher the threshold is, the less frequent the notifications will be.
   *
   * @param threshold the new amount of GC active time required between
   *                  notifications
   * @return the result of setting the threshold.
   * @exception IllegalArgumentException If the threshold is not greater than
   * or equal to zero.
   * @exception  SecurityException  if a security manager exists and the caller
   *                                does not have the "control" ManagementPermission.
   */
  @Override
  public boolean setGarbageCollectionDurationThreshold(final double threshold) {
    // Zero is accepted. NaN also passes because NaN < 0 is false.
    if (threshold < 0) {
      throw new IllegalArgumentException(Messages.getString("lm.27","GarbageCollectorMXBeanImpl.setGarbageCollectionDurationThreshold",
                                                                      "threshold",Double.valueOf(threshold)));
    }
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) {
      sm.checkPermission(new ManagementPermission("control"));
    }
    return this.garbageCollectorMXBeanInternal.setGarbageCollectionDurationThreshold 
                                                (this.name,threshold);
  }

  /** 
   * Returns the GC duration threshold for notifications based on running time
   * of this collector in seconds.
   *
   * @return the current GC duration threshold for notifications.
   */
  @Override
  public double getGarbageCollectionDurationThreshold() {
    return this.garbageCollectorMXBeanInternal.getGarbageCollectionDurationThreshold (this.name);
  }

  /**
   * Returns the number of times that the GC duration threshold was
   * exceeded.
   *
   * @return the number of times that the GC duration threshold was exceeded.
   */
  @Override
  public long getGarbageCollectionDurationThresholdExceededCount() {
    return this.garbageCollectorMXBeanInternal.getGarbageCollectionDurationThresholdExceededCount (this.name);
  }

  /**
   * Tests if the total GC duration threshold has been exceeded
   * and returns the resulting state.
   *
   * @return the state of the total collection exceeding the threshold: a {@code boolean} value is set if at least "threshold"
   *         seconds of GC running time had accumulated since the last time
   *         a notification was sent due to this mark being reached.
   */
  @Override
  public boolean isGarbageCollectionDurationThresholdExceeded() {
    return this.garbageCollectorMXBeanInternal.isGarbageCollectionDurationThresholdExceeded (this.name);
  }

  /**
   * Returns the details of the maximum pauses tracked by the collector.
   *
   * @return the maximum pause details recorded since the last reset.
   */
    @Override
  public PauseDetails[] getCollectorMaxPauseDetails() {
    return this.garbageCollectorMXBeanInternal.getCollectorMaxPauseDetails (this.name);
  }

  /**
   * Resets the Collector maximum pause details.
   * 
   * @return The Java VM time, in seconds, reported by the VM for this reset.
   * 
   * @exception  SecurityException  if a security manager exists and the caller
   *                                does not have the "control" ManagementPermission.
   */
  @Override
  public double resetCollectorMaxPauseDetails() {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) {
      sm.checkPermission(new ManagementPermission("control"));
    }
    return this.garbageCollectorMXBeanInternal.resetCollectorMaxPauseDetails (this.name);
  }
  
  /**
   * Returns the Java VM time, in seconds, at which the last call to
   * resetCollectorMaxPauseDetails() occurred.
   * 
   * @return the Java VM time, in seconds, at which the last call to
   *         resetCollectorMaxPauseDetails() occurred.
   */
  @Override
  public double getTimeOfLastResetCollectorMaxPauseDetails() {
    return this.garbageCollectorMXBeanInternal.getTimeOfLastResetCollectorMaxPauseDetails (this.name);
  }

  /**
   * Returns number of garbage collector threads.
   *
   * @return - number of garbage collector threads.
   */
  @Override
  public int getGarbageCollectorThreadCount() {
    return this.garbageCollectorMXBeanInternal.getGarbageCollectorThreadCount (this.name);
  }

  /**
   * Returns details of the last completed Garbage Collector (GC) Collection.
   *
   * @return GCDetails that corresponds to the last
   *      GC collection (or null if last GC collection data is not available)
   */
  @Override
  public GCDetails getLastGCDetails() {
    return this.garbageCollectorMXBeanInternal.getLastGCDetails (this.name);
  }

  /**
   * Sets the interval, in seconds, to wait before sending another
   * notification while a threshold remains continuously exceeded.
   *
   * @param secondsToWaitBeforeRenotify the length of interval, in seconds,
   *        between successive reports of exceeding on-going event conditions.
   * @return the result of setting the interval.
   * @exception  SecurityException  if a security manager exists and the caller
   *                                does not have the "control" ManagementPermission.
   * @exception IllegalArgumentException If the interval is not greater than
   * or equal to zero.
   *
   * @see #setPercentageOfTimeCollectorIsRunningThreshold
   */
  @Override
  public boolean setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(final long secondsToWaitBeforeRenotify) {
    // Zero is accepted. As in the other setters, validation runs before the security check.
    if (secondsToWaitBeforeRenotify < 0) {
      throw new IllegalArgumentException(Messages.getString("lm.27","GarbageCollectorMXBean.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                                                                      "secondsToWaitBeforeRenotify",Long.valueOf(secondsToWaitBeforeRenotify)));
    }
    SecurityManager sm = System.getSecurityManager();
    if (sm != null) {
      sm.checkPermission(new ManagementPermission("control"));
    }
    return this.garbageCollectorMXBeanInternal.setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded (this.name,secondsToWaitBeforeRenotify);
  }

  /**
   * Returns the interval, in seconds, to wait before sending another
   * notification while a threshold remains continuously exceeded.
   *
   * @return the length of interval between successive reports of exceeding on-going event conditions.
   */
  @Override
  public long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded() {
    return this.garbageCollectorMXBeanInternal.getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded (this.name);
  } 
  
  /**
   * {@inheritDoc}
   */
  @Override
  public MBeanNotificationInfo[] getNotificationInfo() {
    // All five notification types are reported under a single MBeanNotificationInfo, whose class
    // is javax.management.Notification.
    String[] types = new String[] { 
                     "com.lanmeno.zing.management.garbage.collector.collection.notification",
                     "com.lanmeno.zing.management.garbage.collector.application_thread_allocation_delayed.notification", 
                     "com.lanmeno.zing.management.garbage.collector.percentage_of_time_collector_is_running.threshold.exceeded",
                     "com.lanmeno.zing.management.garbage.collector.pause_duration.threshold.exceeded",
                     "com.lanmeno.zing.management.garbage.collector.collection_duration.threshold.exceeded"
    };

    String name = Notification.class.getName();
    String description = "Garbage Collector " + this.getName() + " Notification for Exceeding Threshold";
    MBeanNotificationInfo info =
        new MBeanNotificationInfo(types, name, description);
    return new MBeanNotificationInfo[] { info };
  }

	/**
	 * This is a non-static inner class, so each pair also holds a reference to the bean that
	 * created it.
	 */
	class GCNameObjectPair { 
		private String name;
		private GarbageCollectorMXBeanImpl gcMXBeanImpl;

		GCNameObjectPair (final String nameIn, final GarbageCollectorMXBeanImpl gcMXBeanImplIn) {
			this.name = nameIn;
			this.gcMXBeanImpl = gcMXBeanImplIn;
		}
		
		String getName () {
			return (this.name);
		}
		
		GarbageCollectorMXBeanImpl getGCMXBeanImpl () {
			return (this.gcMXBeanImpl);
		}
		
		/**
		 * Returns the bean on a name match and null otherwise, so callers treat a non-null result
		 * as a match. Matching is exact and case-sensitive.
		 */
		GarbageCollectorMXBeanImpl doesNameMatch (final String nameIn) {
			if (this.name.equals(nameIn)) return (this.gcMXBeanImpl);
			return (null);
		}
	}

	/**
	 * Lookups scan this list linearly; the initial capacity of 2 suits having only a few
	 * collectors. The list has no synchronization.
	 */
	private static List<GCNameObjectPair> gcNameObjectPairCollectors = new ArrayList<GCNameObjectPair> (2);

	private static void addCollectorToListOfCollectors (final GCNameObjectPair gcNameOPair) {
		for (final GCNameObjectPair currGCNO : GarbageCollectorMXBeanImpl.gcNameObjectPairCollectors) {
			if (currGCNO.doesNameMatch (gcNameOPair.getName()) != null) {
				System.err.println("GarbageCollectorMXBeanImpl.addCollectorToListOfCollectors attempt to add duplicate collector: " + gcNameOPair.getName());
				return;
			}
		}
		GarbageCollectorMXBeanImpl.gcNameObjectPairCollectors.add(gcNameOPair);
	}

	/**
	 * Returns null when no collector is registered under this name.
	 */
	private static GarbageCollectorMXBeanImpl getGCMXBeanImplFromName (final String nameInt) {
		for (final GCNameObjectPair currGCNO : GarbageCollectorMXBeanImpl.gcNameObjectPairCollectors) {
			if (currGCNO.doesNameMatch (nameInt) != null) {
				return (currGCNO.getGCMXBeanImpl());
			}
		}
		return (null);
	}

	/*
	 * Called from native code to deliver notifications. Looks up the
	 * GarbageCollectorMXBeanImpl registered under the collector name and dispatches
	 * to that instance. The argument signature of this function must exactly match
	 * the signature passed to setNotificationCallback.
	 */

	private static final String fromJVMCreateGarbageCollectorNotification = "fromJVMCreateGarbageCollectorNotification";
	/**
	 * Entry point for the VM, found by name and by the descriptor
	 * "(JLjava/lang/String;Ljava/lang/String;JLjava/lang/Object;)V". Renaming it or changing its
	 * parameter types breaks notification delivery. A collector name with no registered bean is
	 * dropped without any notice.
	 */
	public static void fromJVMCreateGarbageCollectorNotification (final long msSinceJVMstart, final String gcName, 
			                                                             final String notificationName, final long timesCrossed, 
			                                                             final Object dataObject) {
		 final GarbageCollectorMXBeanImpl gcMXBeanImpl = getGCMXBeanImplFromName (gcName);
		 if (gcMXBeanImpl == null) return;
		 gcMXBeanImpl.createGarbageCollectorNotification(msSinceJVMstart,notificationName,timesCrossed,dataObject);
	}

	private void createGarbageCollectorNotification( final long msSinceJVMstart, final String notificationName, 
            final long timesCrossed, final Object dataObject) {

		if (ManagementUtils.TRACE_NOTIFICATIONS) System.out.println("GarbageCollectorMXBeanImpl.createGarbageCollectorNotification " + 
		                                                            msSinceJVMstart + " listeners: "+hasListeners()+" "+this.getName()+
		                                                            " Reason: "+notificationName+" Times threshold crossed: "+timesCrossed);
		// Returns before building the Notification or converting VM data when nobody would receive
		// the result.
		if (hasListeners() == false) return;

		// The number of times the threshold was crossed serves as the sequence number, and the
		// milliseconds since JVM start serve as the timestamp.
		final Notification notification = new Notification (
		        notificationName,       // type
		        this.getObjectName(),   // source
		        timesCrossed,           // sequence number 
		        msSinceJVMstart,        // time stamp
		        this.getName());        // message
		GCDetails gcDetails = null;
		// A failed conversion leaves gcDetails null and the notification is still sent, only
		// without GC details; the exception is discarded.
		try {
			gcDetails = this.garbageCollectorMXBeanInternal.convertToGCDetails (this.getName(),dataObject);
		} catch (Exception ex) {};

		if (ManagementUtils.TRACE_NOTIFICATIONS) {
			if (gcDetails != null) {
				System.out.println ("MemoryPoolMXBeanImpl.createMemoryPoolNotification "+gcDetails.toString());
			}
			else {
				System.out.println ("MemoryPoolMXBeanImpl.createMemoryPoolNotification converion of GCDetails data from VM failed.");
			}
		}

		// The user data is open-type CompositeData, so remote JMX clients can read it without
		// these classes on their classpath.
		notification.setUserData (ManagementCompositeData.toGarbageCollectorNotificationInfoCompositeData (     
				new GarbageCollectorNotificationInfo (this.getName(), notificationName, timesCrossed, gcDetails)));
		this.sendNotification (notification);
	}


	@Override
	public synchronized void addNotificationListener (final NotificationListener notificationListener, 
                                                    final NotificationFilter notificationFilter,
                                                    final Object handback) {
		// The VM callback is enabled only when the listener count goes from zero to some, so
		// adding more listeners does not repeat the native call.
		final boolean bListenersB4Add = hasListeners();
		sAddNotificationListener (notificationListener,notificationFilter,handback);
		final boolean bListenersAftrAdd = hasListeners();
		if ((bListenersB4Add == false) && bListenersAftrAdd) {
			this.setNotificationEnabled (true);
		}
	}

	@Override
	public synchronized void removeNotificationListener (final NotificationListener notificationListener)
	throws ListenerNotFoundException {
		// The VM is disabled only when the last listener is removed; removing one of several
		// leaves notifications running.
		final boolean bListenersB4Remove = hasListeners();
		sRemoveNotificationListener (notificationListener);
		final boolean bListenersAftrRemoval = hasListeners();
		if (bListenersB4Remove && (bListenersAftrRemoval == false)) {
			this.setNotificationEnabled (false);		
		}
	}

	@Override
	public synchronized void removeNotificationListener (final NotificationListener notificationListener, 
                                                       final NotificationFilter notificationFilter,
                                                       final Object handback) throws ListenerNotFoundException {
		// Uses the same zero-crossing rule as the one-argument removal. A
		// ListenerNotFoundException leaves the enabled state unchanged.
		final boolean bListenersB4Remove = hasListeners();
		sRemoveNotificationListener (notificationListener, notificationFilter, handback);
		final boolean bListenersAftrRemoval = hasListeners();
		if (bListenersB4Remove && (bListenersAftrRemoval == false)) {
			this.setNotificationEnabled (false);		
		}
	}

  /**
   * The native callback is registered at most once per bean. Disabling later does not clear this
   * flag, so re-enabling skips the registration step.
   */
  private boolean setNotificationCallbackRegistered = false;
	private synchronized boolean setNotificationEnabled (final boolean bEnable) {
		if (ManagementUtils.TRACE_NOTIFICATIONS) System.out.println( 
				"garbageCollectorMXBeanImpl.setNotificationEnabled called enable: "+
				bEnable+" "+this.getName() + 
				" com/lanmeno/zing/impl/management/GarbageCollectorMXBeanImpl "+
				GarbageCollectorMXBeanImpl.fromJVMCreateGarbageCollectorNotification + // name of callback java function
				" (JLjava/lang/String;Ljava/lang/String;JLjava/lang/Object;)V" // signature of callback - must exactly match the called function.
				);

		if (bEnable) {
			if (this.setNotificationCallbackRegistered == false) {
				// The class path, method name and descriptor must match
				// fromJVMCreateGarbageCollectorNotification exactly for the VM to resolve the
				// callback.
				if (this.garbageCollectorMXBeanInternal.setNotificationCallback (this.getName(),       // collector name 
				                                                                 "com/lanmeno/zing/impl/management/GarbageCollectorMXBeanImpl", // class holding the callback 
				                                                                 GarbageCollectorMXBeanImpl.fromJVMCreateGarbageCollectorNotification, // name of callback java function
				                                                                 "(JLjava/lang/String;Ljava/lang/String;JLjava/lang/Object;)V") == false) { // signature of callback 
          System.err.println("ERROR: Zing MXBeans: GarbageCollectorMXBeanImpl.setNotificationEnabled failed to register callback");
          System.err.println("ERROR: Zing MXBeans: Notifications will not work");
          // If registration fails, the flag stays false, so the next enable tries to register
          // again.
          return (false);
        }
				this.setNotificationCallbackRegistered = true;
			}
			// Enabling is requested on every true call, even when the callback was already
			// registered.
			return (this.garbageCollectorMXBeanInternal.setNotificationEnabled (this.getName()));
		}
		else {
			return (this.garbageCollectorMXBeanInternal.setNotificationDisabled (this.getName()));
		}
	}
	
}
