/*
 * Singleton management bean that reports compiler statistics by delegating to
 * CompilationMXBeanInternal. The name and the time-monitoring flag are read once when the single
 * instance is built and are then cached. The compile counters are fetched anew on every call.
 * Total compilation time is reported only when the cached flag allows it.
 */
package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.internal.management.CompilationMXBeanInternal;
import com.lanmeno.zing.management.CompilationMXBean;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public final class CompilationMXBeanImpl implements CompilationMXBean {

  /**
   * Built eagerly at class initialisation, so the internal name and support flag are read at that
   * moment.
   */
  private static final CompilationMXBeanImpl INSTANCE = new CompilationMXBeanImpl();

  /**
   * Cached at construction, so a later change in the internal name is not reflected.
   */
  private final String name = CompilationMXBeanInternal.getName();
  private final boolean isCompilationTimeMonitoringSupported =
      CompilationMXBeanInternal.isCompilationTimeMonitoringSupported();
  private static final String compilationMXBeanVersion = "0.0.1";

  private CompilationMXBeanImpl() {}

  public static final CompilationMXBeanImpl getInstance() {
    return INSTANCE;
  }

  @Override
  public boolean isCompilationTimeMonitoringSupported() {
    return isCompilationTimeMonitoringSupported;
  }

  @Override
  public String getVersion() {
    return compilationMXBeanVersion;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public long getTotalCompilationTime() {
    // Uses the cached flag, so support cannot change after construction; callers must check
    // isCompilationTimeMonitoringSupported first or handle the exception.
    if (!isCompilationTimeMonitoringSupported()) {
      throw new UnsupportedOperationException("Compilation time monitoring is not supported.");
    }
    return CompilationMXBeanInternal.getTotalCompilationTime();
  }

  @Override
  public long getTotalOutstandingCompiles() {
    return CompilationMXBeanInternal.getTotalOutstandingCompiles();
  }

  @Override
  public long getTotalPerformedTier1Compiles() {
    return CompilationMXBeanInternal.getTotalPerformedTier1Compiles();
  }

  @Override
  public long getTotalPerformedTier2Compiles() {
    return CompilationMXBeanInternal.getTotalPerformedTier2Compiles();
  }

  @Override
  public long getTotalPerformedProfileDrivenTier1Compiles() {
    return CompilationMXBeanInternal.getTotalPerformedProfileDrivenTier1Compiles();
  }

  @Override
  public long getTotalPerformedProfileDrivenTier2Compiles() {
    return CompilationMXBeanInternal.getTotalPerformedProfileDrivenTier2Compiles();
  }

  @Override
  public ObjectName getObjectName() {
    try {
      // The constant name has one domain and one key property, and the catch converts the checked
      // exception into an unchecked one.
      return ObjectName.getInstance("com.lanmeno.zing:type=Compilation");
    } catch (MalformedObjectNameException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
