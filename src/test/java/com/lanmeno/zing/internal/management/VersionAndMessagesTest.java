package com.lanmeno.zing.internal.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanmeno.zing.impl.management.internal.nls.Messages;
import com.lanmeno.zing.management.Proxy;

import org.junit.Test;

/** The rules of the start: the version check with the VM, and the messages with their arguments. */
public class VersionAndMessagesTest {

    @Test
    public void versionCheckRefusesWhatTheVmDoesNotSupport() {
        // Only the pair (1, 0) is accepted; raising either the first or the second argument must
        // be refused, so a check that ignores the second part fails here.
        assertTrue(ManagementUtilsInternal.verifyZingMXBeanVersion(1, 0));
        assertFalse(ManagementUtilsInternal.verifyZingMXBeanVersion(2, 0));
        assertFalse(ManagementUtilsInternal.verifyZingMXBeanVersion(1, 1));
    }

    @Test
    public void messagesFillInTheirArguments() {
        // Arguments fill the message in the order given: method, then parameter name, then value;
        // the long -1 prints with no suffix.
        assertEquals("X.setThreshold: value of parameter threshold must not be negative: -1",
                     Messages.getString("lm.27", "X.setThreshold", "threshold", -1L));
        assertEquals("newGenerationGC is not supported", Messages.getString("lm.29"));
        // Proxy reaches the same messages by reflection, with its English text as fallback.
        assertEquals("Attribute count is null in CompositeData parameter passed to Y constructor",
                     Proxy.loadSpecificMessage_lm_05("count", "Y"));
    }
}
