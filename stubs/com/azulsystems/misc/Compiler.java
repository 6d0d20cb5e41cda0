package com.azulsystems.misc;

import java.lang.management.ClassLoadingMXBean;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryManagerMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryType;
import java.lang.management.MemoryUsage;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * STAND-IN for the host VM's command hook, com.azulsystems.misc.Compiler.command(Object).
 *
 * No JVM on these machines has that hook, so this class answers each request of the library the
 * way the VM would, in the reply shapes that the library decodes, from the running JVM's own
 * management data (java.lang.management and com.sun.management). It keeps only the little state
 * that a VM keeps: thresholds, reset times, intervals, registered callbacks and what it saw of
 * past collections (HostState). It imports no class of the library: it reaches the library only
 * through the callbacks that the library registers, by reflection.
 *
 * A request is Object[2] { keys, values }: namespace, objectType, object, message, parameterCount,
 * then the parameters by name. A reply is an Object[] whose slot 0 is null, or an Exception when
 * the request could not be answered, and whose slot 1 is the count of returned values.
 */
public final class Compiler {

    /**
     * The MXBean API version that this stand-in supports: the library's own Version, 1.0.
     */
    static final long MAJOR_VERSION = 1;
    static final long MINOR_VERSION = 0;

    /** The key names of a memory usage, in the order of its value array. */
    static final String[] MEMORY_USAGE_KEYS = {
        "nameOfMemoryPool", "memoryPoolSizeType", "initialReserved", "size", "used", "time"
    };

    /** The key names of a pause. */
    static final String[] PAUSE_KEYS = { "timeSec", "durationSec", "reason" };

    private static final String[] MANAGER_KEYS = { "name", "internalID", "isGC" };

    private static final String[] POOL_KEYS = {
        "name", "memoryType", "parentPool", "childPools", "supportsMemoryUseThreshold",
        "supportsAfterCollectionMemoryUseThreshold", "supportsLiveSetSizeThreshold"
    };

    private Compiler() {
    }

    /**
     * Answers one request. Never throws: a request that fails or that is not known gets a reply
     * whose slot 0 is an Exception naming it.
     */
    public static Object command(Object request) {
        String name = "?";
        try {
            Object[] pair = (Object[]) request;
            Object[] keys = (Object[]) pair[0];
            Object[] values = (Object[]) pair[1];
            Map<String, Object> parameters = new HashMap<String, Object>();
            for (int i = 5; i < keys.length; i++) {
                parameters.put((String) keys[i], values[i]);
            }
            String namespace = (String) values[0];
            String objectType = (String) values[1];
            String object = (String) values[2];
            String message = (String) values[3];
            name = namespace + "/" + objectType + "/" + object + "/" + message;
            HostState.start();
            Object[] reply = answer(namespace, objectType, object, message, parameters);
            if (reply == null) {
                return new Object[] { new UnsupportedOperationException("VM stand-in: unknown request " + name), 0L };
            }
            return reply;
        } catch (Exception e) {
            return new Object[] { new IllegalStateException("VM stand-in: request " + name + " failed: " + e, e), 0L };
        }
    }

    private static Object[] answer(String namespace, String objectType, String object, String message,
                                   Map<String, Object> parameters) throws Exception {
        if (namespace.equals("Profile")) {
            return Profile.answer(message, parameters);
        }
        if (!namespace.equals("ZingJMM")) {
            return null;
        }
        if (objectType.equals("ZingJMM") && object.equals("Utils")) {
            if (message.equals("verifyZingMXBeanVersion")) {
                long major = (Long) parameters.get("MajorVersion");
                long minor = (Long) parameters.get("MinorVersion");
                return simple(major == MAJOR_VERSION && minor <= MINOR_VERSION);
            }
            return null;
        }
        switch (objectType) {
        case "Memory":
            return Memory.answer(object, message, parameters);
        case "Pool":
            return Pools.answer(object, message, parameters);
        case "Manager":
            return managerAnswer(object, message);
        case "Collector":
            Object[] reply = managerAnswer(object, message);
            return (reply != null) ? reply : Collectors.answer(object, message, parameters);
        case "Time":
            return timeAnswer(message);
        case "Compilation":
            return Compilation.answer(message);
        default:
            return null;
        }
    }

    /** The messages that every manager answers, a collector too. */
    private static Object[] managerAnswer(String managerName, String message) {
        if (message.equals("getMemoryPools")) {
            MemoryManagerMXBean manager = manager(managerName);
            List<Object[]> rows = new ArrayList<Object[]>();
            for (String poolName : manager.getMemoryPoolNames()) {
                MemoryPoolMXBean pool = Pools.pool(poolName);
                rows.add(new Object[] {
                    pool.getName(),
                    Integer.valueOf(pool.getType() == MemoryType.HEAP ? 0 : 1),
                    null,
                    null,
                    pool.isUsageThresholdSupported(),
                    pool.isCollectionUsageThresholdSupported(),
                    pool.isCollectionUsageThresholdSupported()
                });
            }
            return list(POOL_KEYS, rows);
        }
        if (message.equals("isValid")) {
            return simple(manager(managerName).isValid());
        }
        return null;
    }

