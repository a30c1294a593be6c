/*
 * Converts a "yyyy-MM-dd HH:mm:ss" timestamp string into a Chinese relative-time label by
 * comparing it with the current clock.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeAgoFormatter {
	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public final static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public final static SimpleDateFormat timeSecondFormat = new SimpleDateFormat(
			"HH:mm:ss");
	public final static SimpleDateFormat timeMinuteFormat = new SimpleDateFormat(
			"HH:mm");

	/**
	 * 转换为相对时间
	 * 
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String toRelativeTime(String time) {

		// Empty or null input, and any string that fails to parse, gives an empty string.
		if (TextUtils.isEmpty(time)) {
			return "";
		}

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(time);
			if (date == null) {
				return "";
			}
		} catch (ParseException e) {
			Logger2.log("获取间隔时间错误");
			return "";
		}
		long old = date.getTime();

		long diffTime = System.currentTimeMillis() - old;
		// Taking the absolute value makes future times read the same as past ones.
		diffTime = Math.abs(diffTime);
		if (diffTime < 60 * 1000) {
			time = "刚刚";
		} else if (diffTime >= 60 * 1000 && diffTime < 60 * 60 * 1000) {
			time = (int) (diffTime / (60 * 1000)) + "分钟前";
		} else if (diffTime >= 60 * 60 * 1000 && diffTime < 24 * 60 * 60 * 1000) {
			// Counts are truncated by integer division. For example, a gap of 90 minutes gives
			// "1小时前".
			time = (int) (diffTime / (60 * 60 * 1000)) + "小时前";
		} else if (diffTime >= 24 * 60 * 60 * 1000
				&& diffTime < 30 * 24 * 60 * 60 * 1000l) {
			// The month bounds use the l suffix to force long arithmetic. Thirty days in
			// milliseconds is 2,592,000,000, beyond the int maximum, and would overflow otherwise.
			time = (int) (diffTime / (24 * 60 * 60 * 1000)) + "天前";
		} else if (diffTime >= 30 * 24 * 60 * 60 * 1000l
				&& (diffTime < 30 * 24 * 60 * 60 * 1000l * 12)) {
			// A month counts as 30 days and a year as 12 such months, which is 360 days.
			time = (int) (diffTime / (30 * 24 * 60 * 60 * 1000l)) + "个月前";
		} else {
			time = (int) (diffTime / (30 * 24 * 60 * 60 * 1000l * 12)) + "年前";
		}

		return time;
	}

}
