package com.lanmeno.zing.internal.management;

import com.lanmeno.zing.management.MemoryPoolSizeType;
import com.lanmeno.zing.management.MemoryUsage;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Facade over management commands for memory pools: each method sends a named command for
 * objectType "Pool" with the pool name as the target. Only the current-usage readers and
 * convertToMemoryUsage catch exceptions; every other method lets failures from Utils propagate to
 * the caller.
 */
public final class MemoryPoolMXBeanInternal
{
  /**
   * Object type sent with every command; all commands in this class address pools by this type
   * plus the pool name.
   */
  private static final String objectType = "Pool";

  /**
   * Pattern for the timestamp printed when getCurrentMemoryUsage catches an exception, e.g. "Tue
   * Mar 05 14:07:09.123 UTC 2024".
   */
  private static final String dateTimeFormatString = "EEE MMM dd HH:mm:ss.SSS zzz yyyy";

  /**
   * Source tag passed to ExceptionHandler so a convertToMemoryUsage failure can be traced to this
   * method.
   */
  static final String MemoryPoolMXBeanInternal_convertToMemoryUsage = "MemoryPoolMXBeanInternal.convertToMemoryUsage";

  /**
   * Returns null instead of throwing when the command fails, so getCurrentUse, getCurrentSize,
   * getInitialReserved and getMemoryPoolSizeType can fall back to zero defaults. The null last
   * argument means no data is passed with the command.
   */
  public MemoryUsage getCurrentMemoryUsage(String poolName)
  {
    MemoryUsage memoryUsage = null;

    try
    {
      memoryUsage =
        Utils.makeCommandCall0ParametersAndReturnMemoryUsage(objectType,
                                                             poolName,
                                                             "getCurrentUsage",
                                                             null);
    }

    catch (Exception e)
    {
      // The exception is reported on stderr and then swallowed; callers see only the null return.
      long ourTime = System.currentTimeMillis();
      Date now = new Date(ourTime);
      // A new SimpleDateFormat is created for each failure because that class is not thread safe
      // and this method may be called concurrently.
      SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormatString);
      System.err.println("com.lanmeno.zing.management: Exception encountered during processing --------------------------");
      System.err.println("com.lanmeno.zing.management: Exception time:    " + sdf.format(now));
      // getCause may be null, which prints as "null"; the message and stack trace lines still
      // describe the failure.
      System.err.println("com.lanmeno.zing.management: Exception cause:   " + e.getCause());
      System.err.println("com.lanmeno.zing.management: Exception message: " + e.getMessage());
      StackTraceElement[] stackTraceElements = e.getStackTrace();
      for (StackTraceElement stackTraceElement : stackTraceElements)
      {
        System.err.println("com.lanmeno.zing.management: Stack trace:   " + stackTraceElement.toString());
      }
    }