    private static Object[] timeAnswer(String message) {
        if (message.equals("getElapsedTimeSec")) {
            return simple(now());
        }
        if (message.equals("getJVMStartTimeMillis")) {
            return simple(ManagementFactory.getRuntimeMXBean().getStartTime());
        }
        return null;
    }

    /** Answers getMemoryManagers: the host's memory managers in their order. */
    static Object[] memoryManagers() {
        List<Object[]> rows = new ArrayList<Object[]>();
        List<MemoryManagerMXBean> managers = ManagementFactory.getMemoryManagerMXBeans();
        for (int i = 0; i < managers.size(); i++) {
            MemoryManagerMXBean manager = managers.get(i);
            rows.add(new Object[] { manager.getName(), Integer.valueOf(i), manager instanceof GarbageCollectorMXBean });
        }
        return list(MANAGER_KEYS, rows);
    }

    static MemoryManagerMXBean manager(String name) {
        for (MemoryManagerMXBean manager : ManagementFactory.getMemoryManagerMXBeans()) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new IllegalArgumentException("no memory manager " + name);
    }

    // ----------------------------------------------------------------------------- replies

    /** A reply of one value. */
    static Object[] simple(Object value) {
        return new Object[] { null, 1L, null, value };
    }

    /** A reply of N rows under one key array. */
    static Object[] list(Object[] keys, List<Object[]> rows) {
        Object[] reply = new Object[3 + rows.size()];
        reply[1] = Long.valueOf(rows.size());
        reply[2] = keys;
        for (int i = 0; i < rows.size(); i++) {
            reply[3 + i] = rows.get(i);
        }
        return reply;
    }

    /** A reply of one memory usage. */
    static Object[] memoryUsage(String name, MemoryUsage usage) {
        return new Object[] { null, 1L, MEMORY_USAGE_KEYS, memoryUsageValues(name, usage) };
    }

    /**
     * The values of a memory usage: initialReserved is the host's init (0 where undefined), size is
     * committed, FIXED where max equals committed, else ELASTIC.
     */
    static Object[] memoryUsageValues(String name, MemoryUsage usage) {
        if (usage == null) {
            usage = new MemoryUsage(0, 0, 0, -1);
        }
        long sizeType = (usage.getMax() == usage.getCommitted()) ? 1L : 2L;
        return new Object[] {
            name, sizeType, Math.max(0L, usage.getInit()), usage.getCommitted(), usage.getUsed(), now()
        };
    }

    /** Seconds since the JVM started. */
    static double now() {
        return ManagementFactory.getRuntimeMXBean().getUptime() / 1000.0;
    }

    // ----------------------------------------------------------------------------- callbacks

    /**
     * A static method of the library that the VM calls to notify: registered by class name with
     * slashes, method name and descriptor, called only while enabled.
     */
    static final class Callback {
        private volatile Method method;
        volatile boolean enabled;
        volatile long renotifyIntervalSec;

        /** Registers the method; false where no such static method exists. */
        boolean register(Map<String, Object> parameters) {
            String className = ((String) parameters.get("className")).replace('/', '.');
            String methodName = (String) parameters.get("notifyListeners");
            String signature = (String) parameters.get("signature");
            try {
                Class<?> c = Class.forName(className, true, Compiler.class.getClassLoader());
                for (Method m : c.getMethods()) {
                    if (m.getName().equals(methodName) && descriptor(m).equals(signature)) {
                        method = m;
                        return true;
                    }
                }
            } catch (ClassNotFoundException e) {
                // not found: the registration fails
            }
            return false;
        }

        /** Calls the library, where a method is registered and enabled. */
        void call(String objectName, String type, long count, Object payload) {
            Method m = method;
            if (m == null || !enabled) {
                return;
            }
            try {
                m.invoke(null, ManagementFactory.getRuntimeMXBean().getUptime(), objectName, type, count, payload);
            } catch (Exception e) {
                System.err.println("VM stand-in: notification callback " + m + " failed: " + e);
            }
        }

        /** Answers setNotificationCallback, setNotificationEnabled and setNotificationDisabled. */
        Object[] answer(String message, Map<String, Object> parameters) {
            switch (message) {
            case "setNotificationCallback":
                return simple(register(parameters));
            case "setNotificationEnabled":
                enabled = true;
                return simple(true);
            case "setNotificationDisabled":
                enabled = false;
                return simple(true);
            case "setIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded":
                renotifyIntervalSec = (Long) parameters.get("secondsToWaitBeforeRenotify");
                return simple(true);
            case "getIntervalToWaitBeforeRenotifyWhenThresholdContinuouslyExceeded":
                return simple(renotifyIntervalSec);
            default:
                return null;
            }
        }
    }

    private static String descriptor(Method m) {
        StringBuilder sb = new StringBuilder("(");
        for (Class<?> c : m.getParameterTypes()) {
            sb.append(descriptor(c));
        }
        return sb.append(")").append(descriptor(m.getReturnType())).toString();
    }

