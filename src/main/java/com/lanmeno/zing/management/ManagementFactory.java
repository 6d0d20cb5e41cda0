package com.lanmeno.zing.management;

import com.lanmeno.zing.impl.management.ManagementFactoryHelper;
import com.lanmeno.zing.impl.management.ManagementMXBeanUtils;
import com.lanmeno.zing.impl.management.ManagementUtils;
import com.lanmeno.zing.impl.management.MemoryManagerMXBeanImpl;
import com.lanmeno.zing.impl.management.OpenTypeMappingIHandler;
import com.lanmeno.zing.impl.management.internal.nls.Messages;

import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.management.InstanceAlreadyExistsException;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerPermission;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationEmitter;
import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

/**
 * <p>
 * The <tt>com.lanmeno.zing.management.ManagementFactory</tt> class accesses certain
 * Zing-specific Management beans.
 * <p>
 * The <tt>ManagementFactory</tt> complements the existing
 * <tt>java.lang.management.ManagementFactory</tt> by providing methods that can be used
 * to access Zing-specific MXBeans.
 * <p>
 * The method {@link #getPlatformMBeanServer} is called during startup of the Zing MXBeans
 * to register the Zing MXBeans with the MBeanServer and to check for issues that arise if
 * the permissions required for creating the MBeanServer are not present.
 * <p>
 * The <tt>ManagementFactory</tt> class provides methods for getting MXBeans of the following types:
 *
 * <ul>
 * <li>{@link GarbageCollectorMXBean}:
 * To access the <i>Garbage Collector</i> MXBeans.
 * <li>{@link MemoryManagerMXBean}:
 * To access the <i>Memory Manager</i> MXBeans.
 * <li>{@link MemoryPoolMXBean}:
 * To access the <i>Memory Pool</i> MXBeans.
 * <li>{@link MemoryMXBean}:
 * To access the <i>Memory</i> MXBean.
 * <li>{@link TimeMXBean}:
 * To access the <i>Time</i> MXBean.
 * <li>{@link PersistentProfileMXBean}:
 * To access the <i>PersistentProfile</i> MXBean.
 * <li><tt>ConnectedCompilerClientMXBean</tt>:
 * To access the <i>ConnectedCompilerClient</i> MXBean.
 * <li>{@link CompilationMXBean}:
 * To access the <i>Compilation</i> MXBean.
 * </ul>
 *
 * <p>
 * MXBeans can be accessed locally via the platform MBeanServer
 * or remotely through proxies created by {@link #newPlatformMXBeanProxy}.
 * <p>
 * All of these methods require the system property
 * <tt>com.lanmeno.zing.management.useZingMXBeans</tt> to be set to <tt>true</tt>.
 * <p>
 * <h4>The <a name="MXBeanNames">Management Interface</a></h4>
 * <blockquote>
 * The attributes and operations exposed in each Zing MXBean are defined in
 * a management interface.
 * </blockquote>
 */
public class ManagementFactory {
    static public final String GARBAGE_COLLECTOR_MXBEAN_DOMAIN_TYPE =
        "com.lanmeno.zing:type=GarbageCollector";        
    static public final String MEMORY_MANAGER_MXBEAN_DOMAIN_TYPE =
        "com.lanmeno.zing:type=MemoryManager";        
    static public final String MEMORY_MXBEAN_NAME =
        "com.lanmeno.zing:type=Memory";        
    static public final String MEMORY_POOL_MXBEAN_DOMAIN_TYPE =
        "com.lanmeno.zing:type=MemoryPool";        
    static public final String TIME_MXBEAN_NAME =
        "com.lanmeno.zing:type=Time";        
    static public final String PERSISTENT_PROFILE_MXBEAN_NAME =
        "com.lanmeno.zing:type=PersistentProfile";        
    static public final String CONNECTED_COMPILER_CLIENT_MXBEAN_NAME =
        "com.lanmeno.zing:type=ConnectedCompilerClient";        
    static public final String COMPILATION_MXBEAN_NAME =
        "com.lanmeno.zing:type=Compilation";        

    /**
     * Set once, inside the class lock, to the server from java.lang.management.ManagementFactory;
     * every later call returns this same instance.
     */
    private static MBeanServer platformServer;
    /**
     * Maps each Zing MXBean interface name to its ObjectName, or to the domain and type prefix for
     * beans that can have several instances; verifyNamedMXBean uses it to check proxy names.
     */
    private static Map<String, String> interfaceNameLookupTable = new HashMap<String, String>();
    /**
     * Interfaces named here are checked by prefix, because their ObjectNames carry an extra
     * ",name=..." key; all other interfaces must match their ObjectName exactly.
     */
    private static Set<String> multiInstanceBeanNames;
    /**
     * Read only once, in the static initializer, so changing the system property after the class
     * has loaded has no effect.
     */
    private static boolean USE_ZING_MXBEANS;
    /**
     * Set to true only by initializeZingMXBeans, after getPlatformMBeanServer returns. Until then,
     * every getPlatformMBeanServer call runs registerPlatformBeans again, and the isRegistered
     * checks keep those repeat runs from registering a bean twice.
     */
    private static boolean comLanmenoZingManagementIsInitialized;

