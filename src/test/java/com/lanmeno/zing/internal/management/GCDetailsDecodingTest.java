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
    private static Object[] reply() throws InterruptedException {
        Object[] reply = null;
        // A reply whose first element is not null is asked for again, up to 50 times, with a
        // collection and 50 ms between tries: about 2.5 s at most.
        for (int i = 0; i < 50 && (reply == null || reply[0] != null); i++) {
            // The VM sees the collections that follow its first request.
            if (i > 0) {
                System.gc();
                Thread.sleep(50);
            }
            // Sent to the VM directly rather than through Utils' command call, so the reply
            // reaches the test undecoded.
            reply = (Object[]) com.azulsystems.misc.Compiler.command(
                Utils.createCommandWithObjectMessage0Parameters("Collector", "MarkSweepCompact", "getLastGcDetails"));
        }
        // A copy to change, as the VM answers each request with a new reply.
        Object[] copy = reply.clone();
        // clone() is shallow. Slot 3, which setValue writes into, is copied too; the other nested
        // arrays stay shared, so tests replace whole slots instead of changing elements inside
        // them.
        copy[3] = ((Object[]) reply[3]).clone();
        return copy;
    }

    /**
     * reply[2] holds the keys and reply[3] the values at the same positions. An unknown key gives
     * index -1 and an ArrayIndexOutOfBoundsException.
     */
    private static void setValue(Object[] reply, String key, Object value) {
        ((Object[]) reply[3])[Arrays.asList((Object[]) reply[2]).indexOf(key)] = value;
    }

    @Test
    public void gcDetailsReplyDecoding() throws Exception {
        GarbageCollectorMXBeanInternal internal = new GarbageCollectorMXBeanInternal();
        Object[] reply = reply();
        setValue(reply, "hasContingencyMemoryBeenUsed", Boolean.TRUE);
        setValue(reply, "sidebandLimited", 7L);
        GCDetails details = internal.convertToGCDetails("MarkSweepCompact", reply);
        assertNotNull(details);
        // Keys are the protocol's own, even where they fill a field of another name.
        assertTrue(details.isAbleToUseContingencyMemory());
        assertEquals(7L, details.getSidebandMemoryUse());
        // The map's own key order must equal the sorted order; a map with keys "b", "a" fails.
        assertEquals("[" + String.join(", ", details.getMemoryUsageAtEndOfGC().keySet()) + "]",
                     details.getMemoryUsageAtEndOfGC().keySet().stream().sorted().toList().toString());

        // A value of another type than its key's makes the whole details null.
        Object[] wrongType = reply();
        setValue(wrongType, "index", Integer.valueOf(1));
        assertNull(internal.convertToGCDetails("MarkSweepCompact", wrongType));

        // A section with no entries is valid: its map or list is empty.
        Object[] emptySections = reply();
        // The sections sit in slots 5, 7, 9 and 11, each laid out as {keys, count, entry, ...}.
        // Each is replaced by its keys and a count of 0L.
        for (int slot = 5; slot <= 11; slot += 2) {
            emptySections[slot] = new Object[] { ((Object[]) emptySections[slot])[0], 0L };
        }
        GCDetails empty = internal.convertToGCDetails("MarkSweepCompact", emptySections);
        assertNotNull(empty);
        assertTrue(empty.getMemoryUsageAtEndOfGC().isEmpty());
        assertTrue(empty.getCollectorRequiredMaxPauseDetails().isEmpty());
    }

    @Test
    public void malformedSectionsAreRefused() throws Exception {
        for (int slot = 5; slot <= 11; slot += 2) {
            Object[] section = (Object[]) reply()[slot];
            Object[] keys = (Object[]) section[0];
            Object[] entry = (Object[]) section[2];
            // Each malformed section alone must flag the whole reply as an error.
            Object[][] malformed = {
                { keys },                                      // no count
                { keys, "1", entry },                          // a count that is not a Long
                { keys, 2L, entry },                           // fewer entries than the count
                { keys, 2L, new Object[keys.length + 1], entry } // a bad entry before a good one
            };
            for (Object[] bad : malformed) {
                Object[] reply = reply();
                reply[slot] = bad;
                ObjectGCDetailsReturnedFromCommand decoded =
                    new ObjectGCDetailsReturnedFromCommand("Collector", "MarkSweepCompact", "convertToGCDetails", reply, 5);
                assertTrue("slot " + slot + ": " + Arrays.deepToString(bad), decoded.isErrorOrExceptionDuringProcessing());
            }
        }

        // Fewer value arrays than the count that the caller gives.
        Object[] keys = (Object[]) ((Object[]) reply()[5])[0];
        // A count of 1 with no value arrays gives null.
        assertNull(Utils.processGCMemoryUsageToMap("Collector", "MarkSweepCompact", "convertToGCDetails", keys, new Object[0], 1));
    }
}
