/*
 * Shortens digit-only count strings for display, using the suffixes k (thousand), w (ten thousand)
 * and 亿 (hundred million) and keeping at most one decimal digit. isDigits gates the conversion, so
 * signed or decimal input is shown as "0".
 */
package unnamed;

import android.text.TextUtils;

import java.math.BigDecimal;

public class NumberFormatUtils {
    /**
     * 数字格式化
     */
    public static String formatCount(String number, boolean formatNumber) {
        // With formatNumber false the input comes back unchanged, even when null. Otherwise empty
        // input gives "0". If an exception is thrown inside, number is returned as it was passed
        // in.
        if (formatNumber) {
            if (TextUtils.isEmpty(number)) {
                number ="0";
            } else {
                try {
                    StringBuffer zanBuffer = new StringBuffer();
                    if (isDigits(number)) {
                        BigDecimal bigDecimal_k = new BigDecimal("1000");
                        BigDecimal bigDecimal_w = new BigDecimal("10000");
                        BigDecimal bigDecimal_billion = new BigDecimal("100000000");
                        BigDecimal zanDecimal = new BigDecimal(number);

                        String resultNumber ="";
                        String resultunit ="";

                        // Below 1000 the value is printed as is, for example "999", and no suffix
                        // is added.
                        if (zanDecimal.compareTo(bigDecimal_k) == -1) {
                            zanBuffer.append(zanDecimal.toString());
                        } else if ((zanDecimal.compareTo(bigDecimal_k) == 0 || zanDecimal
                                .compareTo(bigDecimal_k) == 1)
                                && zanDecimal.compareTo(bigDecimal_w) == -1) {
                            // divide without a scale returns the exact quotient, which always
                            // terminates for these powers of ten: 1500 gives 1.5 and 2000 gives 2.
                            resultNumber = zanDecimal.divide(bigDecimal_k).toString();
                            resultunit = "k";
                        } else {
                            if ((zanDecimal.compareTo(bigDecimal_w) == 0 && zanDecimal
                                    .compareTo(bigDecimal_w) == 1)
                                    || zanDecimal.compareTo(bigDecimal_billion) == -1) {
                                // Values from 10,000 up to, but not including, 100,000,000 land
                                // here: 25000 / 10000 gives 2.5, shown as "2.5w".
                                resultNumber = zanDecimal.divide(bigDecimal_w)
                                        .toString();
                                resultunit = "w";
                            } else if ((zanDecimal.compareTo(bigDecimal_billion) == 0 || zanDecimal
                                    .compareTo(bigDecimal_billion) == 1)) {
                                // From 100,000,000 up, for example 350000000 gives 3.5, shown as
                                // "3.5亿".
                                resultNumber = zanDecimal.divide(bigDecimal_billion).toString();
                                resultunit = "亿"; // 亿
                            }
                        }

                        if (!"".equals(resultNumber)) {
                            // The quotient is cut to one decimal digit without rounding, and that
                            // digit is dropped when it is 0. So 1.234 becomes "1.2k", 1.05 becomes
                            // "1k", and 2 with no point becomes "2k".
                            int index = resultNumber.indexOf(".");
                            if (index == -1) {
                                zanBuffer.append(resultNumber).append(resultunit);
                            } else {
                                if (!resultNumber.substring(index + 1, index + 2).equals(
                                        "0")) {
                                    zanBuffer.append(
                                            resultNumber.substring(0, index + 2))
                                            .append(resultunit);
                                } else {
                                    zanBuffer.append(
                                            resultNumber.substring(0, index))
                                            .append(resultunit);
                                }
                            }
                        }

                        if (zanBuffer.length() == 0) {
                            number ="0";
                        } else {
                            number = zanBuffer.toString();
                        }

                    } else {
                        number ="0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return number;
    }

    // 判断是否是数字
    public static boolean isDigits(String str) {
        // Scans from the last character to the first. An empty string returns true and a null one
        // throws. Character.isDigit also accepts non-ASCII digit characters.
        final int len = str.length();
        for (int i = len; --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