    return(memoryUsage);
  }

  /**
   * This method returns the size type of the named memory pool.
   * @param poolName The name of the memory pool being queried.
   * @return The MemoryPoolSizeType of the memory pool, or the size type
   * for the value 0 if the current usage could not be obtained.
   */
  public MemoryPoolSizeType getMemoryPoolSizeType(String poolName)
  {
    // A failed lookup is mapped to UNINITIALIZED rather than null, so callers always
    // receive an enum value.
    MemoryUsage memoryUsage = getCurrentMemoryUsage(poolName);

    if (memoryUsage == null)
    {
      return(MemoryPoolSizeType.UNINITIALIZED);
    }

    else
    {
      return(memoryUsage.getMemoryPoolSizeType());
    }
  }

  /**
   * This method returns the amount of used memory for the named memory pool
   * at the current time
   * @param poolName The name of the memory pool being queried.
   * @return The current used memory for the named memory pool
   * in bytes, or 0 if the current usage could not be obtained.
   */
  public long getCurrentUse(String poolName)
  {
    // Zero stands in for a failed lookup, so a result of 0 cannot tell an empty pool from a failed
    // query.
    MemoryUsage memoryUsage = getCurrentMemoryUsage(poolName);

    if (memoryUsage == null)
    {
      return(0);
    }

    else
    {
      return(memoryUsage.getUsed());
    }
  }

  /**
   * This method returns the current size in bytes of the named
   * memory pool.
   * @param poolName The name of the memory pool being queried.
   * @return The current size of the named memory pool
   * in bytes, or 0 if the current usage could not be obtained.
   */
  public long getCurrentSize(String poolName)
  {
    // Same fallback as getCurrentUse: 0 when the usage could not be obtained.
    MemoryUsage memoryUsage = getCurrentMemoryUsage(poolName);

    if (memoryUsage == null)
    {
      return(0);
    }

    else
    {
      return(memoryUsage.getSize());
    }
  }

  /**
   * This method returns the amount of memory in bytes initially reserved
   * for the named memory pool.
   * @param poolName The name of the memory pool being queried.
   * @return The initially reserved memory of the named memory pool in bytes,
   * or 0 if the current usage could not be obtained.
   */
  public long getInitialReserved(String poolName)
  {
    // Same fallback as getCurrentUse: 0 when the usage could not be obtained.
    MemoryUsage memoryUsage = getCurrentMemoryUsage(poolName);

    if (memoryUsage == null)
    {
      return(0);
    }

    else
    {
      return(memoryUsage.getInitialReserved());
    }
  }

  /**
   * Returns the peak memory usage of the named memory pool since the
   * Java virtual machine started or the last call to resetPeakUsage.
   * @param poolName The name of the memory pool being queried
   * @return The peak memory usage of the named memory pool.
   */
  public MemoryUsage getPeakUsage(String poolName)
  {
    // Unlike getCurrentMemoryUsage, this has no catch, so exceptions reach the caller and no zero
    // default applies.
    return(Utils.makeCommandCall0ParametersAndReturnMemoryUsage(objectType,
                                                                poolName,
                                                                "getPeakUsage",
                                                                null));
  }

  /**
   * This method resets the peak memory usage of the named memory pool.
   * @param poolName The name of the memory pool being reset.
   * @return The double value returned by the command.
   */
  public double resetPeakUsage(String poolName)
  {
    // The reply is read as a double and passed through unchanged.
    return(Utils.makeCommandCall0ParametersAndReturnDouble(objectType,
                                                           poolName,
                                                           "resetPeakUsage"));
  }

  /**
   * This method returns the time in seconds of the last resetting of
   * the peak memory usage of the named memory pool.
   * @param poolName The name of the memory pool being queried.
   * @return The time in seconds returned by the command.
   */
  public double getTimeOfLastResetPeakUsageSec(String poolName)
  {
    // Value is in seconds as returned by the command, not milliseconds.
    return(Utils.makeCommandCall0ParametersAndReturnDouble(objectType,
                                                           poolName,
                                                           "getTimeOfLastResetPeakUsageSec"));
  }

  /**
   * This method returns the memory usage of the named memory pool at the
   * start of a collection.
   * @param poolName The name of the memory pool being queried.
   * @return The start of collection memory usage of the named memory pool.
   */
  public MemoryUsage getStartOfCollectionUsage(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnMemoryUsage(objectType,
                                                                poolName,
                                                                "getStartOfCollectionUsage",
                                                                null));
  }

  /**
   * This method returns the memory usage of the named memory pool at the
   * end of a collection.
   * @param poolName The name of the memory pool being queried.
   * @return The end of collection memory usage of the named memory pool.
   */
  public MemoryUsage getEndOfCollectionUsage(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnMemoryUsage(objectType,
                                                                poolName,
                                                                "getEndOfCollectionUsage",
                                                                null));
  }

  /**
   * This method returns the peak end of collection memory usage of the named
   * memory pool since the Java virtual machine started or the last
   * call to resetPeakEndOfCollectionUsage.
   * @param poolName The name of the memory pool being queried.
   * @return The peak end of collection memory usage of the named memory pool.
   */
  public MemoryUsage getPeakEndOfCollectionUsage(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnMemoryUsage(objectType,
                                                                poolName,
                                                                "getPeakEndOfCollectionUsage",
                                                                null));
  }

  /**
   * Reset the peak end of collection usage of the named memory pool.
   * @param poolName The name of the memory pool being reset
   * @return The double value returned by the command.
   */
  public double resetPeakEndOfCollectionUsage(String poolName)
  {
    // Pairs with getPeakEndOfCollectionUsage; the reply is passed through as a double.
    return(Utils.makeCommandCall0ParametersAndReturnDouble(objectType,
                                                           poolName,
                                                           "resetPeakEndOfCollectionUsage"));
  }

  /**
   * Return the time in seconds of the last resetting of the peak end of
   * collection memory usage of the named memory pool.
   * @param poolName The name of the memory pool being queried
   * @return The time in seconds returned by the command.
   */
  public double getTimeOfLastResetPeakEndOfCollectionUsageSec(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnDouble(objectType,
                                                           poolName,
                                                           "getTimeOfLastResetPeakEndOfCollectionUsageSec"));
  }

  /** Tests if this memory pool is valid.
   * @param poolName The name of the memory pool being queried.
   * @return true if this memory pool is still valid, and false if it is not. 
   */
  public boolean isValid(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "isValid"));
  }

  /**
   * Returns true if this memory pool supports an after collection use threshold.
   * @param poolName The memory pool being queried.
   * @return true if the threshold is supported, and false otherwise.
   */
  public boolean isAfterCollectionUseThresholdSupported(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "isAfterCollectionUseThresholdSupported"));
  }

  /**
   * This method sets the after collection use threshold
   * of the named memory pool to the given threshold value.
   * @param poolName The name of the memory pool being set
   * @param newValue The new threshold value.
   * @return true if the threshold is successfully set;
   * false otherwise.
   */
  public boolean setAfterCollectionUseThreshold(String poolName, long newValue)
  {
    // "threshold" is the parameter name expected by the command; the long is sent under that key.
    return(Utils.makeCommandCall1LongParameterAndReturnBoolean(objectType,
                                                               poolName,
                                                               "setAfterCollectionUseThreshold",
                                                               "threshold",
                                                               newValue));
  }

  /**
   * Returns the after collection use threshold of the named memory pool.
   * @param poolName The name of the memory pool being queried
   * @return The after collection use threshold of the named memory pool.
   */
  public long getAfterCollectionUseThreshold(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getAfterCollectionUseThreshold"));
  }

  /**
   * Returns the number of times that the after collection use threshold
   * has been exceeded.
   * @param poolName The memory pool being queried.
   * @return The number of times the after collection use threshold has been exceeded.
   */
  public long getAfterCollectionUseThresholdExceededCount(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getAfterCollectionUseThresholdExceededCount"));
  }

  /**
   * Returns true if the memory usage after
   * the last collection of this pool has reached or exceeded the after collection use threshold.
   * @param poolName The memory pool being queried.
   * @return true if the threshold is exceeded, and false otherwise.
   */
  public boolean isAfterCollectionUseThresholdExceeded(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "isAfterCollectionUseThresholdExceeded"));
  }

  /**
   * Returns true if this memory pool supports a use threshold.
   * @param poolName The memory pool being queried.
   * @return true if the threshold is supported, and false otherwise.
   */
  public boolean isUseThresholdSupported(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "isUseThresholdSupported"));
  }

  /**
   * This method sets the use threshold
   * of the named memory pool to the given threshold value.
   * @param poolName The name of the memory pool being set
   * @param newValue The new threshold value.
   * @return true if the threshold is successfully set;
   * false otherwise.
   */
  public boolean setUseThreshold(String poolName, long newValue)
  {
    // Uses the same "threshold" parameter key as the other threshold setters.
    return(Utils.makeCommandCall1LongParameterAndReturnBoolean(objectType,
                                                               poolName,
                                                               "setUseThreshold",
                                                               "threshold",
                                                               newValue));
  }

  /**
   * Returns the use threshold of the named memory pool.
   * @param poolName The name of the memory pool being queried
   * @return The use threshold of the named memory pool.
   */
  public long getUseThreshold(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getUseThreshold"));
  }

  /**
   * Returns the number of times that the use threshold has been exceeded.
   * @param poolName The memory pool being queried.
   * @return The number of times the use threshold has been exceeded.
   */
  public long getUseThresholdExceededCount(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getUseThresholdExceededCount"));
  }

  /**
   * Returns true if the memory usage of this
   * pool has reached or exceeded the use threshold.
   * @param poolName The memory pool being queried.
   * @return true if the threshold is exceeded, and false otherwise.
   */
  public boolean isUseThresholdExceeded(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "isUseThresholdExceeded"));
  }

  /**
   * Returns true if this memory pool supports a live set size threshold.
   * @param poolName The memory pool being queried.
   * @return true if the threshold is supported, and false otherwise.
   */
  public boolean isLiveSetSizeThresholdSupported(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "isLiveSetSizeThresholdSupported"));
  }

  /**
   * This method sets the live set size threshold
   * of the named memory pool to the given threshold value.
   * @param poolName The name of the memory pool being set
   * @param newValue The new threshold value.
   * @return true if the threshold is successfully set;
   * false otherwise.
   */
  public boolean setLiveSetSizeThreshold(String poolName, long newValue)
  {
    // Uses the same "threshold" parameter key as the other threshold setters.
    return(Utils.makeCommandCall1LongParameterAndReturnBoolean(objectType,
                                                               poolName,
                                                               "setLiveSetSizeThreshold",
                                                               "threshold",
                                                               newValue));
  }

  /**
   * Returns the live set size threshold of the named memory pool.
   * @param poolName The name of the memory pool being queried
   * @return The live set size threshold of the named memory pool.
   */
  public long getLiveSetSizeThreshold(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getLiveSetSizeThreshold"));
  }

  /**
   * Returns the number of times that the live set size threshold
   * has been exceeded.
   * @param poolName The memory pool being queried.
   * @return The number of times the live set size threshold has been exceeded.
   */
  public long getLiveSetSizeThresholdExceededCount(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getLiveSetSizeThresholdExceededCount"));
  }

  /**
   * Returns true if the live set size of this pool has reached or
   * exceeded the live set size threshold.
   * @param poolName The memory pool being queried.
   * @return true if the threshold is exceeded, and false otherwise.
   */
  public boolean isLiveSetSizeThresholdExceeded(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "isLiveSetSizeThresholdExceeded"));
  }

  /**
   * Converts the given data to a MemoryUsage.
   * @param poolName The name of the memory pool being queried
   * @param cd The data to convert.
   * @return The data converted to a MemoryUsage instance,
   * or null if the conversion failed with an exception.
   */
  public MemoryUsage convertToMemoryUsage(String poolName, java.lang.Object cd)
  {
    // Null is returned when the conversion throws.
    MemoryUsage memoryUsage = null;

    try
    {
      // The unlike the other getters, the caller's data cd is passed with the command instead of
      // null.
      memoryUsage =
        Utils.makeCommandCall0ParametersAndReturnMemoryUsage(objectType,
                                                             poolName,
                                                             "convertToMemoryUsage",
                                                             cd);
    }

    catch (Exception e)
    {
      // Failures go through the shared ExceptionHandler, unlike getCurrentMemoryUsage, which
      // prints its own report.
      ExceptionHandler.printDetailsOfRuntimeException(objectType,
                                                      poolName,
                                                      "convertToMemoryUsage",
                                                      MemoryPoolMXBeanInternal_convertToMemoryUsage,
                                                      e);
    }

    return(memoryUsage);
  }

  /**
   * Set the notification callback for the named memory pool,
   * using the given class name, the method to call, and the method signature.
   * @param poolName The name of the memory pool being set
   * @param className The name of the class that handles notifications.
   * @param notifyListenersMethodName The name of the method to be run in the given class for notifications.
   * @param signature The signature of the given method as a string.
   * @return true if the callback is successfully set; 
   * false otherwise.
   */
  public boolean setNotificationCallback(String poolName,
                                         String className,
                                         String notifyListenersMethodName,
                                         String signature)
  {
    // Sends three named string parameters; the method name travels under the key
    // "notifyListeners", not "notifyListenersMethodName".
    return(Utils.makeCommandCall3StringParametersAndReturnBoolean(objectType,
                                                                  poolName,
                                                                  "setNotificationCallback",
                                                                  "className",
                                                                  className,
                                                                  "notifyListeners",
                                                                  notifyListenersMethodName,
                                                                  "signature",
                                                                  signature));
  }

  /**
   * This method enables notification as defined in setNotificationCallback.
   * @param poolName The name of the memory pool being set
   * @return true if notification is enabled; false otherwise.
   */
  public boolean setNotificationEnabled(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "setNotificationEnabled"));
  }

  /**
   * This method disables notification as defined in setNotificationCallback.
   * @param poolName The name of the memory pool being set
   * @return true if notification is disabled; false otherwise.
   */
  public boolean setNotificationDisabled(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnBoolean(objectType,
                                                            poolName,
                                                            "setNotificationDisabled"));
  }

  /**
   * This method sets the interval to wait before sending a new notification
   * for the named pool if the threshold is continuously exceeded.
   * @param poolName The name of the memory pool being set
   * @param newValue The interval in seconds to wait before renotifying.
   * @return true if the interval to wait is successfully set;
   * false otherwise.
   */
  public boolean setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(String poolName,
                                                                                  long newValue)
  {
    // The value is in seconds and is sent under the key "secondsToWaitBeforeRenotify".
    return(Utils.makeCommandCall1LongParameterAndReturnBoolean(objectType,
                                                               poolName,
                                                               "setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                                                               "secondsToWaitBeforeRenotify",
                                                               newValue));
  }

  /**
   * Returns the interval to wait before renotifying if the threshold
   * in this memory pool is continuously exceeded.
   * @param poolName The name of the memory pool being queried
   * @return The number of seconds to wait before renotifying.
   */
  public long getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded"));
  }

  /**
   * This method sets the interval in seconds between use threshold checks
   * of the named memory pool.
   * @param poolName The name of the memory pool being set
   * @param newValue The interval in seconds between use threshold checks.
   * @return true if the interval is successfully set;
   * false otherwise.
   */
  public boolean setIntervalToWaitBetweenUseThresholdChecks(String poolName,
                                                            long newValue)
  {
    // The value is in seconds and is sent under the key "secondsBetweenUseThresholdChecks".
    return(Utils.makeCommandCall1LongParameterAndReturnBoolean(objectType,
                                                               poolName,
                                                               "setIntervalToWaitBetweenUseThresholdChecks",
                                                               "secondsBetweenUseThresholdChecks",
                                                               newValue));
  }

  /**
   * Returns the interval in seconds between use threshold checks
   * of the named memory pool.
   * @param poolName The name of the memory pool being queried
   * @return The number of seconds between use threshold checks.
   */
  public long getIntervalToWaitBetweenUseThresholdChecks(String poolName)
  {
    return(Utils.makeCommandCall0ParametersAndReturnLong(objectType,
                                                         poolName,
                                                         "getIntervalToWaitBetweenUseThresholdChecks"));
  }
}
