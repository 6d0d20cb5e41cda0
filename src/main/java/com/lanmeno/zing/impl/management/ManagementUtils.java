/*
 * Reads three system properties once, during class initialization, into public boolean flags for
 * verbose output, general tracing and notification tracing; each flag is true when its property is
 * present, whatever its value.
 */
package com.lanmeno.zing.impl.management;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ManagementUtils {

  public static final boolean VERBOSE_MODE = checkVerboseProperty();
  
  private static boolean checkVerboseProperty() {
    // Running under doPrivileged makes the property read depend on this class's own permissions,
    // not those of its callers.
    return (AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
      @Override
      public Boolean run () {
        try {
          // Enabled when the property is set, whatever its value
          return (System.getProperty("com.lanmeno.zing.management.verbose") != null);
        } catch (Exception e) {
          // A failed read, such as a SecurityException, leaves the flag off instead of failing
          // class initialization.
          return (false);
        }
      }
    })).booleanValue();
  }

  /**
   * Fixed at class load; setting the property later changes nothing.
   */
  public static final boolean TRACE = checkTraceProperty();
  
  private static boolean checkTraceProperty() {
    return (AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
      @Override
      public Boolean run () {
        try {
          // Enabled when the property is set, whatever its value
          return (System.getProperty("com.lanmeno.zing.management.trace") != null);
        } catch (Exception e) {
          return (false);
        }
      }
    })).booleanValue();
  }

  public static final boolean TRACE_NOTIFICATIONS = checkTraceNotificationsProperty();
  
  private static boolean checkTraceNotificationsProperty () {
    return (AccessController.doPrivileged(new PrivilegedAction<Boolean>() {
      @Override
      public Boolean run () {
        try {
          // Enabled when the property is set, whatever its value
          return (System.getProperty("com.lanmeno.zing.management.notifications.trace") != null);
        } catch (Exception e) {
          return (false);
        }
      }
    })).booleanValue();
  }

}
