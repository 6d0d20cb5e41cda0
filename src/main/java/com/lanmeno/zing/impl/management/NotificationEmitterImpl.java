package com.lanmeno.zing.impl.management;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.ListenerNotFoundException;
import javax.management.MBeanNotificationInfo;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;

/*
 * This NotificationEmitterImpl may be used by any class that implements the
 * NotificationEmitter interface. It creates a NotificationEmitter that sends and receives notifications.
 */
abstract class NotificationEmitterImpl extends DynamicMXBeanImpl implements NotificationEmitter
{
    /**
     * Replaced as a whole, never changed in place, so a reference read once stays a stable
     * snapshot. It starts as the shared immutable empty list, which must never be mutated; every
     * change builds a fresh ArrayList first.
     */
    private List<NotifListener> notifListenerList = Collections.emptyList();
    /**
     * Guards every read and replacement of notifListenerList. Listener callbacks run outside it,
     * so a handler may add or remove listeners without deadlocking.
     */
    private Object listenerLock = new Object();

    /*
     * Constructor.
     */
    protected NotificationEmitterImpl()
    {
        // empty
    }

    /*
     * Add a notification listener to the notification emitter (this object). Only the listeners that
     * have been registered can use the notification emitter object to emit their notifications of
     * interest
     */
    @Override
    public void
    addNotificationListener(NotificationListener listener,
                            NotificationFilter filter,
                            Object handback)
    {
        // The filter and handback may be null; only the listener is required.
        if (listener == null) {
            throw new IllegalArgumentException("NotificationEmitterImpl.addNotificationListener: " +
                                               "value of input parameter listener (type NotificationListener) " +
                                               "cannot be null");
        }
        if (ManagementUtils.TRACE_NOTIFICATIONS) {
            System.out.println("NotificationEmitterImpl.addNotificationListener: Enter");
            System.out.println("NotificationEmitterImpl.addNotificationListener: listener: " + listener);
            System.out.println("NotificationEmitterImpl.addNotificationListener: filter: " + filter);
            System.out.println("NotificationEmitterImpl.addNotificationListener: handback: " + handback);
        }
        synchronized (listenerLock) {
            boolean found = false;
            // Identity comparison (==), not equals(). Adding the same listener/filter/handback
            // triple twice keeps a single entry, while the same listener with another filter or
            // handback gets a separate entry.
            for (int i = notifListenerList.size()-1; i >=0; i--) { // Search backwards for listener in list
                NotifListener notifListener = notifListenerList.get(i);

                // Along with the listener, its filter and handback must also match
                if ((notifListener.getListener() == listener) &&
                    (notifListener.getFilter() == filter) &&
                    (notifListener.getHandback() == handback) ) {
                    found = true;
                }
            }
            if (!found) {
                // Make a new list and replace the old list with the new list.  That way the thread
                // sending notifications can just use the first list as before without being afraid
                // it is going to change
                List<NotifListener> newNotifListenerList = new ArrayList<NotifListener>(notifListenerList.size() + 1);
                newNotifListenerList.addAll(notifListenerList);
                newNotifListenerList.add(new NotifListener(listener, filter, handback));
                notifListenerList = newNotifListenerList;

                if (ManagementUtils.TRACE_NOTIFICATIONS) {
                    System.out.println("NotificationEmitterImpl.addNotificationListener: Added listener");
                }
            }
        }
    }

    /*
     * Remove a notification listener from the notification emitter (this object)
     */
    @Override
    public void
    removeNotificationListener(NotificationListener listener,
                               NotificationFilter filter,
                               Object handback)
        throws ListenerNotFoundException
    {
        if (ManagementUtils.TRACE_NOTIFICATIONS) {
            System.out.println("NotificationEmitterImpl.removeNotificationListener: Enter");
            System.out.println("NotificationEmitterImpl.removeNotificationListener: listener: " + listener);
            System.out.println("NotificationEmitterImpl.removeNotificationListener: filter: " + filter);
            System.out.println("NotificationEmitterImpl.removeNotificationListener: handback: " + handback);
        }

        // found means the listener appears with any filter and handback. foundMatch means the
        // exact triple was removed; the two together pick which exception to throw.
        boolean found = false;
        boolean foundMatch = false;
        synchronized (listenerLock) {
            // Copy the list so that any thread in sendNotification() doesn't need to worry about us
            // changing the list it is traversing
            List<NotifListener> newNotifListenerList = new ArrayList<NotifListener>(notifListenerList);

            // Walking backwards lets remove(i) run without skipping the entry that slides into
            // slot i.
            for (int i = newNotifListenerList.size()-1; i >=0; i--) { // Search and nuke listener(s) found
                NotifListener notifListener = newNotifListenerList.get(i);

                // Along with the listener, its filter and handback must also match
                if (notifListener.getListener() == listener) {
                    found = true;
                    if ((notifListener.getFilter() == filter) &&
                        (notifListener.getHandback() == handback)) {
                        foundMatch = true;
                        // Nuke this listener
                        newNotifListenerList.remove(i);

                        if (ManagementUtils.TRACE_NOTIFICATIONS) {
                            System.out.println("NotificationEmitterImpl.removeNotificationListener: Removed listener");
                        }
                    }
                }
            }

            // Keep the totals list up-to-date
            notifListenerList = newNotifListenerList;
        }
        // A bit tricky because we need to detect 2 scenarios:
        //    (1) We did not find the listener
        //    (2) We found the listener, but  the filter and/or handback did not match
        if (found && !foundMatch) {
            throw new ListenerNotFoundException("NotificationEmitterImpl.removeNotificationListener: " +
                                                "found matching listener but filter/handback did "+
                                                "not match");
        }
        if (!found) {
            throw new ListenerNotFoundException("NotificationEmitterImpl.removeNotificationListener: " +
                                                "value of input parameter listener (type NotificationListener) " +
                                                "not registered");
        }
    }

