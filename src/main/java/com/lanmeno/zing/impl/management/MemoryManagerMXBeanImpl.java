package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.internal.management.MemoryManagerMXBeanInternal;
import com.lanmeno.zing.internal.management.NativeMemoryPoolDesc;
import com.lanmeno.zing.management.MemoryManagerMXBean;
import com.lanmeno.zing.management.MemoryPoolMXBean;
import com.lanmeno.zing.management.MemoryType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.MalformedObjectNameException;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/**
 * Implementation of {@link com.lanmeno.zing.management.MemoryManagerMXBean}.
 * A memory manager manages one or more memory pools, for each of which a
 * MemoryPoolMXBean is created when this object is constructed.
 * @see com.lanmeno.zing.management.MemoryPoolMXBean
 *
 */
public class MemoryManagerMXBeanImpl extends NotificationEmitterImpl implements MemoryManagerMXBean {

    /**
     * The name of this manager
     */
    protected final String name;

    /**
     * The internal ID of this manager
     */
    protected final int id;

	/**
     * This MemoryManagerMXBean keeps a list of all MemoryPoolMXBeans that this MemoryManagerMXBean
     * manages.
     */
	private List<MemoryPoolMXBean> managedPoolList;

	/*
	 * The internal class to invoke JNI calls.
	 */
	protected MemoryManagerMXBeanInternal memoryManagerMXBeanInternal = null;

	/**
	 * This is the version of this class.
	 */
	private static final String memoryManagerMXBeanVersion = "1.0.0";

	/**
	 * Returns the version of this implementation and its MBean.
	 * @return The version string.
	 */
	public String getVersion() {
		return memoryManagerMXBeanVersion;
	}


	@Override
	public MBeanNotificationInfo[] getNotificationInfo() {
		// Placeholder metadata: one blank notification type, "name" as the class and "desc" as the
		// description.
		final String[] notifTypes = {" "};
		final String name = "name";
		final MBeanNotificationInfo info = new MBeanNotificationInfo(notifTypes, name, "desc");
		return new MBeanNotificationInfo[] {info};
	}

	/**
	 * Creates a MemoryManagerMXBeanImpl object.
	 * @param managerName Name of the memory manager.
	 * @param managerID Internal ID of the memory manager.
	 * @param bean MemoryMXBeanImpl instance.
	 */
	public MemoryManagerMXBeanImpl(final String managerName, final int managerID, final MemoryMXBeanImpl bean) {
		// The four-argument constructor runs first, so pool discovery is done before this trace
		// line prints.
		this(managerName, managerID, bean, new MemoryManagerMXBeanInternal());
		if (ManagementUtils.TRACE)
			System.out.println("MemoryManagerMXBeanImpl.MemoryManagerMXBeanImpl - 3 params \"" + managerName + "\" | " + managerID + " | " + bean);
	}

	/**
	 * Creates a MemoryManagerMXBeanImpl object.
	 * @param managerName Name of the memory manager.
	 * @param managerID Internal ID of the memory manager.
	 * @param bean MemoryMXBeanImpl instance.
	 * @param instrument The internal class to invoke JNI calls.
	 */
	protected MemoryManagerMXBeanImpl(final String managerName, final int managerID, final MemoryMXBeanImpl bean, final MemoryManagerMXBeanInternal instrument) {
		if (ManagementUtils.TRACE)
			System.out.println("MemoryManagerMXBeanImpl.MemoryManagerMXBeanImpl - 4 params \"" + managerName + "\" | " + managerID + " | " + bean);
		this.name = managerName;
		this.id = managerID;
		// Called from the constructor while it may be overridden, so a subclass version runs
		// before this class's fields below are set; only name and id are set by then.
		initializeInfo();
		managedPoolList = new LinkedList<MemoryPoolMXBean>();
		// The internal helper must be set before getMemoryPools is called on the next line; the
		// protected constructor lets a subclass supply its own.
		memoryManagerMXBeanInternal = instrument;
		// Every pool created here gets this manager's ID and the shared MemoryMXBeanImpl; an empty
		// array leaves the pool list empty.
		final NativeMemoryPoolDesc[] memoryPools = memoryManagerMXBeanInternal.getMemoryPools(name);
		for (int i = 0; i < memoryPools.length; i++)
			createMemoryPoolHelper(memoryPools[i].getName(),
					memoryPools[i].getMemoryType(),
					managerID, bean,
					memoryPools[i].getParentPool(),
					memoryPools[i].getChildPools(),
					memoryPools[i].getSupportsMemoryUseThreshold(),
					memoryPools[i].getSupportsAfterCollectionMemoryUseThreshold(),
					memoryPools[i].getSupportsLiveSetSizeThreshold());
	}