    static {
        // initialize the interface lookup table ('name' of MBean to interface name)
        // key=interface name; value=name (as in its ObjectName)
        interfaceNameLookupTable.put("com.lanmeno.zing.management.MemoryMXBean", MEMORY_MXBEAN_NAME);
        // The multi-instance entries hold only "domain:type=X"; registerPlatformBeans adds
        // ",name=" to build each bean's full ObjectName.
        interfaceNameLookupTable.put("com.lanmeno.zing.management.GarbageCollectorMXBean", GARBAGE_COLLECTOR_MXBEAN_DOMAIN_TYPE);
        interfaceNameLookupTable.put("com.lanmeno.zing.management.MemoryManagerMXBean", MEMORY_MANAGER_MXBEAN_DOMAIN_TYPE);
        interfaceNameLookupTable.put("com.lanmeno.zing.management.MemoryPoolMXBean", MEMORY_POOL_MXBEAN_DOMAIN_TYPE);
        interfaceNameLookupTable.put("com.lanmeno.zing.management.TimeMXBean", TIME_MXBEAN_NAME);
        interfaceNameLookupTable.put("com.lanmeno.zing.management.PersistentProfileMXBean", PERSISTENT_PROFILE_MXBEAN_NAME);
        interfaceNameLookupTable.put("com.lanmeno.zing.management.ConnectedCompilerClientMXBean", CONNECTED_COMPILER_CLIENT_MXBEAN_NAME);
        interfaceNameLookupTable.put("com.lanmeno.zing.management.CompilationMXBean", COMPILATION_MXBEAN_NAME);
        // Keep a list of the MXBeans that can have multiple instantiations
        multiInstanceBeanNames = new HashSet<String>();
        // Must stay in step with the lookup table above. An interface in this set but not in the
        // table would give a null prefix and a NullPointerException in verifyNamedMXBean.
        multiInstanceBeanNames.add("com.lanmeno.zing.management.GarbageCollectorMXBean");
        multiInstanceBeanNames.add("com.lanmeno.zing.management.MemoryManagerMXBean");
        multiInstanceBeanNames.add("com.lanmeno.zing.management.MemoryPoolMXBean");
        // The default for USE_ZING_MXBEANS is 'false'
        // This can be set/changed by setting the system property 'com.lanmeno.zing.management.useZingMXBeans'
        USE_ZING_MXBEANS = checkZingMXBeanProperty();
        // Already false by default; set explicitly so the state at class load is plain to see.
        comLanmenoZingManagementIsInitialized = false;
    }

    /**
     * Only static members; not meant to be instantiated.
     */
    private ManagementFactory() {
    }

