package com.lanmeno.zing.impl.management.internal.nls;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up the library's messages by key in the messages.properties bundle beside this class and
 * fills in their {0}, {1}, ... arguments.
 */
public class Messages {

    private static final String BUNDLE_NAME = "com.lanmeno.zing.impl.management.internal.nls.messages";

    private Messages() {
    }

    /**
     * Returns the message for key with args filled in. Proxy finds this method by reflection as
     * getString(String, Object[]), so its signature must stay as it is.
     */
    public static String getString(String key, Object... args) {
        String pattern;
        try {
            // ResourceBundle caches loaded bundles, so looking the bundle up on each call does not
            // reload the file. The default locale is used.
            pattern = ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            // An unknown key is shown as itself, so the caller's exception still says which one.
            return key;
        }
        // MessageFormat treats a single quote as an escape, so an apostrophe in
        // messages.properties must be doubled, even in a message without arguments.
        return MessageFormat.format(pattern, args);
    }
}
