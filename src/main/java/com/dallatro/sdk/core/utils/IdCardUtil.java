/*
 * Validates an 18-character id number and extracts its region, birth date and age in one pass. It
 * checks the digits and the check character first, then parses the date and validates it strictly,
 * then counts full years against today.
 */
package com.dallatro.sdk.core.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Reads the mainland resident identity card number (GB 11643, 18 characters): six digits of
 * administrative region, the birth date as yyyyMMdd, a three-digit sequence, and a check character
 * (0-9 or X) computed from the first 17 digits.
 */
public class IdCardUtil {

    /**
     * Weight i multiplies digit i, and the weighted sum mod 11 indexes CHECK_CHARS.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Returns {region code (String, 6 digits), birth date (String, yyyy-MM-dd), age in full years
     * today (Integer)}, or null when the number is not 18 characters, holds a non-digit among the
     * first 17, has a wrong check character, or names an impossible or future birth date.
     * A lowercase x is accepted as the check character.
     */
    public static Object[] getIdCardInfo(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return null;
        }
        // Uppercasing lets a lowercase x match the X in CHECK_CHARS.
        String id = idCard.toUpperCase(Locale.ROOT);
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 167 gives 167 % 11 = 2, so the 18th character must be X.
        if (id.charAt(17) != CHECK_CHARS[sum % 11]) {
            return null;
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        Calendar birth = Calendar.getInstance();
        birth.clear();
        // Non-lenient mode makes getTimeInMillis throw for a date such as February 30 instead of
        // rolling it into March. set alone does not validate anything, which is why
        // getTimeInMillis is called.
        birth.setLenient(false);
        Calendar today = Calendar.getInstance();
        try {
            birth.set(year, month - 1, day);
            birth.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (year < 1900 || birth.after(today)) {
            return null;
        }
        // The age drops by one while this year's birthday is still ahead. Example: birth month 8,
        // day 15, checked on month 8, day 14 of a year 24 later, gives 24 - 1 = 23.
        int age = today.get(Calendar.YEAR) - year;
        int todayMonth = today.get(Calendar.MONTH) + 1;
        if (todayMonth < month || (todayMonth == month && today.get(Calendar.DAY_OF_MONTH) < day)) {
            age--;
        }
        String birthDate = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
        return new Object[]{id.substring(0, 6), birthDate, age};
    }
}
