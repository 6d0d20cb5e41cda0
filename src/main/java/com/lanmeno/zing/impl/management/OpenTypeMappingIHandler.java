/*
 * Turns each method call on a proxy into a request to one MBean over an MBeanServerConnection.
 * Object methods are answered locally, and the listener methods and getNotificationInfo go to the
 * connection's notification calls or to the MBeanInfo. Any other call becomes an operation when
 * the MBeanInfo has one with that name and argument count; otherwise it reads the attribute that a
 * getX or isX method names. Arguments are converted to the operation's open types before sending
 * and results back to the method's return type, and exceptions the MBean threw are unwrapped.
 */
package com.lanmeno.zing.impl.management;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServerConnection;
import javax.management.NotificationFilter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.RuntimeErrorException;
import javax.management.RuntimeMBeanException;

/**
 * The InvocationHandler of the proxies that ManagementFactory.newPlatformMXBeanProxy makes: each
 * call of the Zing MXBean interface goes through the MBeanServerConnection to the bean of that
 * name, as an operation where the bean's MBeanInfo has one of that name and parameter count, else
 * as the read of an attribute. Values are converted between the open types that the
 * MBeanInfo names and the interface's own types; NotificationEmitter calls go to the connection's
 * listener methods.
 */
public class OpenTypeMappingIHandler implements InvocationHandler {

    private final MBeanServerConnection connection;
    private final String interfaceName;
    private final ObjectName objectName;
    /**
     * Fetched from the connection on first use and kept for the proxy's whole life, so later
     * changes to the bean's MBeanInfo are not seen.
     */
    private MBeanInfo info;

    public OpenTypeMappingIHandler(MBeanServerConnection connection, String interfaceName, String mxbeanName) {
        this.connection = connection;
        this.interfaceName = interfaceName;
        try {
            // A malformed name fails here at construction with IllegalArgumentException, not at
            // the first call.
            this.objectName = new ObjectName(mxbeanName);
        } catch (javax.management.MalformedObjectNameException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String name = method.getName();
        int argCount = (args == null) ? 0 : args.length;
        // equals compares proxy identity and hashCode uses the identity hash, so two proxies of
        // the same bean are never equal; the only other Object method a proxy forwards is
        // toString.
        if (method.getDeclaringClass().equals(Object.class)) {
            if (name.equals("equals")) return proxy == args[0];
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            return "Proxy of " + interfaceName + " for " + objectName;
        }
        try {
            if (name.equals("addNotificationListener")) {
                connection.addNotificationListener(objectName, (NotificationListener) args[0], (NotificationFilter) args[1], args[2]);
                return null;
            }
            if (name.equals("removeNotificationListener")) {
                // A single argument removes every registration of the listener; three arguments
                // remove only the one with that filter and handback.
                if (argCount == 1) {
                    connection.removeNotificationListener(objectName, (NotificationListener) args[0]);
                } else {
                    connection.removeNotificationListener(objectName, (NotificationListener) args[0], (NotificationFilter) args[1], args[2]);
                }
                return null;
            }
            if (name.equals("getNotificationInfo") && argCount == 0) {
                return getInfo().getNotifications();
            }
            // Operations are tried before attributes, so a no-argument getX that the MBeanInfo
            // also lists as an operation is invoked as that operation.
            MBeanOperationInfo operationInfo = findOperation(name, argCount);
            if (operationInfo != null) {
                MBeanParameterInfo[] parameters = operationInfo.getSignature();
                String[] signature = new String[argCount];
                Object[] params = new Object[argCount];
                for (int i = 0; i < argCount; i++) {
                    // The signature comes from the MBeanInfo rather than the Java parameter types,
                    // because the remote bean matches its operation by these open type names.
                    signature[i] = parameters[i].getType();
                    params[i] = toOpenType(args[i], signature[i], method.getParameterTypes()[i]);
                }
                Object result = connection.invoke(objectName, name, params, signature);
                return fromOpenType(result, operationInfo.getReturnType(), method.getReturnType());
            }
            // A one-argument setter gets null here and, having no operation either, ends in
            // UnsupportedOperationException.
            String attribute = attributeName(name, argCount);
            MBeanAttributeInfo attributeInfo = (attribute == null) ? null : findAttribute(attribute);
            if (attributeInfo != null) {
                return fromOpenType(connection.getAttribute(objectName, attribute), attributeInfo.getType(), method.getReturnType());
            }
            throw new UnsupportedOperationException(interfaceName + "." + name + " is not an attribute or operation of " + objectName);
        } catch (RuntimeMBeanException e) {
            // Unwrapping lets the proxy throw the very exception or error the bean threw.
            throw e.getTargetException();
        } catch (RuntimeErrorException e) {
            throw e.getTargetError();
        }
    }

    /**
     * Synchronized so that concurrent first calls fetch the MBeanInfo only once.
     */
    private synchronized MBeanInfo getInfo() throws Exception {
        if (info == null) {
            info = connection.getMBeanInfo(objectName);
        }
        return info;
    }

    private MBeanOperationInfo findOperation(String name, int argCount) throws Exception {
        for (MBeanOperationInfo operationInfo : getInfo().getOperations()) {
            // Since only the argument count is compared, overloads of equal arity resolve to the
            // first one the MBeanInfo lists.
            if (operationInfo.getName().equals(name) && operationInfo.getSignature().length == argCount) {
                return operationInfo;
            }
        }
        return null;
    }

    private MBeanAttributeInfo findAttribute(String attribute) throws Exception {
        for (MBeanAttributeInfo attributeInfo : getInfo().getAttributes()) {
            if (attributeInfo.getName().equals(attribute)) {
                return attributeInfo;
            }
        }
        return null;
    }

    /**
     * getX and isX without arguments read attribute X. The interfaces' setters are all operations.
     */
    private static String attributeName(String methodName, int argCount) {
        // E.g. getVersion gives Version and isRunning gives Running.
        if (argCount == 0 && methodName.startsWith("get")) return methodName.substring(3);
        if (argCount == 0 && methodName.startsWith("is")) return methodName.substring(2);
        return null;
    }

    private static Object toOpenType(Object value, String openTypeName, Class<?> realClass) throws Exception {
        Class<?> openClass = ManagementCompositeData.getClassMaybePrimitive(openTypeName);
        // Null, a primitive open type or a value already of the open class is sent as it is, e.g.
        // a String for a String parameter.
        if (value == null || openClass.isPrimitive() || openClass.isInstance(value)) {
            return value;
        }
        return ManagementCompositeData.convertToOpenType(value, openClass, realClass);
    }

    private static Object fromOpenType(Object value, String openTypeName, Class<?> realClass) throws Exception {
        // A primitive return type takes the boxed result as it is, and the proxy unboxes it for
        // the caller.
        if (value == null || realClass.isPrimitive() || realClass.isInstance(value)) {
            return value;
        }
        Class<?> openClass = ManagementCompositeData.getClassMaybePrimitive(openTypeName);
        return ManagementCompositeData.convertFromOpenType(value, openClass, realClass);
    }
}
