/*
 * Both null and a zero-length string count as empty.
 */
package com.fentalix;

class StringUtil {

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
