package com.telralor.game.util;

import java.math.BigDecimal;
import java.util.Locale;

public class PriceUtil {
    /**
     * The price with two decimals, and the unit when withUnit.
     */
    public static String format(float price, boolean withUnit) {
        return String.format(Locale.US, "%.2f", price) + (withUnit ? "元" : "");
    }

    /**
     * The price text in cents, or -1 when it is not a price.
     */
    public static int toCents(String price) {
        try {
            return new BigDecimal(price.trim()).movePointRight(2).intValueExact();
        } catch (ArithmeticException | NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /**
     * The price in the text, or 0 when there is none.
     */
    public static float parse(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }

    /**
     * The whole yuan of the price.
     */
    public static int toInt(float price) {
        return (int) price;
    }

    /**
     * The whole number in the text, or 0 when there is none.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
