/*
 * Checks once, during class initialization, whether the internal management layer accepts this
 * library's major and minor version.
 */
package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.internal.management.ManagementUtilsInternal;

public class ManagementFactoryHelper {

  private static final boolean versionOkay = checkVersion();

  private static boolean checkVersion () {

    return ManagementUtilsInternal.verifyZingMXBeanVersion(Version.getMajorVersion(),
                                                  Version.getMinorVersion());

  }

  /**
   * Returns the cached answer without checking again.
   */
  public static boolean verifyZingMXBeanVersion () {
    return versionOkay;
  }

}