    /**
     * Returns the list of {@link GarbageCollectorMXBean} objects
     * in the Java virtual machine.
     * Each GarbageCollectorMXBean object has a name returned by
     * {@link MemoryManagerMXBean#getName} which can be used when
     * constructing an {@link ObjectName} to access it via a MBeanServer.
     *
     * @return a list of <tt>GarbageCollectorMXBean</tt> objects.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static java.util.List<GarbageCollectorMXBean> getGarbageCollectorMXBeans() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        // The check above runs on every call, so when the Zing MXBeans are disabled this getter
        // and all the others fail fast instead of returning an empty list or null.
        return ManagementMXBeanUtils.getGarbageCollectorMXBeans();
    }

    /**
     * Returns the list of {@link MemoryManagerMXBean} objects
     * in the Java virtual machine.
     * Each MemoryManagerMXBean object has a name returned by
     * {@link MemoryManagerMXBean#getName} which can be used when
     * constructing an {@link ObjectName} to access it via a MBeanServer.
     *
     * @return a list of <tt>MemoryManagerMXBeans</tt> objects.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static java.util.List<MemoryManagerMXBean> getMemoryManagerMXBeans() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        return ManagementMXBeanUtils.getMemoryManagerMXBeans();
    }

    /**
     * Returns the {@link MemoryMXBean} object for
     * the Java virtual machine.
     *
     * @return a {@link MemoryMXBean} object.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static MemoryMXBean getMemoryMXBean() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        return ManagementMXBeanUtils.getMemoryBean();
    }

    /**
     * Returns a list of {@link MemoryPoolMXBean} objects in the
     * Java virtual machine.
     * Each MemoryPoolMXBean object has a name returned by
     * {@link MemoryPoolMXBean#getName} which can be used when
     * constructing an {@link ObjectName} to access it via a MBeanServer.
     *
     * @return a list of <tt>MemoryPoolMXBean</tt> objects.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static java.util.List<MemoryPoolMXBean> getMemoryPoolMXBeans() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        return ManagementMXBeanUtils.getMemoryPoolMXBeans();
    }

    /**
     * Returns the {@link TimeMXBean} object for the Java virtual machine.
     *
     * @return a {@link TimeMXBean} object.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static TimeMXBean getTimeMXBean() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        return ManagementMXBeanUtils.getTimeBean();
    }

    /**
     * Returns the {@link PersistentProfileMXBean} object for the Java virtual machine.
     *
     * @return a {@link PersistentProfileMXBean} object.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static PersistentProfileMXBean getPersistentProfileMXBean() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        return ManagementMXBeanUtils.getPersistentProfileBean();
    }

    /**
     * Returns the ConnectedCompilerClient MXBean object for the Java virtual machine.
     *
     * @return the ConnectedCompilerClient MXBean object.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static Object getConnectedCompilerClientMXBean() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        return ManagementMXBeanUtils.getConnectedCompilerClientBean();
    }

    /**
     * Returns the {@link CompilationMXBean} object for the Java virtual machine.
     *
     * @return a {@link CompilationMXBean} object.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static CompilationMXBean getCompilationMXBean() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        return ManagementMXBeanUtils.getCompilationBean();
    }

    /**
     * Returns whether the system property "com.lanmeno.zing.management.useZingMXBeans"
     * enabled the Zing MXBeans, as read once during class initialization.
     *
     * @return True if the Zing MXBeans are enabled; False otherwise.
     */
    private static boolean isUseZingMXBeansSetToTrue() {
        // Returns the cached flag and does not read the property again.
        return USE_ZING_MXBEANS;
    }

