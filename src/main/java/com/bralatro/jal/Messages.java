/*
 * Looks up messages in the com.bralatro.jal.messages resource bundle, which is loaded once when
 * the class initializes.
 */
package com.bralatro.jal;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Simple language resources class.
 */
public class Messages {

    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.bralatro.jal.messages");

    private Messages() {
    }

    public static String getString(final String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped in exclamation marks, so "foo" becomes "!foo!".
            return '!' + key + '!';
        }
    }

}
