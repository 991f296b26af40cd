/*
 * Stateless conversions between bytes, hex text and numbers. Also parses list entries whose first
 * word is a number, and converts Fahrenheit to Celsius rounded to one decimal.
 */
package com.vellenia.thermometer.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

public class StringHexUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    // Two upper-case hex digits a byte, for example {0x02, (byte) 0xA0} gives "02A0"
    public static String Bytes2HexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < b.length; i++) {
            // The mask after the shift undoes sign extension: (byte) 0xA0 is -96, -96 >> 4 is -6,
            // and -6 & 0x0F is 10, the digit A.
            sb.append(HEX[(b[i] >> 4) & 0x0F]).append(HEX[b[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * Hex text to bytes, two digits a byte: "0201" gives {0x02, 0x01}. Either case is accepted;
     * the length must be even.
     */
    public static byte[] hexString2Bytes(String hex) {
        // An odd length drops the last digit: "0201F" gives two bytes, 0x02 and 0x01.
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Two digits parse to a value from 0 to 255, and the cast wraps the upper half: "A0"
            // is 160 and becomes -96.
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static byte[] hexStr2Bytes(String hex) {
        return hexString2Bytes(hex);
    }

    // Hex text to int: "64" gives 100
    public static int sixteenStr2Ten(String hex) {
        return Integer.parseInt(hex, 16);
    }

    // Int to upper-case hex text without padding: 30 gives "1E"
    public static String ten2Sixteen(int value) {
        // Negative values come out as 32-bit two's complement, so -1 gives "FFFFFFFF".
        return Integer.toHexString(value).toUpperCase();
    }

    // Pads on the left with '0' to two characters: "5" gives "05"
    public static String getdoubleString(String value) {
        // A string of two or more characters comes back unchanged, so "123" stays "123".
        while (value.length() < 2) {
            value = "0" + value;
        }
        return value;
    }

    /**
     * Only the first space-separated token is used, so "30 minutes" gives 30. An empty string
     * gives the default, and a non-numeric token throws.
     */
    public static int str2Integer(String value, int def) {
        if (value.equals("")) {
            return def;
        }
        // A leading space makes the first token empty, and parseInt then throws.
        return Integer.parseInt(value.split(" ")[0]);
    }

    // The leading number of a list entry such as "30 minutes"
    public static int getWarnning(String value) {
        return str2Integer(value, 0);
    }

    public static double[] ArrayStringToDouble(List<String> values) {
        double[] d = new double[values.size()];
        for (int i = 0; i < d.length; i++) {
            d[i] = Double.parseDouble(values.get(i));
        }
        return d;
    }

    /**
     * °F to °C rounded to one decimal. Rounds like DecimalFormat("0.0") in HomeActivity.parsData,
     * without depending on the locale's decimal separator.
     */
    public static double getF2Temp(double tempOfF) {
        // Example: 98 °F gives 66 / 1.8 = 36.666..., which rounds to 36.7. HALF_EVEN sends an
        // exact tie to the even last digit.
        return new BigDecimal((tempOfF - 32) / 1.8).setScale(1, RoundingMode.HALF_EVEN).doubleValue();
    }
}
