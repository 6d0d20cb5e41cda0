/*
 * Immutable record of one pause: its timestamp and total duration in seconds, its reason text, a
 * breakdown into phase times from acquiring the initial threads lock through waking threads again,
 * and a pause id. The constructor rejects any negative time or id. from rebuilds an instance from
 * JMX CompositeData, so remote data passes the same checks, and toString renders every field on
 * one line.
 */
package com.lanmeno.zing.management;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.InvalidKeyException;

public class PauseDetails {
    /**
     * Seconds since JVM start for this pause; toString labels it the pause timestamp.
     */
    private final double         elapsedTimeSinceJVMStartSec;
    /**
     * Total pause length in seconds; nothing requires it to equal or exceed the sum of the phase
     * times below.
     */
    private final double         durationSec;
    /**
     * Reason text, the only field left unchecked; it may be null, which toString prints as "null".
     */
    private final String         reason;
    /**
     * Phase times in seconds from here to timeToWakeupThreadsSec, each stored as given once the
     * constructor has checked that it is not negative.
     */
    private final double         initialThreadsLockAcquireTimeSec;
    private final double         collectorSuspendTimeSec;
    private final double         threadsNotifyTimeSec;
    private final double         timeForThreadsToSuspendSec;
    private final double         collectorSecondSuspendTimeSec;
    private final double         operationTimeSec;
    private final double         postOperationCleanupTimeSec;
    private final double         timeToWakeupThreadsSec;
    /**
     * Pause identifier; must be zero or more.
     */
    private final long         pauseId;

    /**
     * Checks run in parameter order and stop at the first failure, whose message names the
     * parameter and its value; durationSec of -0.5 gives "durationSec parameter = -0.5 is less
     * than zero". Zero is accepted everywhere, and a NaN time also passes because NaN < 0 is
     * false.
     */
    public PauseDetails(double elapsedTimeSinceJVMStartSec, double durationSec, String reason,
            double initialThreadsLockAcquireTimeSec, double collectorSuspendTimeSec, double threadsNotifyTimeSec,
            double timeForThreadsToSuspendSec, double collectorSecondSuspendTimeSec, double operationTimeSec,
            double postOperationCleanupTimeSec, double timeToWakeupThreadsSec, long pauseId) {
        if (elapsedTimeSinceJVMStartSec < 0) {
            throw new IllegalArgumentException("elapsedTimeSinceJVMStartSec parameter = " + elapsedTimeSinceJVMStartSec + " is less than zero");
        }

        if (durationSec < 0) {
            throw new IllegalArgumentException("durationSec parameter = " + durationSec + " is less than zero");
        }

        if (initialThreadsLockAcquireTimeSec < 0) {
            throw new IllegalArgumentException("initialThreadsLockAcquireTimeSec parameter = " + initialThreadsLockAcquireTimeSec + " is less than zero");
        }

        if (collectorSuspendTimeSec < 0) {
            throw new IllegalArgumentException("collectorSuspendTimeSec parameter = " + collectorSuspendTimeSec + " is less than zero");
        }

        if (threadsNotifyTimeSec < 0) {
            throw new IllegalArgumentException("threadsNotifyTimeSec parameter = " + threadsNotifyTimeSec + " is less than zero");
        }

        if (timeForThreadsToSuspendSec < 0) {
            throw new IllegalArgumentException("timeForThreadsToSuspendSec parameter = " + timeForThreadsToSuspendSec + " is less than zero");
        }

        if (collectorSecondSuspendTimeSec < 0) {
            throw new IllegalArgumentException("collectorSecondSuspendTimeSec parameter = " + collectorSecondSuspendTimeSec + " is less than zero");
        }
        if (operationTimeSec < 0) {
            throw new IllegalArgumentException("operationTimeSec parameter = " + operationTimeSec + " is less than zero");
        }
        if (postOperationCleanupTimeSec < 0) {
            throw new IllegalArgumentException("postOperationCleanupTimeSec parameter = " + postOperationCleanupTimeSec + " is less than zero");
        }
        if (timeToWakeupThreadsSec < 0) {
            throw new IllegalArgumentException("timeToWakeupThreadsSec parameter = " + timeToWakeupThreadsSec + " is less than zero");
        }
        if (pauseId < 0) {
            throw new IllegalArgumentException("pauseId parameter = " + pauseId + " is less than zero");
        }


        // Fields are assigned only after every check has passed, so a constructed object always
        // holds non-negative times and id.
        this.elapsedTimeSinceJVMStartSec = elapsedTimeSinceJVMStartSec;
        this.durationSec = durationSec;
        this.reason = reason;
        this.initialThreadsLockAcquireTimeSec = initialThreadsLockAcquireTimeSec;
        this.collectorSuspendTimeSec = collectorSuspendTimeSec;
        this.threadsNotifyTimeSec = threadsNotifyTimeSec;
        this.timeForThreadsToSuspendSec = timeForThreadsToSuspendSec;
        this.collectorSecondSuspendTimeSec = collectorSecondSuspendTimeSec;
        this.operationTimeSec = operationTimeSec;
        this.postOperationCleanupTimeSec = postOperationCleanupTimeSec;
        this.timeToWakeupThreadsSec = timeToWakeupThreadsSec;
        this.pauseId = pauseId;
    }

