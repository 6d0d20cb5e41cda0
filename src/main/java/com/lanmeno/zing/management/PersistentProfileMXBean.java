/*
 * Declares, as a JMX MXBean through @MXBean, report generation and printing, a version, the VM
 * class count and profile match and compile figures chosen by a snapshot flag.
 */
package com.lanmeno.zing.management;

import javax.management.MXBean;

@MXBean
public interface PersistentProfileMXBean {

    String generateReport();

    void printReport();

    String getVersion();

    long getOverallVmClassCount();

    long getProfileClassMatchCount( boolean dataFromSnapshot );
    long getProfileClassMatchPercent( boolean dataFromSnapshot );
    long getProfileTier1CompilesPercent( boolean dataFromSnapshot );
    long getProfileTier2CompilesPercent( boolean dataFromSnapshot );
}
