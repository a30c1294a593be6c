/*
 * Restricts an editable field to digits and decimal points, with separate checks for text that
 * already holds a point and text that does not. It refuses a second point, a leading point, a
 * digit after a lone "0", edits ending more than two places past the point, and values above
 * Integer.MAX_VALUE.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {

    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");

    public DecimalInputFilter() {

    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        CharSequence result0 = source;

        String source0 = source.toString();
        String dest0 = dest.toString();

        // An empty source is a deletion; returning an empty replacement lets it go ahead.
        if (TextUtils.isEmpty(source0)) {

            result0 = "";

        } else {

            Matcher matcher = mPattern.matcher(source);

            if (dest0.contains(".")) {

                if (!matcher.matches()) {

                    return "";

                } else {

                    if (".".equals(source.toString())) {

                        return "";

                    } else {

                        int index = dest0.indexOf(".");

                        // This is how far past the point the edit ends; e.g. "3.14" with the
                        // cursor at the end gives 4 - 1 = 3, which is more than 2, so the
                        // keystroke is dropped.
                        int mlength = dend - index;

                        if (mlength > 2) {

                            return dest.subSequence(dstart, dend);

                        }

                    }

                }

            } else {

                if (!matcher.matches()) {

                    return "";

                } else {

                    if (".".equals(source.toString())) {

                        if (TextUtils.isEmpty(dest0)) {

                            return "";

                        }

                    } else {

                        if (!".".equals(source.toString())) {

                            if ("0".equals(dest0)) {

                                return "";

                            }

                        }

                    }

                }

            }

            double sumText;

            try {

                // The number is checked as source appended to all of dest, regardless of where the
                // cursor sits.
                sumText = Double.parseDouble(dest0 + source0);

            } catch (NumberFormatException e) {

                return "";

            }

            // Returning only the replaced text keeps the field as it was.
            if (sumText > 2147483647) {

                result0 = dest.subSequence(dstart, dend);

            } else {

                result0 = dest.subSequence(dstart, dend) + source0;

            }

        }

        return result0;

    }

}
