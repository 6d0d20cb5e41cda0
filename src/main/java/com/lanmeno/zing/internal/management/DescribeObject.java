package com.lanmeno.zing.internal.management;

/**
 * Builds the trace dump of a request sent to the VM or a reply received from it: one line per
 * element, nested arrays indented below the element that holds them.
 */
public class DescribeObject {

    private DescribeObject() {
    }

    public static String describeObject(Object object) {
        StringBuilder sb = new StringBuilder();
        describe(sb, object, "");
        return sb.toString();
    }

    private static void describe(StringBuilder sb, Object object, String indent) {
        // A null element is printed as "null" with no type name.
        if (object == null) {
            sb.append("null");
        } else if (object instanceof Object[]) {
            Object[] array = (Object[]) object;
            sb.append(object.getClass().getComponentType().getSimpleName()).append("[").append(array.length).append("]");
            for (int i = 0; i < array.length; i++) {
                // For example, {"a", 5L} gives "Object[2]", then "  [0] String: a" and "  [1]
                // Long: 5" on lines of their own.
                sb.append("\n").append(indent).append("  [").append(i).append("] ");
                describe(sb, array[i], indent + "  ");
            }
        } else {
            sb.append(object.getClass().getSimpleName()).append(": ").append(object);
        }
    }
}