    private static String descriptor(Class<?> c) {
        if (c == long.class) return "J";
        if (c == int.class) return "I";
        if (c == double.class) return "D";
        if (c == boolean.class) return "Z";
        if (c == void.class) return "V";
        if (c.isArray()) return c.getName().replace('.', '/');
        return "L" + c.getName().replace('.', '/') + ";";
    }

    /**
     * One threshold of the VM: its value, whether the last check exceeded it, how often checks
     * have, and when it last notified. A threshold of 0 is not set and is never exceeded.
     */
    static final class Threshold {
        volatile double value;
        volatile boolean exceeded;
        volatile long exceededCount;
        private double lastNotifiedSec = -1;

        /**
         * Checks a figure against the threshold; true when a notification is due: on the first
         * check that exceeds it, and again while it stays exceeded once the renotify interval has
         * passed.
         */
        synchronized boolean check(double figure, long renotifyIntervalSec) {
            boolean wasExceeded = exceeded;
            exceeded = (value > 0) && (figure > value);
            if (!exceeded) {
                return false;
            }
            exceededCount++;
            double t = now();
            if (!wasExceeded || (renotifyIntervalSec > 0 && t - lastNotifiedSec >= renotifyIntervalSec)) {
                lastNotifiedSec = t;
                return true;
            }
            return false;
        }
    }

    // ----------------------------------------------------------------------------- profile, compilation

    /** Namespace "Profile": the host runs with no persistent profile. */
    static final class Profile {
        static Object[] answer(String message, Map<String, Object> parameters) {
            switch (message) {
            case "generateReport":
                return simple(report());
            case "printReport":
                System.out.print(report());
                return simple(true);
            case "getOverallVmClassCount":
                return simple(ManagementFactory.getClassLoadingMXBean().getTotalLoadedClassCount());
            case "getProfileClassMatchCount":
            case "getProfileClassMatchPercent":
            case "getProfileTier1CompilesPercent":
            case "getProfileTier2CompilesPercent":
                // Answered for includeGenerated true and false alike: without a profile, nothing
                // matches it.
                return (parameters.get("includeGenerated") instanceof Boolean) ? simple(0L) : null;
            default:
                return null;
            }
        }

        static String report() {
            ClassLoadingMXBean classes = ManagementFactory.getClassLoadingMXBean();
            return "Persistent profile report\n"
                + "  persistent profile in use:         no\n"
                + "  overall VM class count:            " + classes.getTotalLoadedClassCount() + "\n"
                + "  profile class match count:         0\n"
                + "  profile class match percent:       0\n"
                + "  profile tier 1 compiles percent:   0\n"
                + "  profile tier 2 compiles percent:   0\n";
        }
    }

    /** objectType "Compilation": the host's JIT compiler. */
    static final class Compilation {
        static Object[] answer(String message) throws Exception {
            java.lang.management.CompilationMXBean compilation = ManagementFactory.getCompilationMXBean();
            if (compilation == null && message.equals("isCompilationTimeMonitoringSupported")) {
                // A host without a JIT compiler (-Xint) monitors no compilation time.
                return simple(false);
            }
            switch (message) {
            case "getName":
                return simple(compilation.getName());
            case "isCompilationTimeMonitoringSupported":
                return simple(compilation.isCompilationTimeMonitoringSupported());
            case "getTotalCompilationTime":
                return simple(compilation.getTotalCompilationTime());
            case "getTotalOutstandingCompiles":
                return simple(countQueuedCompiles());
            case "getTotalPerformedTier1Compiles":
                return simple(countCompiledMethods(1, 3));
            case "getTotalPerformedTier2Compiles":
                return simple(countCompiledMethods(4, 4));
            case "getTotalPerformedProfileDrivenTier1Compiles":
            case "getTotalPerformedProfileDrivenTier2Compiles":
                return simple(0L);
            default:
                return null;
            }
        }

        private static String diagnosticCommand(String operation) throws Exception {
            return (String) ManagementFactory.getPlatformMBeanServer().invoke(
                new ObjectName("com.sun.management:type=DiagnosticCommand"), operation,
                new Object[] { new String[0] }, new String[] { String[].class.getName() });
        }

        /** The entries of the compile queues: lines that start with a compile id. */
        private static long countQueuedCompiles() throws Exception {
            long count = 0;
            boolean inQueue = false;
            for (String line : diagnosticCommand("compilerQueue").split("\n")) {
                if (line.endsWith("compile queue:")) {
                    inQueue = true;
                } else if (inQueue && line.trim().matches("\\d+ .*")) {
                    count++;
                }
            }
            return count;
        }

        /** The methods in the code list ("id level state method [...]") compiled at these levels. */
        private static long countCompiledMethods(int lowestLevel, int highestLevel) throws Exception {
            long count = 0;
            for (String line : diagnosticCommand("compilerCodelist").split("\n")) {
                String[] fields = line.trim().split(" ");
                if (fields.length > 3 && fields[1].matches("\\d+")) {
                    int level = Integer.parseInt(fields[1]);
                    if (level >= lowestLevel && level <= highestLevel) {
                        count++;
                    }
                }
            }
            return count;
        }
    }
}
