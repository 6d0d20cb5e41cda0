/*
 * Prints every MBean registered under the library's domain in the platform MBeanServer, in
 * ObjectName order, each followed by at most its first three attributes as its MBeanInfo lists
 * them. String arrays and CompositeData values are turned into readable text before printing, and
 * any failing getAttribute ends the program with its exception.
 */
import java.lang.management.ManagementFactory;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

/**
 * Lists the Zing MXBeans that the agent registered in the platform MBeanServer and prints a few
 * of their attributes. Start it as the README says.
 */
public class ListZingMXBeans {
    public static void main(String[] args) throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        // The TreeSet sorts the names because queryNames returns an unordered Set; ObjectName is
        // Comparable, so no comparator is needed.
        for (ObjectName name : new java.util.TreeSet<ObjectName>(server.queryNames(new ObjectName("com.lanmeno.zing:*"), null))) {
            System.out.println(name);
            MBeanAttributeInfo[] attributes = server.getMBeanInfo(name).getAttributes();
            // Math.min keeps the loop inside beans that have fewer than three attributes, or none
            // at all.
            for (int i = 0; i < Math.min(3, attributes.length); i++) {
                Object value = server.getAttribute(name, attributes[i].getName());
                if (value instanceof String[]) value = java.util.Arrays.toString((String[]) value);
                if (value instanceof CompositeData) {
                    CompositeData data = (CompositeData) value;
                    // Copies the items into a TreeMap so they print as one map sorted by key, e.g.
                    // {a=1, b=2}.
                    java.util.Map<String, Object> items = new java.util.TreeMap<String, Object>();
                    for (String key : data.getCompositeType().keySet()) items.put(key, data.get(key));
                    value = items;
                }
                System.out.println("    " + attributes[i].getName() + " = " + value);
            }
        }
    }
}
