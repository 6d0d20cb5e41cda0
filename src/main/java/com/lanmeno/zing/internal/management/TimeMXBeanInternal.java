/*
 * Reads JVM timing values by sending a named command with no parameters for the Time object type
 * and a given instance through Utils, returning a double or long.
 */
package com.lanmeno.zing.internal.management;

/**
 * Zing 
 * 
 * TimeMXBeanInternal class
*/
public class TimeMXBeanInternal {
   private static final String objectType  = "Time";
    
   public static double getElapsedTimeSinceJVMStartSec(String instance) {
      return Utils.makeCommandCall0ParametersAndReturnDouble(objectType, instance, "getElapsedTimeSec");
   }
   
   public static long getUnixTimeOfJVMStartMillis(String instance) {
      return Utils.makeCommandCall0ParametersAndReturnLong(objectType, instance, "getJVMStartTimeMillis");
   }
}
