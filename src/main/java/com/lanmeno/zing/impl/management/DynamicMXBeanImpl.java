/*
 * Implements DynamicMBean by reflection over the subclass's own public methods, driven by the
 * MBeanInfo that the subclass installs with setMBeanInfo before the bean is used. Each request
 * first finds the named attribute or operation in that MBeanInfo and then the matching public
 * method. It converts arguments from their open types to the method's parameter types, invokes the
 * method on this object and converts the result back to the open type the MBeanInfo names. A
 * checked exception from the method becomes an MBeanException, while an unchecked one passes
 * through unchanged.
 */
package com.lanmeno.zing.impl.management;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;

/*
 * Base class of the Zing MXBeans that are registered as dynamic MBeans. The MBeanInfo that
 * ManagementMXBeanUtils builds names the attributes and operations; an attribute is read through
 * the bean's getX or isX method and written through its setX method, an operation is the method of
 * that name. Values cross the MBeanServer as the open types that the MBeanInfo names, converted by
 * ManagementCompositeData.
 */
abstract class DynamicMXBeanImpl implements DynamicMBean
{
    /**
     * Must be set before any attribute or operation call, because every lookup below reads it.
     */
    private MBeanInfo info;

    protected DynamicMXBeanImpl()
    {
        // empty
    }

    protected void setMBeanInfo(MBeanInfo info)
    {
        this.info = info;
    }

    @Override
    public MBeanInfo getMBeanInfo()
    {
        return info;
    }

    @Override
    public Object getAttribute(String attribute)
        throws AttributeNotFoundException, MBeanException, ReflectionException
    {
        MBeanAttributeInfo attributeInfo = findAttribute(attribute);
        if (attributeInfo == null || !attributeInfo.isReadable()) {
            throw new AttributeNotFoundException("DynamicMXBeanImpl.getAttribute: no readable attribute " + attribute);
        }
        // The isIs flag picks the prefix: a boolean attribute Running is read with isRunning, and
        // any other attribute with getX, e.g. getVersion for Version.
        String methodName = (attributeInfo.isIs() ? "is" : "get") + attribute;
        try {
            // getMethod sees only public methods, inherited ones included, here with no
            // parameters; a getter that is not public is reported as a missing attribute.
            Method method = getClass().getMethod(methodName);
            // The MBeanInfo's type name, not the Java return type, decides the form of the value
            // handed to the MBeanServer.
            return toOpenType(invokeMethod(method, new Object[0]), attributeInfo.getType(), method.getReturnType());
        } catch (NoSuchMethodException e) {
            throw new AttributeNotFoundException("DynamicMXBeanImpl.getAttribute: no method " + methodName);
        }
    }

    @Override
    public void setAttribute(Attribute attribute)
        throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException, ReflectionException
    {
        MBeanAttributeInfo attributeInfo = findAttribute(attribute.getName());
        if (attributeInfo == null || !attributeInfo.isWritable()) {
            throw new AttributeNotFoundException("DynamicMXBeanImpl.setAttribute: no writable attribute " + attribute.getName());
        }
        // The setter is matched by name and a parameter count of one only; since getMethods has no
        // fixed order, two one-argument setters of the same name are not told apart.
        Method method = findMethod("set" + attribute.getName(), 1);
        if (method == null) {
            throw new AttributeNotFoundException("DynamicMXBeanImpl.setAttribute: no method set" + attribute.getName());
        }
        Object value;
        try {
            // Any conversion failure, such as null for a primitive setter, is reported as an
            // invalid value rather than as a reflection error.
            value = fromOpenType(attribute.getValue(), attributeInfo.getType(), method.getParameterTypes()[0]);
        } catch (Exception e) {
            throw new InvalidAttributeValueException("DynamicMXBeanImpl.setAttribute: " + attribute.getName() + ": " + e);
        }
        invokeMethod(method, new Object[] {value});
    }

    @Override
    public AttributeList getAttributes(String[] attributes)
    {
        AttributeList list = new AttributeList();
        for (String attribute : attributes) {
            try {
                list.add(new Attribute(attribute, getAttribute(attribute)));
            } catch (Exception e) {
                // As the DynamicMBean contract asks: an attribute that cannot be read is left out
                if (ManagementUtils.VERBOSE_MODE) e.printStackTrace(System.err);
            }
        }
        return list;
    }

    @Override
    public AttributeList setAttributes(AttributeList attributes)
    {
        AttributeList list = new AttributeList();
        for (Attribute attribute : attributes.asList()) {
            try {
                setAttribute(attribute);
                // Each attribute that was set is read back, so the list holds the values now in
                // force; a write-only attribute is therefore set but left out of the list.
                list.add(new Attribute(attribute.getName(), getAttribute(attribute.getName())));
            } catch (Exception e) {
                if (ManagementUtils.VERBOSE_MODE) e.printStackTrace(System.err);
            }
        }
        return list;
    }