    /**
     * Reads the system property "com.lanmeno.zing.management.useZingMXBeans" with privileges.
     *
     * @return boolean True if the property is set to "true" or to an empty value; False otherwise
     */
    private static boolean checkZingMXBeanProperty() {
        // Runs privileged so that reading the property succeeds even when the caller's protection
        // domain lacks PropertyPermission.
        return AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
                @Override
                public Boolean run() {
                    String propZingMXBeans = "com.lanmeno.zing.management.useZingMXBeans";
                    try {
                        String propVal = System.getProperty(propZingMXBeans);
                        // When ManagementUtils.TRACE is set, the raw property value is printed, so
                        // a mistyped value such as "TRUE" can be spotted. The comparison below is
                        // case-sensitive.
                        if (ManagementUtils.TRACE) System.out.println("INITIALIZATION: " + propZingMXBeans + ": " + propVal);
                        if (propVal == null) {
                            return false;
                        }
                        // An empty value, as given by "-Dcom.lanmeno.zing.management.useZingMXBeans"
                        // with no "=true", also enables the beans. Any other value, "TRUE"
                        // included, disables them.
                        if (propVal.equals("true") || propVal.equals("")) {
                            return true;
                        }
                        return false;
                    } catch (Exception ex) {
                        // Any failure while reading the property is reported once and treated as
                        // disabled, so class initialization does not fail.
                        System.err.println("ManagementFactory.checkZingMXBeanProperty failed");
                    }
                    return false;
                }
            });
    }

    /**
     * Checks that the Zing MXBeans have been enabled through the system property
     * "com.lanmeno.zing.management.useZingMXBeans".
     *
     * @return True if Zing MXBeans are enabled.
     *
     * @throws RuntimeMBeanException if the Zing MXBeans are not enabled.
     */
    private static boolean checkAndReturnIfUseZingMXBeansNotSpecified() {
        // Callers ignore the return value; the method either returns true or throws, so it is used
        // only as a guard.
        if (isUseZingMXBeansSetToTrue()) {
            // USE_ZING_MXBEANS has been set to true
            return true;
        } else {
            // USE_ZING_MXBEANS has not been set to true; the runtime configuration
            // is not correct, so throw an exception back to the caller.
            throw new RuntimeMBeanException(new RuntimeException(new Throwable(Messages.getString("lm.30"))));
        }
    }

    /**
     * Print a suggested solution to solving the security policy issues related to starting
     * the Zing MXBeans, listing the permissions they require.
     */
    private static void printPermissionsProblemSolutionMessage() {
        System.err.println("THIS INFORMATION IS ONLY REQUIRED WHEN THERE IS A PROBLEM STARTING THE ZING");
        System.err.println("VM THAT HAS BEEN SHOWN TO BE CAUSED BY JAVA SECURITY POLICY ISSUES IN THE");
        System.err.println("ENVIRONMENT RELATED TO THE INITIALIZATION OF ZING MONITORING AND");
        System.err.println("MANAGEMENT'S MXBEANS.");
        System.err.println("");
        System.err.println("If you want to use the Zing Monitoring and Management MXBeans then you");
        System.err.println("can follow the following steps, but also be aware of the impact of the.");
        System.err.println("required changes on your current security policies.");
        System.err.println("");
        System.err.println("You will need to create a ~/.java.policy file (or add to it, if the file");
        System.err.println("already exists) or make similar changes elsewhere in your environment.");
        System.err.println("If using a .java.policy file then you will also need to check to ensure");
        System.err.println("that you have an entry:");
        System.err.println("  policy.url.2=file:${user.home}/.java.policy");
        System.err.println("in the $JAVA_HOME/jre/lib/security/java.security file.");
        System.err.println("");
        System.err.println("Here are the permissions required to be added to the .java.policy file to");
        System.err.println("enable Zing Monitoring and Mangement MXBeans:");
        System.err.println("");
        System.err.println("grant codeBase \"file:<$JAVA_HOME>/etc/extensions/mxbeans/agents/ZingJMM.jar\" {");
        System.err.println("  // 1. ** YOU MUST MAKE THE FOLLOWING SUBSTITUTION **");
        System.err.println("  //    Substitute the string '<$JAVA_HOME>' with the value of JAVA_HOME");
        System.err.println("  // 2. Add the contents of the modified version of this file to: ~/.java.policy for testing");
        System.err.println("  // 3. Add to the appropriate file controlling security for your application's environment after testing.");
        System.err.println("");
        System.err.println("  // Required for start-up of Zing Monitoring and Management's Zing MXBeans");
        String permissionPrefix="permission javax.management";
        // The doubled quotes make each printed permission line valid policy-file syntax, for
        // example: permission javax.management.MBeanServerPermission "createMBeanServer";
        System.err.format("  %s.MBeanServerPermission %s;%n", permissionPrefix, "\"createMBeanServer\"");
        System.err.format("  %s.MBeanTrustPermission %s;%n", permissionPrefix, "\"register\"");
        String mbeanPermissionPrefix=permissionPrefix + ".MBeanPermission \"com.lanmeno.zing.impl.management.";
        String [] zingMemoryMXBeanNames = {"Memory", "MemoryPool", "GarbageCollector", "MemoryManager"};
        List<String> zingMemoryMXBeanNameList = new ArrayList<String>(Arrays.asList(zingMemoryMXBeanNames));
        Iterator<String> zingMemoryMXBeanNameIter = zingMemoryMXBeanNameList.iterator();
        while (zingMemoryMXBeanNameIter.hasNext()) {
            String zingMemoryMXBeanName = zingMemoryMXBeanNameIter.next();
            // Prints one registerMBean permission line for each name in the array above. For
            // "Memory" the target is
            // "com.lanmeno.zing.impl.management.MemoryMXBeanImpl#-[com.lanmeno.zing:type=Memory]".
            System.err.format("  %sMemoryMXBeanImpl#-[com.lanmeno.zing:type=%s]\", \"registerMBean\";%n",
                              mbeanPermissionPrefix, zingMemoryMXBeanName);
        }
        // Write out the rest individually because they don't fit the same naming pattern.
        System.err.format("  %sTimeMXBeanImpl#-[com.lanmeno.zing:type=Time]\", \"registerMBean\";%n",
                          mbeanPermissionPrefix);
        System.err.format("  %sPersistentProfileMXBeanImpl#-[com.lanmeno.zing:type=PersistentProfile]\", \"registerMBean\";%n",
                          mbeanPermissionPrefix);
        System.err.format("  %sConnectedCompilerClientMXBeanImpl#-[com.lanmeno.zing:type=ConnectedCompilerClient]\", \"registerMBean\";%n",
                          mbeanPermissionPrefix);
        // Uses the COMPILATION_MXBEAN_NAME constant, while the lines above write their ObjectNames
        // out by hand. Renaming one of those constants will not update the matching printed line.
        System.err.format("  %sCompilationMXBeanImpl#-[%s]\", \"registerMBean\";%n",
                          mbeanPermissionPrefix, COMPILATION_MXBEAN_NAME);
        // Names of the Zing memory pools.
        String [] zingMemoryPoolNameValues = {"System Total Memory",
                                              "System Linux Memory",
                                              "System Zing Memory",
                                              "Native Heap",
                                              "Java Heap",
                                              "Code Cache",
                                              "GenPauseless New Gen",
                                              "GenPauseless Old Gen",
                                              "GenPauseless Perm Gen",
                                              "Java Internal",
                                              "Java System"};
        List<String> zingMemoryPoolNamesList = new ArrayList<String>(Arrays.asList(zingMemoryPoolNameValues));
        Iterator<String> zingMemoryPoolNamesIter = zingMemoryPoolNamesList.iterator();
        while (zingMemoryPoolNamesIter.hasNext()) {
            String zingMemoryPoolName = zingMemoryPoolNamesIter.next();
            // The printed ObjectName puts name before type. This is the same name that
            // registerPlatformBeans builds as "type=MemoryPool,name=...", because ObjectName key
            // order does not affect equality.
            System.err.format("  %sMemoryPoolMXBeanImpl#-[com.lanmeno.zing:name=%s,type=MemoryPool]\", \"registerMBean\";%n",
                              mbeanPermissionPrefix, zingMemoryPoolName);
        }
        // Write out the GC names individually because they don't fit the same naming pattern.
        System.err.format("  %sGarbageCollectorMXBeanImpl#-[com.lanmeno.zing:name=GPGC New,type=GarbageCollector]\", \"registerMBean\";%n",
                          mbeanPermissionPrefix);
        System.err.format("  %sGarbageCollectorMXBeanImpl#-[com.lanmeno.zing:name=GPGC Old,type=GarbageCollector]\", \"registerMBean\";%n",
                          mbeanPermissionPrefix);
        String [] zingMemoryManagerNameValues = {"CodeCache",
                                                 "JavaInternal",
                                                 "JavaSystem",
                                                 "JavaHeap",
                                                 "SystemTotal",
                                                 "SystemLinux",
                                                 "ZingSystemTools",
                                                 "NativeHeap"};
        List<String> zingMemoryManagerNamesList = new ArrayList<String>(Arrays.asList(zingMemoryManagerNameValues));
        Iterator<String> zingMemoryManagerNamesIter = zingMemoryManagerNamesList.iterator();
        while (zingMemoryManagerNamesIter.hasNext()) {
            String zingMemoryManagerName = zingMemoryManagerNamesIter.next();
            System.err.format("  %sMemoryManagerMXBeanImpl#-[com.lanmeno.zing:name=%s,type=MemoryManager]\", \"registerMBean\";%n",
                              mbeanPermissionPrefix, zingMemoryManagerName);
            }
        System.err.println("");
        System.err.println("  // Required to allow Zing Monitoring and Management's Zing MXBeans operations");
        System.err.println("  permission com.lanmeno.zing.management.ManagementPermission \"control\";");
        System.err.println("};");
 }

    /**
     * Returns the platform MBeanServer obtained from
     * <tt>java.lang.management.ManagementFactory</tt>, registering the
     * Zing MXBeans with it if that has not been done yet.
     * If the permissions for creating or obtaining the MBeanServer are missing,
     * a description of the required permissions is printed and the VM exits.
     *
     * @return the platform MBeanServer.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     */
    public static MBeanServer getPlatformMBeanServer() {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        // USE_ZING_MXBEANS is true and we will cause the PlatformMBeanServer to be setup.
        if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeanServer: INITIALIZATION enter");
        // Test if permissions are good for this operation
        SecurityManager sm = System.getSecurityManager();
        // Without a SecurityManager no check is made, and only the server lookup below can fail.
        if (sm != null) {
            try {
            MBeanServerPermission perm = new MBeanServerPermission("createMBeanServer");
            sm.checkPermission(perm);
            } catch (Exception ex) {
                System.err.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeanServer check for permissions for creating the MBean Server failed");
                System.err.println("Message: " + ex.getMessage());
                ex.printStackTrace(System.err);
                System.err.println("");
                printPermissionsProblemSolutionMessage();
                // A missing permission ends the whole VM, not just this call, after printing the
                // grant block the user needs to add.
                System.exit(1);
            }
        }
        // The lock covers both creating the server once and registering the beans, so concurrent
        // callers cannot register the same beans twice.
        synchronized (ManagementFactory.class) {
            if (platformServer == null) {
                try {
                    platformServer = java.lang.management.ManagementFactory.getPlatformMBeanServer();
                } catch (Exception ex) {
                    System.err.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeanServer call to obtain server reference to the MBean Server failed");
                    System.err.println("Message: " + ex.getMessage());
                    ex.printStackTrace(System.err);
                    System.err.println("");
                    printPermissionsProblemSolutionMessage();
                    // A failure to get the platform server is treated like a permission problem:
                    // the same guidance is printed and the VM exits.
                    System.exit(1);
                }
            }
            // While initializeZingMXBeans is still running, this flag is false, so registration
            // runs from that path as well. The class lock is reentrant, so the nested call from
            // initializeZingMXBeans does not deadlock.
            if (!comLanmenoZingManagementIsInitialized) {
                if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeanServer: INITIALIZATION Preparing to register the PlatformServer");
                // Registration runs privileged, so the MBeanPermission and MBeanTrustPermission
                // grants are checked against this code's own protection domain and not against the
                // caller's.
                AccessController.doPrivileged(new PrivilegedAction<Object>() {
                        @Override
                        public Object run() {
                            registerPlatformBeans(platformServer);
                            return null;
                        }
                    });
            }
        }
        if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeanServer: INITIALIZATION normal exit");
        return platformServer;
    }
    
    /**
     * Returns a proxy to an MXBean of the given
     * <a href="#MXBeanNames">Zing MXBean interface</a> name
     * in another Java virtual machine.
     * Only MXBeans for Zing will be allowed through this method since this class
     * is only for Zing MXBeans.
     * <p>
     * If the interface is a notification emitter, the proxy also implements
     * {@link javax.management.NotificationEmitter}.
     * <p>
     * To create an MXBean proxy for a monitored Java virtual machine:
     *
     * <blockquote><pre>
     *   MBeanServerConnection conn = ...;
     *   ObjectName mxbeanName = ObjectName.<b>getInstance</b>(
     *         "com.lanmeno.zing:type=Compilation");
     *   CompilationMXBean mxbeanProxy =
     *       {@link ManagementFactory#newPlatformMXBeanProxy(MBeanServerConnection,String,Class)
     *              ManagementFactory.newPlatformMXBeanProxy}(conn,
     *            mxbeanName.toString(), CompilationMXBean.class);
     * </pre></blockquote>
     *
     * @param connection the <tt>MBeanServerConnection</tt> to forward to.
     *
     * @param mxbeanName the name of a Zing MXBean within
     * <code>connection</code> to forward to.
     *
     * @param mxbeanInterface a class of type <T> that specifies the
     * Zing management interface the MXBean must implement.
     *
     * @param <T> a Zing management interface.
     *
     * @return a proxy to an MXBean of the given <tt>mxbeanName</tt> that forwards
     * method calls through the given <tt>MBeanServerConnection</tt>.
     *
     * @throws RuntimeMBeanException if USE_ZING_MXBEANS is set to false (see isUseZingMXBeansSetToTrue())
     *
     * @throws IllegalArgumentException if {@code mxbeanName} does not match the
     * name of the Zing MXBean for {@code mxbeanInterface}.
     *
     * @throws java.io.IOException if a communication problem
     * occurred when accessing the <tt>MBeanServerConnection</tt>.
     */
    public static <T> T newPlatformMXBeanProxy(MBeanServerConnection connection,
                                               String mxbeanName,
                                               Class<T> mxbeanInterface)
        throws IOException {
        // Throws if the use of Zing MXBeans is turned off.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        // Checks the name before building the proxy. A mismatched name or interface therefore
        // fails here with IllegalArgumentException and not later on the first remote call.
        verifyNamedMXBean(mxbeanName, mxbeanInterface);
        Class<?>[] interfaces = null;
        if (ManagementMXBeanUtils.isANotificationEmitter(mxbeanInterface)) {
            // Add the NotificationEmitter interface so the proxy can also be used
            // as a notification emitter.
            interfaces = new Class<?>[] {
                mxbeanInterface,
                NotificationEmitter.class,
            };
        } else {
            interfaces = new Class<?>[] {
                mxbeanInterface,
            };
        }
        // The class loader of the requested interface is used. NotificationEmitter is a platform
        // class, so that loader can see both interfaces.
        @SuppressWarnings("unchecked") T p = (T)
        java.lang.reflect.Proxy.newProxyInstance(interfaces[0].getClassLoader(), interfaces,
                                                 new OpenTypeMappingIHandler(connection, mxbeanInterface.getName(), mxbeanName));
        return p;
    }

    private static void verifyNamedMXBean(String objectName, Class<?> mxbeanInterface) {
        // Repeats the guard because this method is called on its own path. With the Zing beans
        // disabled, it throws before looking anything up in the table.
        checkAndReturnIfUseZingMXBeansNotSpecified();
        String interfaceName = mxbeanInterface.getName();
        // The interfaceNameLookupTable Keys are interface names and the Values that match the Key are the 'name' of the MXBean
        String interfaceLookupTableMXBeanName = interfaceNameLookupTable.get(interfaceName);
        if (multiInstanceBeanNames.contains(interfaceName)) {
            // Prefix match only. For example, "com.lanmeno.zing:type=MemoryPool,name=Java Heap"
            // passes for MemoryPoolMXBean. Because only the prefix is compared, a name whose type
            // merely begins with the expected text would pass as well.
            if (!objectName.startsWith(interfaceLookupTableMXBeanName)) {
                throw new IllegalArgumentException(Messages.getString("lm.02",
                                                                      objectName,
                                                                      interfaceName));
            }
        } else {
            if (!objectName.equals(interfaceLookupTableMXBeanName)) {
                throw new IllegalArgumentException(Messages.getString("lm.02",
                                                                      objectName,
                                                                      interfaceName));
            }
        }
    }

    /* Private methods */
    private static void registerPlatformBeans(MBeanServer server) {
        if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: enter");
        // Returns early once initialization is complete. The isRegistered checks below still guard
        // each bean on the earlier, repeated runs.
        if (comLanmenoZingManagementIsInitialized) {
            return;
        }
        try {
            ObjectName mxbeanNameObj = null;
            // Register the Memory MXBean with the MBeanPlatformServer.
            mxbeanNameObj = new ObjectName(MEMORY_MXBEAN_NAME);
            if (!server.isRegistered(mxbeanNameObj)) {
                if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                server.registerMBean(ManagementMXBeanUtils.getMemoryBean(), mxbeanNameObj);
            }
            // Goes through the public getter, which repeats the enablement check. A null list ends
            // registration here, so the GC, manager, time, profile, compilation and
            // compiler-client beans are then not registered either.
            java.util.List<MemoryPoolMXBean> memPlMBeans=getMemoryPoolMXBeans();
            if (memPlMBeans == null) {
                return;
            }
            for (MemoryPoolMXBean memPlMBean : memPlMBeans) {
                // Builds names such as "com.lanmeno.zing:type=MemoryPool,name=Java Heap". A pool name
                // with characters that ObjectName does not allow throws
                // MalformedObjectNameException, and that exception ends registration of all
                // remaining beans.
                mxbeanNameObj = new ObjectName(MEMORY_POOL_MXBEAN_DOMAIN_TYPE + ",name=" + memPlMBean.getName());
                if (!server.isRegistered(mxbeanNameObj)) {
                    if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                    server.registerMBean(memPlMBean, mxbeanNameObj);
                }
            }
            // A null list here only skips the GC beans. This differs from the memory-pool case
            // above, where null ends registration.
            java.util.List<GarbageCollectorMXBean> gcMBeans = ManagementMXBeanUtils.getGarbageCollectorMXBeans();
            if (gcMBeans != null) {
                for (GarbageCollectorMXBean gcMBean : gcMBeans) {
                    mxbeanNameObj = new ObjectName(GARBAGE_COLLECTOR_MXBEAN_DOMAIN_TYPE + ",name=" + gcMBean.getName());
                    if (!server.isRegistered(mxbeanNameObj)) {
                        if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                        server.registerMBean(gcMBean, mxbeanNameObj);
                    }
                }
            }
            java.util.List<MemoryManagerMXBean> mmMBeans = ManagementMXBeanUtils.getMemoryManagerMXBeans();
            if (mmMBeans != null) {
                for (MemoryManagerMXBean mmMBean : mmMBeans) {
                    // Only the plain MemoryManagerMXBeanImpl is registered here; other
                    // implementations (such as garbage collectors) are skipped.
                    if (mmMBean.getClass().equals(MemoryManagerMXBeanImpl.class)) {
                        mxbeanNameObj = new ObjectName(MEMORY_MANAGER_MXBEAN_DOMAIN_TYPE + ",name=" + mmMBean.getName());
                        if (!server.isRegistered(mxbeanNameObj)) {
                            if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                            server.registerMBean(mmMBean, mxbeanNameObj);
                        }
                    }
                }
            }
            // Register the TimeMXBean.
            mxbeanNameObj = new ObjectName(TIME_MXBEAN_NAME);
            if (!server.isRegistered(mxbeanNameObj)) {
                if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                server.registerMBean(ManagementMXBeanUtils.getTimeBean(), mxbeanNameObj);
            }
            // Register the PersistentProfileMXBean.
            mxbeanNameObj = new ObjectName(PERSISTENT_PROFILE_MXBEAN_NAME);
            if (!server.isRegistered(mxbeanNameObj)) {
                if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                server.registerMBean(ManagementMXBeanUtils.getPersistentProfileBean(), mxbeanNameObj);
            }
            // Register the CompilationMXBean.
            mxbeanNameObj = new ObjectName(COMPILATION_MXBEAN_NAME);
            if (!server.isRegistered(mxbeanNameObj)) {
                if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                server.registerMBean(ManagementMXBeanUtils.getCompilationBean(), mxbeanNameObj);
            }
            // Register the ConnectedCompilerClientMXBean, if there is one.
            mxbeanNameObj = new ObjectName(CONNECTED_COMPILER_CLIENT_MXBEAN_NAME);
            if (!server.isRegistered(mxbeanNameObj)) {
                if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.ManagementFactory.getPlatformMBeans: Registering with MBeanPlatformServer: " + mxbeanNameObj);
                // The client bean can be null; in that case nothing is registered under its name,
                // and later runs look it up again.
                if (ManagementMXBeanUtils.getConnectedCompilerClientBean() != null) {
                    server.registerMBean(ManagementMXBeanUtils.getConnectedCompilerClientBean(), mxbeanNameObj);
                }
            }
        } catch (InstanceAlreadyExistsException e) {
            // Registration failures are only reported in verbose mode.
            if (ManagementUtils.VERBOSE_MODE) e.printStackTrace(System.err);
        } catch (MBeanRegistrationException e) {
            if (ManagementUtils.VERBOSE_MODE) e.printStackTrace(System.err);
        } catch (NotCompliantMBeanException e) {
            if (ManagementUtils.VERBOSE_MODE) e.printStackTrace(System.err);
        } catch (MalformedObjectNameException e) {
            if (ManagementUtils.VERBOSE_MODE) e.printStackTrace(System.err);
        } catch (NullPointerException e) {
            if (ManagementUtils.VERBOSE_MODE) e.printStackTrace(System.err);
        }
        return;
    }

    private static void initializeZingMXBeans() {
        checkAndReturnIfUseZingMXBeansNotSpecified();
        // A version mismatch leaves the beans unregistered and the flag false, but the agent does
        // not fail. The public getters still work, because they check only USE_ZING_MXBEANS.
        if (!ManagementFactoryHelper.verifyZingMXBeanVersion()) {
            System.err.println("com.lanmeno.zing.management.initializeZingMXBeans: " + "INITIALIZATION FAILED with mismatch JDK/JVM versions");
            return;
        }
        if (ManagementUtils.TRACE) {
            System.err.println("com.lanmeno.zing.management.initializeZingMXBeans: " + "INITIALIZATION START" +
                               " isInitialized: " + comLanmenoZingManagementIsInitialized);
            System.err.println("com.lanmeno.zing.management.initializeZingMXBeans: " + "INITIALIZATION LOCATION: call to Thread.dumpStack()");
            // Trace mode prints the stack that triggered initialization, showing whether it came
            // from premain or from elsewhere.
            Thread.dumpStack();
            System.err.println("com.lanmeno.zing.management.initializeZingMXBeans: " + "INITIALIZATION initial message end");
        }
        synchronized (ManagementFactory.class) {
            // Check if we have already initialized the MXBeans and if so just return.
            if (!comLanmenoZingManagementIsInitialized) {
                // Force loading and initialization of the MXBean interfaces.
                Class<?> cls;
                try {
                    cls = MemoryMXBean.class;
                    // Initializes the interface classes before any registration happens. If they
                    // cannot be loaded, initialization fails with an AssertionError.
                    Class.forName(cls.getName(), true, cls.getClassLoader());
                    cls = MemoryManagerMXBean.class;
                    Class.forName(cls.getName(), true, cls.getClassLoader());
                } catch (ClassNotFoundException e) {
                    if (ManagementUtils.TRACE) {
                        System.out.println("com.lanmeno.zing.management.initializeZingMXBeans: " + "INITIALIZATION exception:");
                        e.printStackTrace(System.out);
                    }
                    throw new AssertionError(e);
                }
                // Getting the MBeanServer registers the Zing MXBeans with it.
                getPlatformMBeanServer();
                // Set only after getPlatformMBeanServer has returned. If that call exits the VM or
                // throws, the flag stays false.
                comLanmenoZingManagementIsInitialized = true;
                if (ManagementUtils.TRACE) System.out.println("com.lanmeno.zing.management.initializeZingMXBeans: " + "INITIALIZATION completed");
            }
        }
    }

    /**
     * Java agent entry point; initializes the Zing MXBeans.
     */
    public static void premain(String args) {
        // When the property does not enable the Zing beans, initializeZingMXBeans throws
        // RuntimeMBeanException here, so the agent fails at startup.
        initializeZingMXBeans();
	}
}
