/*
 * Builds a table of hand-written JMX MBeanInfo descriptors, once, while the class initializes, for
 * five bean interfaces: garbage collector, memory, memory pool, time and memory manager. Each
 * entry is keyed by the interface's fully qualified name, and getMBeanInfo serves lookups from it.
 * Each add method fills fixed-size arrays of attribute, operation and notification descriptors and
 * stores one MBeanInfo that names the matching implementation class. The public helpers reach the
 * implementation beans through their static getInstance methods, and derive the pool and collector
 * lists by walking the memory bean's managers. isANotificationEmitter reads the same table to tell
 * whether an interface declares any notifications.
 */
package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.management.GarbageCollectorMXBean;
import com.lanmeno.zing.management.MemoryMXBean;
import com.lanmeno.zing.management.MemoryManagerMXBean;
import com.lanmeno.zing.management.MemoryPoolMXBean;
import com.lanmeno.zing.management.TimeMXBean;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.Notification;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

/**
 * Utilities shared by Zing's implementations of the JMX MXBeans.
 *
 * The MBeanInfo objects describing the attributes, operations and
 * notifications of these MBeans are defined programmatically here,
 * keyed by the name of the bean interface.
 */

@SuppressWarnings("unchecked")
public class ManagementMXBeanUtils {

    /**
     * Filled by buildInfoMap while the class initializes, so it is complete before any static
     * method can read it; no code here writes it afterwards. Keys are interface names such as
     * MemoryPoolMXBean.class.getName(), not implementation class names.
     */
    private static Map<String, MBeanInfo> infoMap = buildInfoMap();

    /**
     * Returns null for any name that no add method registered, for example an implementation class
     * name or any interface other than the five registered below.
     */
    static MBeanInfo getMBeanInfo(String beanInterfaceName) {
        return infoMap.get(beanInterfaceName);
    }

    private static Map<String, MBeanInfo> buildInfoMap() {
        // This local map shadows the field and becomes infoMap only after every entry is in place.
        HashMap<String, MBeanInfo> infoMap = new HashMap<String, MBeanInfo>();

        // Each call adds one entry under its own interface name, so the order of these calls does
        // not change the result. HashMap.put would silently replace an entry if two calls ever
        // used the same key.
        addGarbageCollectorBeanInfo(infoMap);

        addMemoryBeanInfo(infoMap);

        addMemoryPoolBeanInfo(infoMap);

        addTimeBeanInfo(infoMap);

        addMemoryManagerBeanInfo(infoMap);

        return infoMap;
    }