	/**
	 * Each getter returns its stored value unchanged; no value is derived.
	 */
	public double getElapsedTimeSinceJVMStartSec() {
        return elapsedTimeSinceJVMStartSec;
    }

    public double getDurationSec() {
        return durationSec;
    }

    public String getReason() {
        return reason;
    }

    public double getInitialThreadsLockAcquireTimeSec() {
        return initialThreadsLockAcquireTimeSec;
    }

    public double getCollectorSuspendTimeSec()  {
        return collectorSuspendTimeSec;
    }

    public double getThreadsNotifyTimeSec() {
        return threadsNotifyTimeSec;
    }

    public double getTimeForThreadsToSuspendSec() {
        return timeForThreadsToSuspendSec;
    }

    public double getCollectorSecondSuspendTimeSec() {
        return collectorSecondSuspendTimeSec;
    }

    public double getOperationTimeSec() {
        return operationTimeSec;
    }

    public double getPostOperationCleanupTimeSec() {
        return postOperationCleanupTimeSec;
    }

    public double getTimeToWakeupThreadsSec() {
        return timeToWakeupThreadsSec;
    }

    public long getPauseId() {
        return pauseId;
    }

    /**
     * Builds one line of label and value pairs in field order. The first label is "timestamp for
     * pause" rather than the field name. Doubles print through Double.toString, so 0.0015 shows as
     * 0.0015 but 0.0001 shows as 1.0E-4.
     */
    @Override
    public String toString() {
        StringBuffer toString = new StringBuffer();
        toString.append("timestamp for pause = ");
        toString.append(elapsedTimeSinceJVMStartSec);
        toString.append(" pause duration = ");
        toString.append(durationSec);
        toString.append(" reason = ");
        toString.append(reason);
        toString.append(" initialThreadsLockAcquireTimeSec = ");
        toString.append(initialThreadsLockAcquireTimeSec);
        toString.append(" collectorSuspendTimeSec = ");
        toString.append(collectorSuspendTimeSec);
        toString.append(" threadsNotifyTimeSec = ");
        toString.append(threadsNotifyTimeSec);
        toString.append(" timeForThreadsToSuspendSec = ");
        toString.append(timeForThreadsToSuspendSec);
        toString.append(" collectorSecondSuspendTimeSec = ");
        toString.append(collectorSecondSuspendTimeSec);
        toString.append(" operationTimeSec = ");
        toString.append(operationTimeSec);
        toString.append(" postOperationCleanupTimeSec = ");
        toString.append(postOperationCleanupTimeSec);
        toString.append(" timeToWakeupThreadsSec = ");
        toString.append(timeToWakeupThreadsSec);
        toString.append(" pauseId = ");
        toString.append(pauseId);
        return toString.toString();
    }

    /**
     * Null input gives null. Reads twelve keys named after the fields and unboxes each number, so
     * a null value throws NullPointerException, a value of another type throws ClassCastException
     * and a key the composite does not define becomes IllegalArgumentException. The constructor
     * then applies its sign checks, so a negative value also ends in IllegalArgumentException.
     */
    public static PauseDetails from(CompositeData cd) {
        if (cd == null) {
            return null;
        }
        try {
            double elapsedTimeSinceJVMStartSec = (Double) cd.get("elapsedTimeSinceJVMStartSec");
            double durationSec = (Double) cd.get("durationSec");
            String reason = (String) cd.get("reason");
            double initialThreadsLockAcquireTimeSec = (Double) cd.get("initialThreadsLockAcquireTimeSec");
            double collectorSuspendTimeSec = (Double) cd.get("collectorSuspendTimeSec");
            double threadsNotifyTimeSec = (Double) cd.get("threadsNotifyTimeSec");
            double timeForThreadsToSuspendSec = (Double) cd.get("timeForThreadsToSuspendSec");
            double collectorSecondSuspendTimeSec = (Double) cd.get("collectorSecondSuspendTimeSec");
            double operationTimeSec = (Double) cd.get("operationTimeSec");
            double postOperationCleanupTimeSec = (Double) cd.get("postOperationCleanupTimeSec");
            double timeToWakeupThreadsSec = (Double) cd.get("timeToWakeupThreadsSec");
            // pauseId must be stored as a Long; an Integer value fails the cast.
            long pauseId = (Long) cd.get("pauseId");
            return new PauseDetails(elapsedTimeSinceJVMStartSec, durationSec, reason, initialThreadsLockAcquireTimeSec,
                    collectorSuspendTimeSec, threadsNotifyTimeSec, timeForThreadsToSuspendSec,
                    collectorSecondSuspendTimeSec, operationTimeSec, postOperationCleanupTimeSec, timeToWakeupThreadsSec,
                    pauseId);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
