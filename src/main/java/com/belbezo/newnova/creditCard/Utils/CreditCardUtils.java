package com.belbezo.newnova.creditCard.Utils;

import java.util.Calendar;

public class CreditCardUtils {

    // Checked in order; TYPES holds the matching CardFrontFragment.setCardType index.
    private static final String[] PREFIXES = {
            "4(026|17500|508|844|91[37])", // Visa Electron
            "4", // Visa
            "5[1-5]|2(22[1-9]|2[3-9]|[3-6]|7[01]|720)", // MasterCard
            "6011|65|64[4-9]", // Discover
            "3[47]", // Amex
            "5[06-8]|6304|67", // Maestro
            "35(2[89]|[3-8])", // JCB
            "3(0[0-5]|095|[689])" // Diners
    };
    private static final int[] TYPES = {5, 1, 2, 3, 4, 6, 7, 8};

    /**
     * The setCardType index for the leading digits, 0 when no brand matches.
     */
    public static int getCardType(String digits) {
        for (int i = 0; i < PREFIXES.length; i++) {
            if (digits.matches("(" + PREFIXES[i] + ").*"))
                return TYPES[i];
        }
        return 0;
    }

    /**
     * Puts sep between groups of size digits: ("41111111", 4, ' ') gives "4111 1111", ("0727", 2,
     * '/') gives "07/27".
     */
    public static String format(String digits, int size, char sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % size == 0)
                sb.append(sep);
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 12 to 19 digits passing the Luhn check.
     */
    public static boolean isValid(String number) {
        if (!number.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9)
                d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /**
     * "MM/YY" with month 01-12; a card is valid to the end of its month.
     */
    public static boolean isValidDate(String date) {
        if (!date.matches("(0[1-9]|1[0-2])/\\d\\d"))
            return false;
        Calendar now = Calendar.getInstance();
        int month = Integer.parseInt(date.substring(0, 2));
        int year = 2000 + Integer.parseInt(date.substring(3));
        return year * 12 + month >= now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
    }
}
