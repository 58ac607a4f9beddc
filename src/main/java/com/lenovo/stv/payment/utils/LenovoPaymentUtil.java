/*
 * Static validators for the real-name form; the checks run in a fixed order, so the first failing
 * rule decides the code.
 */
package com.lenovo.stv.payment.utils;

/**
 * Checks of the real-name form. Name: -3 empty, -2 illegal characters, -1 too long, 0 legal.
 * ID number: -6 empty, -4 wrong length (15 or 18), -5 not numeric (an 18-digit one may end in X),
 * 0 legal.
 */
public class LenovoPaymentUtil {
    private static final int MAX_NAME_LENGTH = 20;

    public static int isLegalName(String name) {
        if (name == null || name.trim().isEmpty()) {
            return -3;
        }
        // Letters of any script plus middle dot, period and space; "Li 3" fails here with -2
        // before length is checked.
        if (!name.matches("[\\p{L}·. ]+")) {
            return -2;
        }
        // Counts the UTF-16 chars of the untrimmed name, so surrounding spaces count toward the
        // limit.
        if (name.length() > MAX_NAME_LENGTH) {
            return -1;
        }
        return 0;
    }

    public static int isLegalId(String id) {
        if (id == null || id.isEmpty()) {
            return -6;
        }
        if (id.length() != 15 && id.length() != 18) {
            return -4;
        }
        // The ID is never trimmed; 17 digits plus "x" passes, while a 15-character value
        // containing a letter gives -5.
        if (!id.matches(id.length() == 18 ? "\\d{17}[\\dXx]" : "\\d{15}")) {
            return -5;
        }
        return 0;
    }
}
