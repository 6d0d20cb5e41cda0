/*
 * Checks ManagementCompositeData's conversions in both directions between library types and JMX
 * open types: a MemoryUsage through CompositeData, a PauseDetails array through TabularData, enums
 * through their names and a List through a String array. It also checks the class lookup by open
 * type name.
 */
package com.lanmeno.zing.impl.management;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lanmeno.zing.management.MemoryPoolSizeType;
import com.lanmeno.zing.management.MemoryType;
import com.lanmeno.zing.management.MemoryUsage;
import com.lanmeno.zing.management.PauseDetails;

import java.util.Arrays;
import java.util.List;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.junit.Test;

/** The conversions between the library's types and the open types that JMX carries. */
public class OpenTypeConversionTest {

    @Test
    public void conversionsBetweenOpenAndRealTypes() throws Exception {
        MemoryUsage usage = new MemoryUsage(MemoryPoolSizeType.FIXED, 10, 20, 5, 1.5);
        CompositeData data = ManagementCompositeData.convertToOpenType(usage, CompositeData.class, MemoryUsage.class);
        MemoryUsage back = ManagementCompositeData.convertFromOpenType(data, CompositeData.class, MemoryUsage.class);
        // Compared through toString, since the round trip gives a new object.
        assertEquals(usage.toString(), back.toString());

        // The rows are not in order of duration, and the asserts below show they come back in the
        // order given, not sorted.
        PauseDetails[] pauses = {
            new PauseDetails(2.0, 0.5, "second", 0, 0, 0, 0, 0, 0, 0, 0, 0L),
            new PauseDetails(1.0, 0.25, "first", 0, 0, 0, 0, 0, 0, 0, 0, 0L)
        };
        TabularData table = ManagementCompositeData.convertToOpenType(pauses, TabularData.class, PauseDetails[].class);
        PauseDetails[] rows = ManagementCompositeData.convertFromOpenType(table, TabularData.class, PauseDetails[].class);
        assertEquals("second", rows[0].getReason());
        assertEquals(0.25, rows[1].getDurationSec(), 0.0);

        // Enums travel as their constant names, both for MemoryType and for MemoryPoolSizeType.
        assertEquals("NON_JAVA_HEAP", ManagementCompositeData.convertToOpenType(MemoryType.NON_JAVA_HEAP, String.class, MemoryType.class));
        assertEquals(MemoryType.JAVA_HEAP, ManagementCompositeData.convertFromOpenType("JAVA_HEAP", String.class, MemoryType.class));
        assertEquals(MemoryPoolSizeType.ELASTIC, ManagementCompositeData.convertFromOpenType("ELASTIC", String.class, MemoryPoolSizeType.class));
        // An unknown memory type name gives null.
        assertNull(ManagementCompositeData.convertFromOpenType("NO_SUCH_TYPE", String.class, MemoryType.class));

        List<String> names = Arrays.asList("a", "b");
        // A List is carried as a String array and comes back equal to the original list.
        String[] array = ManagementCompositeData.convertToOpenType(names, String[].class, List.class);
        assertArrayEquals(new String[] {"a", "b"}, array);
        assertEquals(names, ManagementCompositeData.convertFromOpenType(array, String[].class, List.class));

        // A pair with no conversion gives null.
        assertNull(ManagementCompositeData.convertToOpenType(usage, TabularData.class, MemoryUsage.class));
    }

    @Test
    public void classNamesOfOpenTypes() throws Exception {
        // Primitive names map to primitive classes, and array types use the JVM binary name, e.g.
        // [Ljava.lang.String; for String[].
        assertEquals(long.class, ManagementCompositeData.getClassMaybePrimitive("long"));
        assertEquals(String[].class, ManagementCompositeData.getClassMaybePrimitive("[Ljava.lang.String;"));
        assertEquals(CompositeData.class, ManagementCompositeData.getClassMaybePrimitive(CompositeData.class.getName()));
        try {
            // The test passes only through the catch; reaching fail() means the unknown name was
            // not refused.
            ManagementCompositeData.getClassMaybePrimitive("no.such.Type");
            fail();
        } catch (ClassNotFoundException e) {
            // rethrown for a name that is neither a class nor a primitive
        }
    }
}