	/**
	 * The name of this manager is used as part of the ObjectName.
	 */
	public ObjectName getObjectName() {
		try {
			// The manager name goes into the ObjectName without quoting, so a name containing
			// characters such as a comma or colon raises IllegalArgumentException.
			return ObjectName.getInstance("com.lanmeno.zing:type=MemoryManager,name=" + getName());
		} catch (final MalformedObjectNameException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Initialize the MBeanInfo in the super class.
	 */
	protected void initializeInfo() {
		if (ManagementUtils.TRACE) System.out.println("MemoryManagerMXBeanImpl.initializeInfo");
		setMBeanInfo(ManagementMXBeanUtils.getMBeanInfo(MemoryManagerMXBean.class.getName()));
	}


	/**
	 * Creates a MemoryPoolMXBeanImpl, with the supplied information,
	 * and adds it to this MemoryManagerMXBeanImpl's managed pool list.
	 * @param poolName The name of the Java pool.
	 * @param managerID The internal ID of the managing memory manager.
	 */
	public void createMemoryPoolHelper(final String poolName, final MemoryType type, final int managerID,
			final MemoryMXBeanImpl bean, final String parentPoolName, final String[] childPools,
			final boolean supportsMemoryUseThreshold,
			final boolean supportsAfterCollectionMemoryUseThreshold,
			final boolean supportsLiveSetSizeThreshold) {
		if (ManagementUtils.TRACE) System.out.println("MemoryManagerMXBeanImpl.createMemoryPoolHelper " + poolName + " | " + type + " | id: " + managerID +" | memBean: " + bean +
				" | parentPool: " + parentPoolName  + " | useThresh: " + supportsMemoryUseThreshold + " | afterCollectionThresh: " + supportsAfterCollectionMemoryUseThreshold + " | liveSetThresh: " + supportsLiveSetSizeThreshold);
		managedPoolList.add(new MemoryPoolMXBeanImpl(poolName, type, managerID, bean, parentPoolName, childPools,
				supportsMemoryUseThreshold,
				supportsAfterCollectionMemoryUseThreshold,
				supportsLiveSetSizeThreshold));
	}

	/**
	 * Returns the memory pool MemoryPoolMXBeans that the memory manager is managing.
	 *
     * The list is filled when the memory pools are discovered during construction.
     *
     * @return the list of MemoryPoolMXBean objects
	 */
    public List<MemoryPoolMXBean> getMemoryPoolMXBeans() {
		if (ManagementUtils.TRACE) System.out.println("MemoryManagerMXBeanImpl.getMemoryPoolMXBeans");
		// The live list is returned, not a copy.
		return managedPoolList;
	}


	/** Returns the names of the memory pool MemoryPoolMXBeans that the
	 * memory manager is managing.
	 *
     * @return an array of the names of the MemoryPoolMXBean objects
     *         returned by getMemoryPoolMXBeans()
     *
	 * @see com.lanmeno.zing.management.MemoryManagerMXBean#getMemoryPoolNames()
	 */
	public String[] getMemoryPoolNames() {
		if (ManagementUtils.TRACE) System.out.println("MemoryManagerMXBeanImpl.getMemoryPoolNames");
        final String[] names = new String[managedPoolList.size()];
        int i = 0;
        // Names come out in the order the pools were found.
        for (Iterator<MemoryPoolMXBean> it = managedPoolList.iterator(); it.hasNext();) {
        	names[i++] = it.next().getName();
        }
		return names;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		if (ManagementUtils.TRACE) System.out.println("MemoryManagerMXBeanImpl.getName: \"" + name + "\"");
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid() {
		// Asks the memory system every time instead of storing the answer.
		return memoryManagerMXBeanInternal.isValid(name);
	}


   	/*
   	 * Listener registration is not supported on memory managers;
   	 * these overrides ignore it.
   	 */

   	@Override
   	public void addNotificationListener(final NotificationListener listener,
   			final NotificationFilter filter,
   			final Object handback)
   	{
   		// do nothing, override super class method 
   		// because we don't want to support it....
   	}

    /**
     * Removal is also ignored and never throws ListenerNotFoundException, even for a listener that
     * was never added.
     */
    @Override
    public void removeNotificationListener(final NotificationListener listener)
    		throws ListenerNotFoundException
    {
 	   // do nothing, override super class method 
 	   // because we don't want to support it....
    }

    @Override
    public void removeNotificationListener(final NotificationListener listener,
    		final NotificationFilter filter,
    		final Object handback)
    		throws ListenerNotFoundException
    {
	   // do nothing, override super class method 
	   // because we don't want to support it....
    }


    // Direct access to the superclass listener handling
   	protected void sAddNotificationListener(final NotificationListener listener,
   			final NotificationFilter filter,
   			final Object handback)
   	{
   		// Goes around this class's do-nothing overrides so subclasses can still register listeners
   		// with the superclass.
   		super.addNotificationListener(listener, filter, handback);
   	}

    protected void sRemoveNotificationListener(final NotificationListener listener)
    		throws ListenerNotFoundException
    {
   	   super.removeNotificationListener(listener);
    }

   protected void sRemoveNotificationListener(final NotificationListener listener,
           final NotificationFilter filter,
           final Object handback)
		throws ListenerNotFoundException
    {
   	   super.removeNotificationListener(listener, filter, handback);
    }

}
