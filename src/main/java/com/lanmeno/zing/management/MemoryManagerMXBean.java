/*
 * Exposes a memory manager's name, validity, version and pool names.
 */
package com.lanmeno.zing.management;

public interface MemoryManagerMXBean
{
    String[] getMemoryPoolNames();

    String getName();

    boolean isValid();

    String getVersion();
}
