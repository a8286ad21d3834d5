// Stand-in for the com.tc utility library, which no registry serves: only the members this app calls.
package com.tc.utils;

public class Util {

    /**
     * True only for an 11-digit mainland mobile number: 1, then 3-9, then 9 digits. False for null.
     */
    public static boolean validatePhone(String phone) {
        return null != phone && phone.matches("1[3-9][0-9]{9}");
    }
}