    /*
     * Remove a specific notification listener from the notification emitter (this object)
     */
    @Override
    public void
    removeNotificationListener(NotificationListener listener)
        throws ListenerNotFoundException
    {
        if (ManagementUtils.TRACE_NOTIFICATIONS) {
            System.out.println("NotificationEmitterImpl.removeNotificationListener(listener): Enter");
        }
        synchronized (listenerLock) {
            // Copy the list so that any thread in sendNotification() doesn't need to worry about us
            // changing the list it is traversing
            List<NotifListener> newNotifListenerList = new ArrayList<NotifListener>(notifListenerList);

            int newNotifListenerListSize = newNotifListenerList.size();
            // Walking forwards, so after remove(i) both the index and the bound are stepped back
            // to revisit the slot. With entries [A, B, A], removing A leaves [B].
            for (int i = 0; i < newNotifListenerListSize; i++) { // Search and nuke listener(s) found
                NotifListener notifListener = newNotifListenerList.get(i);

                // Only the listener has to match, whatever its filter and handback
                if (notifListener.getListener() == listener) {
                    // Nuke this listener
                    newNotifListenerList.remove(i);
                    // The following entries moved down by one
                    i--;
                    newNotifListenerListSize--;

                    if (ManagementUtils.TRACE_NOTIFICATIONS) {
                        System.out.println("NotificationEmitterImpl.removeNotificationListener(listener): Removed listener");
                    }
                }
            }
            // A size change means at least one entry went away. If the size is unchanged, the old
            // list is kept and the call fails.
            if (notifListenerList.size() != newNotifListenerList.size()) {
                // Keep the totals list up-to-date
                notifListenerList = newNotifListenerList;
            } else {
                // A null listener matches nothing, since null is never stored, so it lands here.
                throw new ListenerNotFoundException("NotificationEmitterImpl.removeNotificationListener: " +
                                                    "value of input parameter listener (type NotificationListener) "+
                                                    "not registered");
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.management.NotificationBroadcaster#getNotificationInfo()
     */
    @Override
    public abstract MBeanNotificationInfo [] getNotificationInfo();

    /*
     * Utility class to store notification listeners in a list in NotificationEmitterImpl.
     */
    class NotifListener
    {
        private NotificationListener listener;
        private NotificationFilter filter;
        private Object handback;

        public
        NotifListener(NotificationListener listener,
                      NotificationFilter filter,
                      Object handback)
        {
            this.listener = listener;
            this.filter = filter;
            this.handback = handback;
        }

        /*
         * Get the listener.
         */
        public NotificationListener getListener () {
            return this.listener;
        }

        /*
         * Get the filter.
         */
        public NotificationFilter getFilter () {
            return this.filter;
        }

        /*
         * Get the handback.
         */
        public Object getHandback() {
            return this.handback;
        }
    }

    /*
     * Check if there are any listeners.
     */
    public boolean hasListeners()
    {
        // Reads the field without the lock. The answer may be stale under concurrent add/remove,
        // but the list it reads is never mutated in place.
        return (notifListenerList.size() > 0);
    }

    /*
     * Get the listeners count.
     */
    public long getListenerCount()
    {
        return notifListenerList.size();
    }

    /*
     * (non-Javadoc)
     * @see javax.management.NotificationBroadcasterSupport#sendNotification
     */
    void
    sendNotification(Notification notification)
    {
        if (ManagementUtils.TRACE_NOTIFICATIONS) {
            System.out.println("NotificationEmitterImpl.sendNotification: Enter");
        }
        // A null notification is silently dropped. No listener or filter is consulted.
        if (notification == null) {
            // We are not a NotificationBroadcasterSupport which throws an NPE. We just gracefully
            // return
            return;
        }

        // Grab all our listeners to send to minimize the time we spend under the lock because an
        // addNotification or removeNotification can happen concurrently with this notifyAll
        List<NotifListener> tmpNotifListenerList = null;
        synchronized (listenerLock) {
            // The copy is taken under the lock, and listeners are called without it. A listener
            // added or removed during delivery only affects the next send.
            tmpNotifListenerList = new ArrayList<NotifListener>(notifListenerList);
        }

        // We've got tmpNotifListenerList so send notifications
        final int tmpNotifListenerListSize = tmpNotifListenerList.size();
        for (int i = 0; i < tmpNotifListenerListSize; i++) {
            // The handlers are called directly in the thread calling sendNotification()
            NotifListener notifListener = tmpNotifListenerList.get(i);

            // First, check if there is a filter registered with the listener AND if there is,
            // then send the notification only if the filter allows.  Null is always okay.
            // Having a filter is optional
            if ((notifListener.getFilter() == null) ||
                (notifListener.getFilter().isNotificationEnabled(notification))) {
                // An Exception from the handler stops delivery to the remaining listeners and
                // becomes an AssertionError for the caller. The filter call sits outside this try,
                // so an exception from a filter reaches the caller unchanged.
                try {
                    // Pass in the original notification and the handback
                    ((NotifListener)notifListener).getListener().handleNotification(notification, notifListener.handback);
                } catch (Exception e) {
                    // A failing handler is treated as an internal error: report it on the console
                    // and stop sending
                    final String msg = "NotificationEmitterImpl.sendNotification: Failure to handleNotification";
                    System.err.println(msg);
                    e.printStackTrace();
                    throw new AssertionError(msg);
                }
            }
        }
    }
}
