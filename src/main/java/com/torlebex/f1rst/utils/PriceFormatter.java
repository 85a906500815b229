/*
 * Turns free text typed into a price field into a dollar amount with at most two decimals.
 * formatPrice returns the value unchanged when isValidPrice accepts it. Otherwise correctPrice
 * strips everything but digits and the decimal point and trims leading zeros and extra decimals,
 * and the dollar sign is put back in front.
 */
package com.torlebex.f1rst.utils;

/**
 * The class is used to format price.
 *
 */
public final class PriceFormatter {

    private static final char DOLLAR_SIGN = '$';
    private static final char DECIMAL_SEPARATOR = '.';
    private static final char ZERO = '0';

    /**
     * Check if price is correct, if not correct the price
     * @param value price as typed by the user
     */
    public String formatPrice(String value) {
        if (!isValidPrice(value)) {
            // rebuild the price from its digits and prefix the dollar sign
            String s = correctPrice(value);
            // An input with no digits or point, like "abc", corrects to "" and is returned without
            // a dollar sign.
            value = s.length() > 0 ? DOLLAR_SIGN + s : s;
        }
        return value;
    }


    private String correctPrice(String s) {
        //discard coma and everything except 0-9.
        s = s.replaceAll(",", ".").replaceAll("[^0-9.]+", "");

        // get decimal index
        int i = s.indexOf(DECIMAL_SEPARATOR);
        // Only the first point splits the value; later points end up in the decimal part and are
        // removed there, e.g. "1.2.345" gives "1" and "2345", then "1.23".
        if (i != -1) {
            String integer = s.substring(0, i);
            String decimal = s.substring(i + 1);
            integer = correctInteger(integer);
            decimal = correctDecimalPart(decimal);
            s = integer + DECIMAL_SEPARATOR + decimal;
        } else {
            s = correctInteger(s);
        }
        return s;
    }


    private String correctInteger(String s) {
        //discard zero before other numbers
        s = s.replaceFirst("^0+(?=\\d)", "");
        return s;
    }


    private String correctDecimalPart(String s) {
        s = s.replaceAll("\\.", ""); // delete all . , if it have
        if (s.length() > 2) {
            // Extra digits are cut, not rounded: "999" becomes "99".
            s = s.substring(0, 2);
        }
        return s;
    }


    private boolean isValidPrice(String s) {
        // Null or empty counts as valid and is returned as is, so a cleared field stays empty.
        if (s == null || s.length() == 0) return true;
        // A lone character or a value not starting with the dollar sign goes to correction, so a
        // plain "12" comes back as "$12".
        if (s.length() == 1 || s.charAt(0) != DOLLAR_SIGN) return false;
        String integer,decimal;
        // valid number is integer.decimal
        int i = s.indexOf(DECIMAL_SEPARATOR);
        if (i != -1) {
            integer = s.substring(0, i);
            decimal = s.substring(i + 1);
        } else {
            integer = s; decimal = "";
        }
        return isValidDecimalPart(decimal) && isValidInteger(integer);
    }
    /**
     * Checks that the decimal part has at most two characters and all of them are digits.
     * @param s decimal part of the price
     */
    private boolean isValidDecimalPart(String s) {
        if (s.length() > 2) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    private boolean isValidInteger(String s) {
        // A leading zero is allowed only as the sole digit; an empty string passes.
        if (s.length() > 1 && s.charAt(0) == ZERO) return false;
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
