package com.lanmeno.zing.internal.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanmeno.zing.management.GCDetails;

import java.util.Arrays;

import org.junit.Test;

/** How a GC details reply of the VM is decoded into GCDetails. */
public class GCDetailsDecodingTest {

    /** A whole GC details reply, as the VM gives it for the last full collection. */
    private static Object[] reply() {
        System.gc();
        Object[] reply = null;
        for (int i = 0; i < 50 && (reply == null || reply[0] != null); i++) {
            reply = (Object[]) com.azulsystems.misc.Compiler.command(
                Utils.createCommandWithObjectMessage0Parameters("Collector", "MarkSweepCompact", "getLastGcDetails"));
        }
        return reply;
    }

    private static void setValue(Object[] reply, String key, Object value) {
        ((Object[]) reply[3])[Arrays.asList((Object[]) reply[2]).indexOf(key)] = value;
    }

    @Test
    public void gcDetailsReplyDecoding() {
        GarbageCollectorMXBeanInternal internal = new GarbageCollectorMXBeanInternal();
        Object[] reply = reply();
        setValue(reply, "hasContingencyMemoryBeenUsed", Boolean.TRUE);
        setValue(reply, "sidebandLimited", 7L);
        GCDetails details = internal.convertToGCDetails("MarkSweepCompact", reply);
        assertNotNull(details);
        // Keys are the protocol's own, even where they fill a field of another name.
        assertTrue(details.isAbleToUseContingencyMemory());
        assertEquals(7L, details.getSidebandMemoryUse());
        assertEquals("[" + String.join(", ", details.getMemoryUsageAtEndOfGC().keySet()) + "]",
                     details.getMemoryUsageAtEndOfGC().keySet().stream().sorted().toList().toString());

        // A value of another type than its key's makes the whole details null.
        Object[] wrongType = reply();
        setValue(wrongType, "index", Integer.valueOf(1));
        assertNull(internal.convertToGCDetails("MarkSweepCompact", wrongType));

        // So does an empty memory usage section.
        Object[] emptySection = reply();
        emptySection[7] = new Object[] { ((Object[]) emptySection[7])[0], 0L };
        assertNull(internal.convertToGCDetails("MarkSweepCompact", emptySection));
    }
}
