/*
 * Date and time formatting helpers: shared pattern instances, a formatter for epoch milliseconds,
 * and a converter from a full timestamp string to a Chinese relative-age label.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间格式化工具
 */
public class DateUtils2 {
	public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat timeFormat =  new SimpleDateFormat("HH:mm:ss");
	public static final SimpleDateFormat shortTimeFormat =  new SimpleDateFormat("HH:mm");

	private static SimpleDateFormat createDateFormat(String format) {
		return new SimpleDateFormat(format);
	}

	/**
	 * format is any SimpleDateFormat pattern, and a fresh formatter is built on every call.
	 * dateTime is milliseconds since the epoch, rendered in the default time zone.
	 */
	public static String formatTime(long dateTime, String format){
		SimpleDateFormat dateFormat = createDateFormat(format);
		return dateFormat.format(new Date(dateTime));
	}

	/**
	 * Returns "" for empty or unparsable input. The gap is taken as an absolute value, so a future
	 * time also gets an "ago" (前) label. Months count as 30 days and years as 360 days, and
	 * results are truncated. For example, 90 minutes is 5,400,000 ms, which falls in the hour band
	 * and gives "1小时前"; anything under 60 s gives "刚刚".
	 */
	@SuppressLint("SimpleDateFormat")
	public static String formatRelativeTime(String beg){
		String result = "";
		String pattern = "yyyy-MM-dd HH:mm:ss";
		if (TextUtils.isEmpty(beg)) {
			return result;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = formatter.parse(beg);
			if (date == null) return result;
		} catch (ParseException e) {
			return result;
		}

		long beginTime = date.getTime();
		long endTime = System.currentTimeMillis();
		long time = Math.abs(endTime - beginTime);
		long between = 0;
		String toUnit = "";




		if (time < 1000 * 60 ){
			toUnit = "刚刚";
			return toUnit;
		}
		else if (time >= 1000*60 && time <1000*60*60){
			between = time / (1000*60);
			toUnit = "分钟前";
		}
		else if (time >= 1000*60*60 && time <1000*60*60*24){
			between = time / (1000*60*60);
			toUnit = "小时前";
		}
		else if (time >= 1000*60*60*24 && time < 1000L*60*60*24*30){
			between = time / (1000*60*60*24);
			toUnit = "天前";
		}
		else if (time >= 1000L*60*60*24*30 && time < 1000L*60*60*24*30*12){
			between = time /(1000L*60*60*24*30);
			toUnit = "个月前";
		}
		else {
			between = time /(1000L*60*60*24*30*12);
			toUnit = "年前";
		}
		result = (int)(between) + toUnit;
		return result;
	}
	
}
