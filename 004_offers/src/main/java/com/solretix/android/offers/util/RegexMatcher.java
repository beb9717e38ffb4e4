/*
 * Tests whether the whole text matches the regex, compiling the pattern on each call and printing
 * a marker to standard output.
 */
package com.solretix.android.offers.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatcher {
    public static boolean matches(String regex, String txt) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(txt);
        boolean     result   = false;

        if(matcher.matches()) {
            result = true;
            System.out.println("pp");
        } else {
            System.out.println("npp");
        }
        return result;
    }
}
