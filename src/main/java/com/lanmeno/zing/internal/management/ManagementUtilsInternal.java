/*
 * Checks, through one command call, whether the given major and minor version pair is accepted,
 * and returns the Boolean that the command yields. The three static name fields address that
 * command. The returned block is wrapped in ObjectSimpleReturnedFromCommand, its error flag is
 * checked, element 1 is read as Boolean, and the flag is checked again. Every failure path writes
 * an initialization-failure line naming the requested version to standard error and returns false.
 */
package com.lanmeno.zing.internal.management;

public final class ManagementUtilsInternal {
    final static String objectTypeName = "ZingJMM";
    final static String objectName = "Utils";
    final static String messageName = "verifyZingMXBeanVersion";

    public static boolean verifyZingMXBeanVersion(long majorVersion, long minorVersion) {

        final String thisMethodName = "verifyZingMXBeanVersion";
        boolean returnedElementAsBoolean = false;
        try {
            // Both versions are boxed as Long and sent under the parameter names "MajorVersion"
            // and "MinorVersion".
            Object block = com.azulsystems.misc.Compiler.command(
                    Utils.createCommandWithObjectMessage2Parameters(
                            objectTypeName, 
                            objectName,
                            messageName,
                            "MajorVersion",
                            new Long(majorVersion),
                            "MinorVersion",
                            new Long(minorVersion)));
            // Trace output is printed only when tracing is on and the block is non-null.
            if (Utils.TRACE) {
                if (block != null) {
                    System.out.println(DescribeObject.describeObject(block));
                }
            }

            ObjectSimpleReturnedFromCommand result =
                new ObjectSimpleReturnedFromCommand(
                        objectTypeName,
                        objectName,
                        messageName,
                        block,
                        1);
            // Checked before any element is read; with versions 2 and 5, failing here prints
            // "com.lanmeno.zing.management: FAILURE TO INITIALIZE (version mismatch: 2.5)" to
            // standard error.
            if (result.isErrorOrExceptionDuringProcessing()) {
                if (Utils.printErrorMessagesOn) {
                    Utils.printErrorMessage(
                            "ManagementUtilsInternal.verifyZingMXBeanVersion failed: " + objectTypeName + "." + objectName + "." + messageName, 
                            "EXCEPTION or ERROR: query to wrapped resource failed");
                }
                System.err.println("com.lanmeno.zing.management" + 
                        ": FAILURE TO INITIALIZE" + 
                        " (version mismatch: " + majorVersion + "." + minorVersion + ")");
                return false;
            }
            
            // get the first element of the result as Boolean
            returnedElementAsBoolean = result.getReturnedElementAsBoolean(1);

            // Checked again after the read, and this path's optional message attributes the
            // failure to converting the element to Boolean.
            if (result.isErrorOrExceptionDuringProcessing()) {
                if (Utils.printErrorMessagesOn) {
                    Utils.printErrorMessage(
                            "ManagementUtilsInternal.verifyZingMXBeanVersion failed: " + objectTypeName + "." + objectName + "." + messageName, 
                            "EXCEPTION or ERROR: conversion of return value to type Boolean failed");
                }
                System.err.println("com.lanmeno.zing.management" + 
                        ": FAILURE TO INITIALIZE" + 
                        " (version mismatch: " + majorVersion + "." + minorVersion + ")");
                return false;
            }
            
        }
        catch (Exception e) {
            if (Utils.printErrorMessagesOn) {
                Utils.printErrorMessage(
                        "ManagementUtilsInternal.verifyZingMXBeanVersion failed: " + objectTypeName + "." + objectName + "." + messageName,
                        "EXCEPTION or ERROR: conversion of return value to type Boolean failed");
            }
            System.err.println("com.lanmeno.zing.management" + 
                    ": FAILURE TO INITIALIZE" + 
                    " (version mismatch: " + majorVersion + "." + minorVersion + ")");
            return false;
        }
        if (Utils.TRACE) {
            System.out.println("ManagementUtilsInternal." + thisMethodName + 
                    ": Successfully verified version number: " + 
                    majorVersion + "." + minorVersion);
        }
        // Reached only when both error checks passed; the value can still be false if the command
        // itself answered false.
        return returnedElementAsBoolean;
    }
}
