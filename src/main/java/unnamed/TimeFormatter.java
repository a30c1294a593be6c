/*
 * Turns a duration in milliseconds into a clock string: "00:0s" under 10 s, "mm:ss" under an hour,
 * and "hh:mm:ss" from an hour on.
 */
package unnamed;

public class TimeFormatter {

    private static String padTwoDigits(int digits) {
        String fixedDigits;
        // Zero and negative values both give "00". Values of 100 or more keep all their digits.
        if (digits > 0) {
            if (digits < 10) {
                fixedDigits = "0" + digits;
            } else {
                fixedDigits = "" + digits;
            }
        } else {
            fixedDigits = "00";
        }
        return fixedDigits;
    }

    public static String formatDuration(int duration) {
        String formatDuration = "";
        if (duration < 10000) {
            // Example: 7,450 ms gives 7 seconds, shown as "00:07". Negative durations also land in
            // this branch.
            int second = duration % 60000 / 1000;//第一个case 输出格式 00:0x
            formatDuration = "00:0" + second;
        } else if (duration >= 10000 && duration < 3600000) {
            int minute = duration % 3600000 / 60000;//第二个case 输出格式 xx:xx
            int second = duration % 60000 / 1000;
            formatDuration = padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            // Example: 3,725,000 ms gives 1 h, 2 min and 5 s, shown as "01:02:05".
            int hour = duration / 3600000;
            int minute = duration % 3600000 / 60000;
            int second = duration % 60000 / 1000;
            formatDuration = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
        return formatDuration;
    }

}