    /**
     * Describes the memory pool bean with 32 attributes, 7 operations and one notification
     * descriptor carrying three threshold notification types, stored under the MemoryPoolMXBean
     * interface name.
     */
    private static void addMemoryPoolBeanInfo(HashMap<String, MBeanInfo> map) {

        // Sized to exactly the 32 attributes written below. Adding one without growing the array
        // throws ArrayIndexOutOfBoundsException during class initialization, which reaches callers
        // as ExceptionInInitializerError; removing one leaves a null slot at the end.
        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[32];
        // Running index into attributes; after the last entry below it equals 32, the array
        // length.
        int i = 0;

        // The three booleans are isReadable, isWritable and isIs, in that order. Every attribute
        // in this class is readable. Array-valued attributes use the JVM name of String[], which
        // is "[Ljava.lang.String;".
        attributes[i++] = new MBeanAttributeInfo("MemoryManagerNames", String[].class.getName(),
                "Memory Manager Names",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Name", String.class.getName(),
                "Name of Memory Pool",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Type", String.class.getName(),
                "Memory Type (Process's memory from Java Heap or non Java Heap or System memory",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("MemoryPoolSizeType", String.class.getName(),
                "Memory Pool Size Type (FIXED, ELASTIC or UNINITIALIZED",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // Structured values such as memory usage are declared as CompositeData, the open type an
        // MXBean client receives, rather than as the implementation's own classes.
        attributes[i++] = new MBeanAttributeInfo("CurrentMemoryUsage", CompositeData.class.getName(),
                "Current MemoryUsage Metrics",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("CurrentUse", long.class.getName(),
                "Current Use",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("CurrentSize", long.class.getName(),
                "Current Size",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("InitialReserved", long.class.getName(),
                "Initial Memory Reserved",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PeakUsage", CompositeData.class.getName(),
                "Peak Memory Usage",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // Attributes ending in Sec are declared as double, so they can carry fractional seconds.
        attributes[i++] = new MBeanAttributeInfo("TimeOfLastResetPeakUsageSec", double.class.getName(),
                "Time Of Last Reset Peak Usage (Sec)",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("StartOfCollectionUsage", CompositeData.class.getName(),
                "Start Of Collection Usage",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("EndOfCollectionUsage", CompositeData.class.getName(),
                "End Of Collection Usage",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PeakEndOfCollectionUsage", CompositeData.class.getName(),
                "Peak End Of Collection Usage",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("TimeOfLastResetPeakEndOfCollectionUsageSec", double.class.getName(),
                "Time Of Last Reset Peak End Of Collection Usage (Sec)",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // isIs is true only for boolean attributes such as this one, meaning the getter is isValid
        // rather than getValid. MBeanAttributeInfo throws IllegalArgumentException if isIs is set
        // on a non-boolean type.
        attributes[i++] = new MBeanAttributeInfo("Valid", boolean.class.getName(),
                "Valid, Active, In-use Memory Pool",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        // ParentPool is a single name and ChildPools an array of names, both plain strings rather
        // than bean references, so a client follows the pool hierarchy by name.
        attributes[i++] = new MBeanAttributeInfo("ParentPool", String.class.getName(),
                "Parent Pool",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("ChildPools", String[].class.getName(),
                "Child Pools",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // This pool descriptor has five writable attributes: the three byte thresholds and the two
        // interval attributes further down. Each also has a matching set operation declared below;
        // the Count and Exceeded companions of each threshold are read-only.
        attributes[i++] = new MBeanAttributeInfo("AfterCollectionUseThreshold", long.class.getName(),
                "AfterCollectionUseThreshold",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("AfterCollectionUseThresholdExceededCount", long.class.getName(),
                "AfterCollectionUseThresholdExceededCount",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("UseThreshold", long.class.getName(),
                "UseThreshold",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("UseThresholdExceededCount", long.class.getName(),
                "UseThresholdExceededCount",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("LiveSetSizeThreshold", long.class.getName(),
                "LiveSetSizeThreshold",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("LiveSetSizeThresholdExceededCount", long.class.getName(),
                "LiveSetSizeThresholdExceededCount",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("AfterCollectionUseThresholdExceeded", boolean.class.getName(),
                "AfterCollectionUseThresholdExceeded",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("AfterCollectionUseThresholdSupported", boolean.class.getName(),
                "AfterCollectionUseThresholdSupported",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("UseThresholdExceeded", boolean.class.getName(),
                "UseThresholdExceeded",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("UseThresholdSupported", boolean.class.getName(),
                "UseThresholdSupported",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("LiveSetSizeThresholdExceeded", boolean.class.getName(),
                "LiveSetSizeThresholdExceeded",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("LiveSetSizeThresholdSupported", boolean.class.getName(),
                "LiveSetSizeThresholdSupported",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("IntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded", long.class.getName(),
                "IntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("IntervalToWaitBetweenUseThresholdChecks", long.class.getName(),
                "IntervalToWaitBetweenUseThresholdChecks",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        // Version is the last attribute in every descriptor built in this class.
        attributes[i++] = new MBeanAttributeInfo("Version", String.class.getName(),
                "Version of the MemoryPoolMXBean API",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs

        // Seven slots, filled with explicit indexes 0 to 6 instead of a counter. Inserting an
        // operation means growing the array and renumbering the later ones.
        MBeanOperationInfo[] operations = new MBeanOperationInfo[7];

        // The two no-argument reset operations share this empty parameter array; since it has no
        // elements, neither operation can be affected through it.
        MBeanParameterInfo[] parameters = new MBeanParameterInfo[0];
        // Reset operations take no arguments and declare a double return type. ACTION_INFO marks
        // an operation as both changing state and returning information.
        operations[0] = new MBeanOperationInfo("resetPeakUsage",
                "Reset Stored Peak MemoryUsage Value",
                parameters,
                double.class.getName(),
                MBeanOperationInfo.ACTION_INFO);
        operations[1] = new MBeanOperationInfo("resetPeakEndOfCollectionUsage",
                "Reset Stored Peak End Of Collection MemoryUsage Value",
                parameters,
                double.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        // A fresh array is allocated before each one-argument operation, so writing parameters[0]
        // never changes a signature already given to an earlier operation.
        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SetAfterThreshold",
                long.class.getName(),
                "After Collection Use Threshold in Bytes");
        // Each setter here declares a boolean return type and takes a single long, which the
        // descriptions give in bytes for the thresholds.
        operations[2] = new MBeanOperationInfo("setAfterCollectionUseThreshold",
                "Set After Collection Use Threshold (bytes)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SetUseThreshold",
                long.class.getName(),
                "Use Threshold in Bytes");
        operations[3] = new MBeanOperationInfo("setUseThreshold",
                "Set Use Threshold (bytes)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SetLiveThreshold",
                long.class.getName(),
                "Live Set Size Threshold in Bytes");
        operations[4] = new MBeanOperationInfo("setLiveSetSizeThreshold",
                "Set Live Set Size Threshold (bytes)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        // Both interval setters take whole seconds as a long, according to their parameter and
        // operation descriptions.
        parameters[0] = new MBeanParameterInfo("SecondsToWaitBeforeRenotify",
                long.class.getName(),
                "Seconds To Wait Before Renotify");
        operations[5] = new MBeanOperationInfo("setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                "Set Interval To Wait Before Renotify When Threshold Continuously Exceeded (seconds)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SecondsBetweenUseThresholdChecks",
                long.class.getName(),
                "Seconds.Between Use Threshold Checks");
        operations[6] = new MBeanOperationInfo("setIntervalToWaitBetweenUseThresholdChecks",
                "Set Interval To Wait Between Use Threshold Checks (seconds)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        // One descriptor can carry all three type strings because they share the same notification
        // class, javax.management.Notification.
        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[1];
        String[] notificationNames = {"com.lanmeno.zing.management.memory.use.threshold.exceeded",
                "com.lanmeno.zing.management.memory.use.after_collection.threshold.exceeded",
                "com.lanmeno.zing.management.memory.live_set_size.threshold.exceeded"};
        notifications[0] = new MBeanNotificationInfo(notificationNames,
                Notification.class.getName(), "Memory Pool Notification Event");


        // The implementation class name serves as both the class name and the description, and the
        // null argument means no constructors are advertised. A class literal's getName does not
        // run that class's static initializer, so building this table does not initialize the
        // beans.
        MBeanInfo mBeanInfo = new MBeanInfo(MemoryPoolMXBeanImpl.class.getName(),
                MemoryPoolMXBeanImpl.class.getName(),
                attributes,
                null,
                operations,
                notifications);
        // The key is the interface name even though the MBeanInfo names the implementation;
        // getMBeanInfo and isANotificationEmitter must therefore be given interface names.
        map.put(MemoryPoolMXBean.class.getName(), mBeanInfo);

    }

    /**
     * Describes the memory bean with 20 attributes, 7 operations and one notification descriptor
     * carrying two types, stored under the MemoryMXBean interface name.
     */
    private static void addMemoryBeanInfo(HashMap<String, MBeanInfo> map) {
        // Exactly 20 entries follow; the same sizing rule as for the pool attributes applies.
        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[20];

        int i = 0;

        attributes[i++] = new MBeanAttributeInfo("JavaHeapMemoryUsage", CompositeData.class.getName(),
                "Process Java Heap MemoryUsage Metrics",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("NonJavaHeapMemoryUsage", CompositeData.class.getName(),
                "Process Non-Java Heap MemoryUsage Metrics",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("JavaHeapUse", long.class.getName(),
                "Java Heap Use",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("NonJavaHeapUse", long.class.getName(),
                "Non-Java Heap Use",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("ApplicationObjectHeapUse", long.class.getName(),
                "Application Object Heap (New Generation and Old Generation) Use",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("ApplicationObjectHeapUsableMemory", long.class.getName(),
                "Application Object Heap (New Generation and Old Generation) Usable Memory",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("ApplicationObjectHeapMemoryPercentInUse", double.class.getName(),
                "Application Object Heap (New Generation and Old Generation) Percent of Usable Memory in Use",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PercentJavaHeapOccupiedAfterCollection", double.class.getName(),
                "Percent of Java Heap Memory Occupied after Garbage Collection",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("JavaHeapUsingMoreMemoryThanInitiallyReserved", boolean.class.getName(),
                "Java Heap Using More Memory than Initially Reserved",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        // Declared as int, unlike the cumulative count of finalizer allocations below, which is
        // long.
        attributes[i++] = new MBeanAttributeInfo("ObjectsPendingFinalizationCount", int.class.getName(),
                "Count of the Number of Objects Pending Finalization",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("ObjectsWithFinalizerCumulativeAllocationCount", long.class.getName(),
                "Cumulative Count of the Number of Allocations of Objects with a Finalizer",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("TimeOfLastResetObjectsWithFinalizerCumulativeAllocationCount", double.class.getName(),
                "Time of Reset of Cumulative Count of the Number of Allocations of Objects with a Finalizer",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // Verbose and DetailedVerbose are read-only here; they change only through the setVerbose
        // and setDetailedVerbose operations declared below.
        attributes[i++] = new MBeanAttributeInfo("Verbose", boolean.class.getName(),
                "Verbose GC Enabled (+PrintGC)",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("DetailedVerbose", boolean.class.getName(),
                "Detailed Verbose GC Enabled (+PrintGCDetails)",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PercentJavaHeapOccupiedAfterCollectionThresholdSupported", boolean.class.getName(),
                "Percent of Java Heap Occupied After Garbage Collection - Threshold Supported",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        // Unlike the pool thresholds, this threshold attribute is not writable; it changes only
        // through setPercentJavaHeapOccupiedAfterCollectionThreshold.
        attributes[i++] = new MBeanAttributeInfo("PercentJavaHeapOccupiedAfterCollectionThreshold", double.class.getName(),
                "Percent of Java Heap Occupied After Garbage Collection - Threshold",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PercentJavaHeapOccupiedAfterCollectionThresholdExceeded", boolean.class.getName(),
                "Percent of Java Heap Occupied After Garbage Collection - Threshold Exceeded",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PercentJavaHeapOccupiedAfterCollectionThresholdExceededCount", long.class.getName(),
                "Percent of Java Heap Occupied After Garbage Collection - Threshold Exceeded Count",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // This renotify interval is the only writable attribute in the memory descriptor.
        attributes[i++] = new MBeanAttributeInfo("IntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded", long.class.getName(),
                "IntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Version", String.class.getName(),
                "Version of the MemoryMXBean API",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs


        MBeanOperationInfo[] operations = new MBeanOperationInfo[7];

        MBeanParameterInfo[] parameters = new MBeanParameterInfo[0];
        // fullGC and newGenerationGC take no arguments and are the only operations in this class
        // that declare a void result.
        operations[0] = new MBeanOperationInfo("fullGC",
                "Force Garbage Collection of the Entire Collectible Java Heap",
                parameters,
                void.class.getName(),
                MBeanOperationInfo.ACTION_INFO);
        operations[1] = new MBeanOperationInfo("newGenerationGC",
                "Force Garbage Collection of the New Generation of the Java Heap",
                parameters,
                void.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("enable",
                boolean.class.getName(),
                "Enable Verbose GC");
        operations[2] = new MBeanOperationInfo("setVerbose",
                "Enable/Disable Verbose GC (PrintGC)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("enable",
                boolean.class.getName(),
                "Enable Detailed Verbose GC");
        operations[3] = new MBeanOperationInfo("setDetailedVerbose",
                "Enable/Disable Detailed Verbose GC (PrintGCDetails)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        // A new empty array is needed here because parameters still refers to the one-element
        // array used by setDetailedVerbose.
        parameters = new MBeanParameterInfo[0];
        operations[4] = new MBeanOperationInfo("resetObjectsWithFinalizerCumulativeAllocationCount",
                "Reset Cumulative Count of the Number of Allocations of Objects with a Finalizer",
                parameters,
                double.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        // The threshold is a double percentage, and its description allows values above 100.
        parameters[0] = new MBeanParameterInfo("percentJavaHeapOccupiedAfterCollectionThreshold",
                double.class.getName(),
                "Percent Java Heap Occupied After Collection Threshold [0 - 100+]");
        operations[5] = new MBeanOperationInfo("setPercentJavaHeapOccupiedAfterCollectionThreshold",
                "Set Percent Java Heap Occupied After Collection Threshold [0 - 100+]",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SecondsToWaitBeforeRenotify",
                long.class.getName(),
                "Seconds To Wait Before Renotify");
        operations[6] = new MBeanOperationInfo("setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                "Set Interval To Wait Before Renotify When Threshold Continuously Exceeded (seconds)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[1];
        // Two notification types share one descriptor: the after-collection occupancy threshold,
        // and the heap using more memory than it initially reserved.
        String[] notificationNames = {"com.lanmeno.zing.management.memory.percent_java_heap_occupied_after_collection.threshold.exceeded",
                "com.lanmeno.zing.management.memory.java_heap_using_more_than_initially_reserved"};
        notifications[0] = new MBeanNotificationInfo(notificationNames,
                Notification.class.getName(), "Memory Notification Event");


        MBeanInfo mBeanInfo = new MBeanInfo(MemoryMXBeanImpl.class.getName(),
                MemoryMXBeanImpl.class.getName(),
                attributes,
                null,
                operations,
                notifications);
        map.put(MemoryMXBean.class.getName(), mBeanInfo);

    }

    /**
     * Describes the time bean with four read-only attributes, three operations and no
     * notifications, stored under the TimeMXBean interface name.
     */
    private static void addTimeBeanInfo(HashMap<String, MBeanInfo> map) {
        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[4];

        int i = 0;

        attributes[i++] = new MBeanAttributeInfo("ElapsedTimeSinceJVMStartSec", double.class.getName(),
                "Elapsed Time Since the Start of the Zing VM or load of the Zing VM shared library (Sec)",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // The start time is a long count of milliseconds since 1970, while the elapsed time above
        // is a double in seconds. convertElapsedTimeSinceJVMStartSecToDateTimeString below takes
        // the elapsed-seconds form.
        attributes[i++] = new MBeanAttributeInfo("UnixTimeOfJVMStartMillis", long.class.getName(),
                "Start Time of Zing VM (millisec since 1970, Unix Time)",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("UnixTimeOfJVMStartAsDateTimeString", String.class.getName(),
                "Start Time of Zing VM (millisec since 1970, Unix Time) as a String Using Environment's Timezone",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Version", String.class.getName(),
                "Version of the TimeMXBean API",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs

        MBeanOperationInfo[] operations = new MBeanOperationInfo[3];

        MBeanParameterInfo[] parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("timeSec",
                double.class.getName(),
                "Time Since the Start of the Zing VM (seconds)");
        operations[0] = new MBeanOperationInfo("convertElapsedTimeSinceJVMStartSecToDateTimeString",
                "Convert Elapsed Time Since JVM Start (seconds) to Date-Time String",
                parameters,
                String.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        // setFormatForDateTimeString takes one String and setFormatForDateTimeStringToDefaultValue
        // takes none; both declare boolean results.
        parameters[0] = new MBeanParameterInfo("formatString",
                String.class.getName(),
                "Format String to use to Format Date-Time String");
        operations[1] = new MBeanOperationInfo("setFormatForDateTimeString",
                "Set Custom Format For Date-Time String",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        // A new empty array replaces the one-element array still held by parameters, so the
        // no-argument operation is not described as taking formatString.
        parameters = new MBeanParameterInfo[0];
        operations[2] = new MBeanOperationInfo("setFormatForDateTimeStringToDefaultValue",
                "Set Format String for Date-Time String to the Default Value",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        // No notifications are declared, so isANotificationEmitter returns false for TimeMXBean.
        MBeanNotificationInfo[] notifications = null;

        MBeanInfo mBeanInfo = new MBeanInfo(TimeMXBeanImpl.class.getName(),
                TimeMXBeanImpl.class.getName(),
                attributes,
                null,
                operations,
                notifications);
        map.put(TimeMXBean.class.getName(), mBeanInfo);

    }

    /**
     * Describes the memory manager bean with four read-only attributes only. The operations and
     * notifications arguments are both null, so this interface is also reported as not emitting
     * notifications.
     */
    private static void addMemoryManagerBeanInfo(HashMap<String, MBeanInfo> map) {

        // Four slots, all filled. The garbage collector descriptor starts with the first three of
        // these attributes, MemoryPoolNames, Name and Valid, with the same types and flags.
        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[4];
        int i = 0;

        attributes[i++] = new MBeanAttributeInfo("MemoryPoolNames", String[].class.getName(),
                "Names of the Memory Pools Managed by this Memory Manager",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Name", String.class.getName(),
                "Name of this Memory Manager",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Valid", boolean.class.getName(),
                "Valid, Active, In-use Memory Manager",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Version", String.class.getName(),
                "Version of the MemoryManagerMXBean API",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs

        MBeanInfo mBeanInfo = new MBeanInfo(MemoryManagerMXBeanImpl.class.getName(),
                MemoryManagerMXBeanImpl.class.getName(),
                attributes,
                null,
                null,
                null);
        map.put(MemoryManagerMXBean.class.getName(), mBeanInfo);

    }

    /**
     * Describes the garbage collector bean with 28 attributes, 7 operations and one descriptor
     * carrying five notification types, stored under the GarbageCollectorMXBean interface name.
     */
    private static void addGarbageCollectorBeanInfo(HashMap<String, MBeanInfo> map) {

        // Exactly 28 entries follow; adding one requires growing this array.
        MBeanAttributeInfo[] attributes = new MBeanAttributeInfo[28];
        int i = 0;

        attributes[i++] = new MBeanAttributeInfo("MemoryPoolNames", String[].class.getName(),
                "Names of the Memory Pools Managed by this Garbage Collector ",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Name", String.class.getName(),
                "Name of the Garbage Collector",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Valid", boolean.class.getName(),
                "Valid, Active, In-use Garbage Collector",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("CollectionCount", long.class.getName(),
                "Collection Count",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("DurationOfLastCompletedCollection", double.class.getName(),
                "Duration of Last Completed Collection",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("TimeOfLastCollectionEnd", double.class.getName(),
                "Time of Last Collection End",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("TimeOfPenultimateCollectionEnd", double.class.getName(),
                "Time of Penultimate Collection End",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("CollectorCumulativeRunningTimeSec", double.class.getName(),
                "Collector Cumulative Running Time (Sec)",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("CollectorCumulativePauseTimeSec", double.class.getName(),
                "Collector Cumulative Pause Time (Sec)",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("TimeOfLastResetCollectorCumulativeCounters", double.class.getName(),
                "Time of Last Reset for Collector Cumulative Counters",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PercentageOfTimeCollectorIsRunning", double.class.getName(),
                "Percentage of Time Collector is Running",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("HighestPercentageOfTimeCollectorIsRunning", double.class.getName(),
                "Highest Percentage of Time Collector is Running",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("TimeOfLastResetHighestPercentageOfTimeCollectorIsRunning", double.class.getName(),
                "Time of Last Reset of the Highest Percentage of Time Collector is Running",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // Declared as TabularData, the open type for table-shaped values, unlike the CompositeData
        // used for a single record such as LastGCDetails.
        attributes[i++] = new MBeanAttributeInfo("CollectorMaxPauseDetails", TabularData.class.getName(),
                "Collector's Maximum PauseDetails Metrics for each Collection-Related Safepoint",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("TimeOfLastResetCollectorMaxPauseDetails", double.class.getName(),
                "Time of Last Reset of the Collector's Maximum PauseDetails Metrics",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("GarbageCollectorThreadCount", int.class.getName(),
                "Garbage Collector Thread Count",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("LastGCDetails", CompositeData.class.getName(),
                "GCDetails Metrics for the Last Completed Garbage Collection by this Collector",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        // This descriptor has four writable attributes: the three thresholds and the renotify
        // interval. Each threshold has read-only Count and Exceeded companions.
        attributes[i++] = new MBeanAttributeInfo("PercentageOfTimeCollectorIsRunningThreshold", double.class.getName(),
                "Value of the Threshold at which a Notification is Generated for the Percentage of Time the Collector is Running",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PercentageOfTimeCollectorIsRunningThresholdExceededCount", long.class.getName(),
                "Number of Times the Value of the Threshold for the Percentage of Time the Collector is Running has been Exceeded",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("PercentageOfTimeCollectorIsRunningThresholdExceeded", boolean.class.getName(),
                "Was the Value of the Threshold for the Percentage of Time the Collector is Running Exceeded over the Interval Between the End of the Penultimate and Last Completed Collection for this Collector",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("GarbageCollectionPauseDurationThreshold", double.class.getName(),
                "Value of the Threshold at which a Notification is Generated for the Pause Duration",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("GarbageCollectionPauseDurationThresholdExceededCount", long.class.getName(),
                "Number of Times the Value of the Threshold for the Pause Duration has been Exceeded",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("GarbageCollectionPauseDurationThresholdExceeded", boolean.class.getName(),
                "Was the Value of the Threshold for the Pause Duration Exceeded over the Interval Between the End of the Penultimate and Last Completed Collection for this Collector",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("GarbageCollectionDurationThreshold", double.class.getName(),
                "Value of the Threshold at which a Notification is Generated for the Collection Duration",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("GarbageCollectionDurationThresholdExceededCount", long.class.getName(),
                "Number of Times the Value of the Threshold for the Collection Duration has been Exceeded",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("GarbageCollectionDurationThresholdExceeded", boolean.class.getName(),
                "Was the Value of the Threshold for the Collection Duration Exceeded over the Interval Between the End of the Penultimate and Last Completed Collection for this Collector",
                true,   // isReadable
                false,  // isWritable
                true);   // isIs
        attributes[i++] = new MBeanAttributeInfo("IntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded", long.class.getName(),
                "IntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                true,   // isReadable
                true,   // isWritable
                false);   // isIs
        attributes[i++] = new MBeanAttributeInfo("Version", String.class.getName(),
                "Version of the GarbageCollectorMXBean API",
                true,   // isReadable
                false,  // isWritable
                false);   // isIs

        MBeanOperationInfo[] operations = new MBeanOperationInfo[7];

        MBeanParameterInfo[] parameters = new MBeanParameterInfo[0];
        // The three resets take no arguments and declare a double return type, like the pool and
        // memory reset operations.
        operations[0] = new MBeanOperationInfo("resetCollectorCumulativeCounters",
                "Reset Collector Cumulative Counters",
                parameters,
                double.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[0];
        operations[1] = new MBeanOperationInfo("resetHighestPercentageOfTimeCollectorIsRunning",
                "Reset Highest Percentage of Time Collector is Running",
                parameters,
                double.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[0];
        operations[2] = new MBeanOperationInfo("resetCollectorMaxPauseDetails",
                "Reset Collector Max Pause Details",
                parameters,
                double.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        // All three threshold setters take a double: a percentage for this one, and seconds for
        // the pause-duration and collection-duration thresholds.
        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SetThreshold",
                double.class.getName(),
                "Threshold Value in Percent [0 - 100]");
        operations[3] = new MBeanOperationInfo("setPercentageOfTimeCollectorIsRunningThreshold",
                "Set Percentage of Time Collector is Running Threshold [1 - 100]",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SetThreshold",
                double.class.getName(),
                "Theshold Value in Seconds");
        operations[4] = new MBeanOperationInfo("setGarbageCollectionPauseDurationThreshold",
                "Set Garbage Collection Pause Duration Threshold (seconds)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SetThreshold",
                double.class.getName(),
                "Theshold Value in Seconds");
        operations[5] = new MBeanOperationInfo("setGarbageCollectionDurationThreshold",
                "Set Garbage Collection Duration Threshold (seconds)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        parameters = new MBeanParameterInfo[1];
        parameters[0] = new MBeanParameterInfo("SecondsToWaitBeforeRenotify",
                long.class.getName(),
                "Seconds To Wait Before Renotify");
        operations[6] = new MBeanOperationInfo("setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded",
                "Set Interval To Wait Before Renotify When Threshold Continuously Exceeded (seconds)",
                parameters,
                boolean.class.getName(),
                MBeanOperationInfo.ACTION_INFO);

        MBeanNotificationInfo[] notifications = new MBeanNotificationInfo[1];
        // Five notification types share one descriptor: a per-collection notification, an
        // allocation-delay notification, and the three threshold notifications that match the
        // writable thresholds above.
        String[] notificationNames = {"com.lanmeno.zing.management.garbage.collector.collection.notification",
                "com.lanmeno.zing.management.garbage.collector.application_thread_allocation_delayed.notification",
                "com.lanmeno.zing.management.garbage.collector.percentage_of_time_collector_is_running.threshold.exceeded",
                "com.lanmeno.zing.management.garbage.collector.pause_duration.threshold.exceeded",
                "com.lanmeno.zing.management.garbage.collector.collection_duration.threshold.exceeded"};
        notifications[0] = new MBeanNotificationInfo(notificationNames,
                Notification.class.getName(), "Garbage Collector Notification");


        MBeanInfo mBeanInfo = new MBeanInfo(GarbageCollectorMXBeanImpl.class.getName(),
                GarbageCollectorMXBeanImpl.class.getName(),
                attributes,
                null,
                operations,
                notifications);
        map.put(GarbageCollectorMXBean.class.getName(), mBeanInfo);

    }



    /**
     * Each of these four getters forwards to the implementation class's static getInstance. The
     * persistent profile and compilation beans have no entries in infoMap, so getMBeanInfo returns
     * null for them.
     */
    public static MemoryMXBeanImpl getMemoryBean() {
        return MemoryMXBeanImpl.getInstance();
    }

    public static TimeMXBeanImpl getTimeBean() {
        return TimeMXBeanImpl.getInstance();
    }

    public static PersistentProfileMXBeanImpl getPersistentProfileBean() {
        return PersistentProfileMXBeanImpl.getInstance();
    }

    public static CompilationMXBeanImpl getCompilationBean() {
        return CompilationMXBeanImpl.getInstance();
    }

    // Loaded reflectively; returns null when the class or its getInstance method is not available
    public static Object getConnectedCompilerClientBean() {
        // Naming the class by string keeps this file free of any compile-time reference to it.
        // Class.forName also initializes the class when it is found.
        String name = "com.lanmeno.zing.impl.management.ConnectedCompilerClientMXBeanImpl";
        try {
            Class clazz = Class.forName(name);
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            // invoke ignores its first argument when getInstance is static, so passing clazz there
            // has no effect. Any exception thrown inside getInstance arrives wrapped in
            // InvocationTargetException.
            return getInstance.invoke(clazz);
        }
        catch (ClassNotFoundException e) {
            // The class is absent from the class path.
            return null;
        }
        catch (NoSuchMethodException e) {
            return null;
        }
        catch (IllegalAccessException e) {
            // getDeclaredMethod also finds non-public methods, and no setAccessible call is made,
            // so a getInstance that is not accessible from here ends up in this branch.
            return null;
        }
        catch (InvocationTargetException e) {
            // Only these four checked exceptions are mapped to null. Unchecked exceptions and
            // errors, such as ExceptionInInitializerError from Class.forName, still propagate to
            // the caller.
            return null;
        }
    }

    public static List<MemoryManagerMXBean> getMemoryManagerMXBeans() {
        // Copies the managers into a new LinkedList, so callers can add or remove entries without
        // touching the list returned by the memory bean; the manager objects themselves are
        // shared.
        return new LinkedList<MemoryManagerMXBean>(getMemoryBean().getMemoryManagerMXBeans());
    }

    public static List<MemoryPoolMXBean> getMemoryPoolMXBeans() {
        // Pools are appended manager by manager, in the order the managers are returned. A pool
        // reported by two managers appears twice, because nothing removes duplicates.
        List<MemoryPoolMXBean> list = new LinkedList<MemoryPoolMXBean>();
        // The raw List cast is unchecked and lets the loop call
        // MemoryManagerMXBeanImpl.getMemoryPoolMXBeans. Every manager must therefore be a
        // MemoryManagerMXBeanImpl, otherwise the loop variable assignment throws
        // ClassCastException.
        for (MemoryManagerMXBeanImpl memoryManagerMXBean : (List<MemoryManagerMXBeanImpl>) (List) getMemoryManagerMXBeans()) {
            list.addAll(memoryManagerMXBean.getMemoryPoolMXBeans());
        }
        return list;
    }

    public static List<GarbageCollectorMXBean> getGarbageCollectorMXBeans()  {
        List<GarbageCollectorMXBean> list = new LinkedList<GarbageCollectorMXBean>();
        // Keeps only managers that also implement GarbageCollectorMXBean, preserving their order;
        // for example managers [A, GC1, GC2] give [GC1, GC2]. This loop reads the memory bean's
        // list directly rather than the copy made by getMemoryManagerMXBeans.
        for (MemoryManagerMXBean memoryManagerMXBean : getMemoryBean().getMemoryManagerMXBeans()) {
            if (memoryManagerMXBean instanceof GarbageCollectorMXBean) {
                list.add((GarbageCollectorMXBean)memoryManagerMXBean);
            }
        }
        return list;
    }

    /**
     * Pass the bean interface, not the implementation class: infoMap is keyed by interface names,
     * so MemoryPoolMXBeanImpl.class gives false while MemoryPoolMXBean.class gives true.
     */
    public static <T> boolean isANotificationEmitter(Class<T> clazz) {
        boolean isANotificationEmitter = false;
        // A null result, meaning the name was never registered, leaves the answer false.
        MBeanInfo info = ManagementMXBeanUtils.getMBeanInfo(clazz.getName());
        if (info != null) {
            MBeanNotificationInfo[] notificationInfo = info.getNotifications();
            // Both a null and an empty notifications array count as not emitting. Traced:
            // MemoryPoolMXBean has one descriptor, so length 1 gives true; TimeMXBean and
            // MemoryManagerMXBean were built with null notifications and give false.
            if (notificationInfo != null && notificationInfo.length > 0) {
                isANotificationEmitter = true;
            }
        }
        return isANotificationEmitter;
    }

}
