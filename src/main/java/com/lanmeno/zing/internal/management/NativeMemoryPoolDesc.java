/*
 * Holds a pool's name, its MemoryType, the name of a parent pool, an array of child pool names and
 * three flags telling whether use, after-collection use and live set size thresholds are
 * supported. Every field is final and set once by the constructor, and the getters return the
 * stored values without any checks, so null names or a null child array pass straight through. The
 * child array is stored and returned by reference, so a caller that changes its elements changes
 * what every later caller sees.
 */
package com.lanmeno.zing.internal.management;

import com.lanmeno.zing.management.MemoryType;

public class NativeMemoryPoolDesc
{
  private final String name;
  private final MemoryType memoryType;
  private final String parentPool;
  private final String[] childPools;
  private final boolean supportsMemoryUseThreshold;
  private final boolean supportsAfterCollectionMemoryUseThreshold;
  private final boolean supportsLiveSetSizeThreshold;

  public NativeMemoryPoolDesc(String name,
                              MemoryType memoryType,
                              String parentPool,
                              String[] childPools,
                              boolean supportsMemoryUseThreshold,
                              boolean supportsAfterCollectionMemoryUseThreshold,
                              boolean supportsLiveSetSizeThreshold)
  {
    this.name = name;
    this.memoryType = memoryType;
    this.parentPool = parentPool;
    this.childPools = childPools;
    this.supportsMemoryUseThreshold = supportsMemoryUseThreshold;
    this.supportsAfterCollectionMemoryUseThreshold = supportsAfterCollectionMemoryUseThreshold;
    this.supportsLiveSetSizeThreshold = supportsLiveSetSizeThreshold;
  }

  public String getName()
  {
    return(name);
  }

  public MemoryType getMemoryType()
  {
    return(memoryType);
  }

  public String getParentPool()
  {
    return(parentPool);
  }

  public String[] getChildPools()
  {
    return(childPools);
  }

  public boolean getSupportsMemoryUseThreshold()
  {
    return(supportsMemoryUseThreshold);
  }

  public boolean getSupportsAfterCollectionMemoryUseThreshold()
  {
    return(supportsAfterCollectionMemoryUseThreshold);
  }

  public boolean getSupportsLiveSetSizeThreshold()
  {
    return(supportsLiveSetSizeThreshold);
  }
}
