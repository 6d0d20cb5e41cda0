/*
 * Holds a name, an integer ID and an isGC flag, all final and set once by the constructor; the
 * three getters only return them, so an instance never changes after it is built.
 */
package com.lanmeno.zing.internal.management;

public class NativeMemoryManagerDesc
{
  private final String name;
  private final int internalID;

  private final boolean isGC;

  public NativeMemoryManagerDesc(String name,
                                 int internalID,
                                 boolean isGC)
  {
    this.name = name;
    this.internalID = internalID;
    this.isGC = isGC;
  }

  public String getName()
  {
    return(name);
  }

  public int getInternalID()
  {
    return(internalID);
  }

  public boolean getIsGC()
  {
    return(isGC);
  }
}
