package com.lanmeno.zing.management;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Builds the messages for the <code>lm.03</code> and <code>lm.05</code> keys,
    preferring a localized version when one can be loaded. */
public class Proxy {

    /** Load the localized message for <code>lm.03</code>. */
    public static String loadSpecificMessage_lm_03( Object  className
                                            ,Object  parameterName
                                            ,Object  detail
                                            ) {
        // Try to load language-specific message, so it can be internationalised.
        String retMessage = tryLoadLocalizedMessage("lm.03",new Object[] {className
                                                                         ,parameterName
                                                                         ,detail});
        // Check if it's been localized: else gracefully degrade to use English.
        if (retMessage != null) {
            // A non-null result is returned unchanged, so an empty localized string still wins
            // over the English text.
            return retMessage;
        }
        else {
            // These casts assume String arguments; another type raises ClassCastException here,
            // since only the localized path tolerates any Object. A null argument is printed as
            // "null".
            return "Null value passed as parameter to "
                   + (String)className
                   +" constructor, parameter "
                   + (String)parameterName
                   +": "+(String)detail;
        }
    }

    

    /** Load the localized message for <code>lm.05</code>. */
    public static String loadSpecificMessage_lm_05( Object  attributeName
                                                   ,Object  className
                                                   ) {
        // Try to load language-specific message, so it can be internationalised.
        String retMessage = tryLoadLocalizedMessage("lm.05",new Object[] {attributeName
                                                                         ,className});
        // Check if it's been localized: else gracefully degrade to use English.
        if (retMessage != null) {
            return retMessage;
        }
        else {
            // Same English fallback rule as lm.03: both arguments must be Strings or null.
            return "Attribute " + (String)attributeName
                   +" is null in CompositeData parameter passed to "
                   + (String)className
                   +" constructor";
        }
    }

    /** Try to load a particular message identified by messageKey and messageArgs.
        The <code>com.lanmeno.zing.impl.management.internal.nls.Messages</code> class is
        obtained by reflection through <code>ClassLoader.getSystemClassLoader</code>,
        and its static <code>getString</code> method is invoked to get the
        language-specific message for this key.
        We return <code>null</code> if any of the exceptions which could be raised trying to
        do this are caught, in which case a default English message is used by the caller. */
    private static String tryLoadLocalizedMessage( String messageKey
                                                 ,Object [] messageArgs
                                                 ) {
        Class messagesClass  = null;
        Method getStringMeth = null;
        String resultStr = null;
        try {
            // The class is looked up by name through the system class loader, so this class
            // compiles and runs without it; when it is absent, ClassNotFoundException leads to a
            // null result.
            messagesClass  = ClassLoader.getSystemClassLoader()
                             .loadClass("com" + ".lanmeno" + "." + "zing" + "." + "impl"
                                        + "." + "management" + "." + "internal" + "." + "nls"
                                        + "." + "Messages"
                                       );

            // Only a method declared on the class itself, taking exactly (String, Object[]), is
            // found; any other signature raises NoSuchMethodException and yields null.
            getStringMeth  = messagesClass.getDeclaredMethod("getString",new Class[] {String.class
                                                                                     ,Object[].class});
            // The first element is the key and the second is the whole args array, so the array
            // reaches getString as one Object[] parameter; passing messageArgs spread out would
            // not match the two-parameter signature. The receiver is null because getString is
            // looked up as a static method.
            resultStr      = (String)getStringMeth.invoke(null
                                                          ,new Object[] {messageKey, messageArgs});
        }
        catch (
               ClassNotFoundException
               | IllegalAccessException
               | IllegalArgumentException
               | InvocationTargetException
               | NoSuchMethodException
               | SecurityException        dummy
               ){
            // Any failure to load or invoke getString means no localized message.
            resultStr = null;
        }
        // Return the result (possibly null).
        return resultStr;
    }
}
