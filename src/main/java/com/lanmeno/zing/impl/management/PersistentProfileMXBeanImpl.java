/*
 * Serves persistent-profile statistics as a single management bean. getVersion returns a fixed
 * string, and every other method forwards to a matching static method of
 * PersistentProfileMXBeanInternal and returns its result unchanged. The one shared instance is
 * built when the class is initialized and handed out by getInstance.
 */
package com.lanmeno.zing.impl.management;

import com.lanmeno.zing.internal.management.PersistentProfileMXBeanInternal;
import com.lanmeno.zing.management.PersistentProfileMXBean;

public class PersistentProfileMXBeanImpl implements PersistentProfileMXBean {

    /**
     * Created eagerly during class initialization, so getInstance needs no locking.
     */
    private static final PersistentProfileMXBeanImpl INSTANCE = new PersistentProfileMXBeanImpl();

    private static final String persistentProfileMXBeanVersion = "1.0.0";

    public final static PersistentProfileMXBeanImpl getInstance()
    {
        return INSTANCE;
    }

    @Override
    public String getVersion() {
        return persistentProfileMXBeanVersion;
    }

    @Override
    public String generateReport() {
        return PersistentProfileMXBeanInternal.generateReport();
    }

    /**
     * Declared final, so subclasses cannot replace how the report is printed.
     */
    @Override
    public final void printReport() {
        PersistentProfileMXBeanInternal.printReport();
    }

    @Override
    public long getOverallVmClassCount() {
        return PersistentProfileMXBeanInternal.getOverallVmClassCount();
    }

    /**
     * The tenured flag is passed through unchanged; the internal class decides which profile it
     * selects.
     */
    @Override
    public long getProfileClassMatchCount(boolean tenured) {
        return PersistentProfileMXBeanInternal.getProfileClassMatchCount(tenured);
    }

    @Override
    public long getProfileClassMatchPercent(boolean tenured) {
        return PersistentProfileMXBeanInternal.getProfileClassMatchPercent(tenured);
    }

    @Override
    public long getProfileTier1CompilesPercent(boolean tenured) {
        return PersistentProfileMXBeanInternal.getProfileTier1CompilesPercent(tenured);
    }

    @Override
    public long getProfileTier2CompilesPercent(boolean tenured) {
        return PersistentProfileMXBeanInternal.getProfileTier2CompilesPercent(tenured);
    }

}
