/*
 * Turns a start and an end timestamp in "yyyy-MM-dd HH:mm:ss" form into one Chinese-formatted
 * range string, dropping the seconds.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateRangeFormatter {
	
	// 时间日期格式化
	public static String formatRange(String origStartDate,String origEndDate) {
		SimpleDateFormat inputDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat exportDateTimeFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String result = "";
		try {
			Date startDate = inputDateTimeFormat.parse(origStartDate);
			Date endDate = inputDateTimeFormat.parse(origEndDate);
			String temp = exportDateTimeFormat.format(startDate);
			result = temp + " - " + exportDateTimeFormat.format(endDate);
		} catch (ParseException caught) {
		}
		// If either input fails to parse, the empty string is returned instead of a partial range.
		return result;

	}


}
