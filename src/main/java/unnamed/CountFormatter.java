/*
 * Formats a count for display. Empty or null input becomes "1", and numbers of at least 10000 are
 * shown in units of 10000 with one decimal and "w+". Smaller or unparsable values are returned
 * unchanged.
 */
package unnamed;

import android.text.TextUtils;

import java.math.BigDecimal;

public class CountFormatter {

    public static String formatCount(String count0) {

        String count2;

        if (TextUtils.isEmpty(count0)) {

            count2 = "1";

        } else {

            try {

                float num = Float.parseFloat(count0);

                if (num >= 10000) {

                    float num2 = num / 10000;

                    try {

                        BigDecimal bigDecimal = new BigDecimal(num2);
                        // Mode 1 is ROUND_DOWN, so 12345 gives 1.2345 and then "1.2w+".
                        double d2 = bigDecimal.setScale(1, 1).doubleValue();
                        count2 = d2 + "w+";

                    } catch (Exception e) {

                        count2 = count0;

                    }

                } else {

                    count2 = count0;

                }

            } catch (NumberFormatException e1) {

                count2 = count0;

            }

        }

        return count2;

    }

}