    @Override
    public Object invoke(String actionName, Object[] params, String[] signature)
        throws MBeanException, ReflectionException
    {
        // Null params or a null signature count as an empty call, so a no-argument operation can
        // be invoked with nulls.
        if (params == null) params = new Object[0];
        if (signature == null) signature = new String[0];
        MBeanOperationInfo operationInfo = findOperation(actionName, signature);
        // The operation is matched by name and exact type names, but the method only by name and
        // parameter count.
        Method method = (operationInfo == null) ? null : findMethod(actionName, signature.length);
        // A params array whose length differs from the signature is refused before any conversion,
        // so the loop below can index both arrays together.
        if (method == null || params.length != signature.length) {
            throw new ReflectionException(new NoSuchMethodException(actionName),
                                          "DynamicMXBeanImpl.invoke: no operation " + actionName + " with that signature");
        }
        Object[] args = new Object[params.length];
        try {
            for (int i = 0; i < params.length; i++) {
                // Each argument is converted from the open type its signature names to the
                // method's own parameter type.
                args[i] = fromOpenType(params[i], signature[i], method.getParameterTypes()[i]);
            }
        } catch (Exception e) {
            throw new ReflectionException(e, "DynamicMXBeanImpl.invoke: parameters of " + actionName);
        }
        return toOpenType(invokeMethod(method, args), operationInfo.getReturnType(), method.getReturnType());
    }

    private MBeanAttributeInfo findAttribute(String name)
    {
        for (MBeanAttributeInfo attributeInfo : info.getAttributes()) {
            if (attributeInfo.getName().equals(name)) {
                return attributeInfo;
            }
        }
        return null;
    }

    /**
     * Every parameter type name must equal the caller's, position by position; e.g. a call with
     * ("long","int") does not match a declared ("long","long").
     */
    private MBeanOperationInfo findOperation(String name, String[] signature)
    {
        for (MBeanOperationInfo operationInfo : info.getOperations()) {
            MBeanParameterInfo[] parameters = operationInfo.getSignature();
            if (!operationInfo.getName().equals(name) || parameters.length != signature.length) {
                continue;
            }
            boolean matches = true;
            for (int i = 0; i < parameters.length; i++) {
                matches &= parameters[i].getType().equals(signature[i]);
            }
            if (matches) {
                return operationInfo;
            }
        }
        return null;
    }

    private Method findMethod(String name, int parameterCount)
    {
        // Returns the first public method with that name and count, searching the subclass and its
        // supertypes.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == parameterCount) {
                return method;
            }
        }
        return null;
    }

    private Object invokeMethod(Method method, Object[] args) throws MBeanException, ReflectionException
    {
        try {
            return method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // The MBeanServer wraps an unchecked exception or error in its JMX exception itself.
            Throwable t = e.getCause();
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            } else if (t instanceof Error) {
                throw (Error) t;
            }
            // A checked exception thrown by the bean method reaches the caller wrapped in an
            // MBeanException, with the exception's text as the message.
            throw new MBeanException((Exception) t, t.toString());
        } catch (IllegalAccessException e) {
            // A refused access is a reflection problem rather than an error of the bean, so it is
            // reported as ReflectionException.
            throw new ReflectionException(e, "DynamicMXBeanImpl: " + method.getName());
        }
    }

    private static Object toOpenType(Object value, String openTypeName, Class<?> realClass) throws ReflectionException
    {
        try {
            Class<?> openClass = ManagementCompositeData.getClassMaybePrimitive(openTypeName);
            // A primitive open type, or one equal to the Java type, needs no conversion; e.g. open
            // type long for a long getter returns the boxed value as it is.
            if (openClass.isPrimitive() || openClass.equals(realClass)) {
                return value;
            }
            // Otherwise, e.g. a CompositeData open type for one of the library's classes, the
            // helper builds the open value.
            return ManagementCompositeData.convertToOpenType(value, openClass, realClass);
        } catch (ClassNotFoundException e) {
            // An open type name that names neither a loadable class nor a primitive is reported as
            // a ReflectionException.
            throw new ReflectionException(e, "DynamicMXBeanImpl: open type " + openTypeName);
        }
    }

    private static Object fromOpenType(Object value, String openTypeName, Class<?> realClass) throws Exception
    {
        Class<?> openClass = ManagementCompositeData.getClassMaybePrimitive(openTypeName);
        if (realClass.isPrimitive()) {
            // A primitive parameter accepts only a non-null value of its wrapper, e.g. a Long for
            // long, because Method.invoke cannot unbox anything else.
            if (value == null || !ManagementCompositeData.isWrapperClass(value.getClass(), realClass)) {
                throw new IllegalArgumentException(openTypeName + " expected, not " + value);
            }
            return value;
        }
        // Null for a reference parameter, or a value already of the parameter's type, passes
        // through unchanged.
        if (value == null || realClass.isInstance(value)) {
            return value;
        }
        return ManagementCompositeData.convertFromOpenType(value, openClass, realClass);
    }
}
