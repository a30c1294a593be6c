/*
 * Converts metres and seconds into short Chinese display strings that get coarser as the value
 * grows.
 */
package unnamed;

import java.text.DecimalFormat;

public class DistanceFormatter {

	// 格式化距离（单位：米）
	public static String formatDistance(int distance) {
		String distanceStr = "0";
		if (distance > 10000) {
			// Kilometres are truncated here, so 12345 gives 12公里.
			distanceStr = distance / 1000 + "公里";
		} else if (distance > 1000) {
			DecimalFormat df = new DecimalFormat("##0.0");
			distanceStr = df.format(distance / 1000f) + "公里";
		} else if (distance > 100) {
			// Rounds down to a multiple of 50, so 175 gives 150米 and 1000 stays 1000米.
			distanceStr = distance / 50 * 50 + "米";
		} else {
			distance = distance / 10 * 10;
			// Anything under 10, such as 7, truncates to 0 and is then shown as 10米.
			distance = distance == 0 ? 10 : distance;
			distanceStr = distance + "米";
		}
		return distanceStr;
	}

	public static String formatDuration(int duration) {
		String durationStr = "";
		if (duration > 3600) {
			// 3725 seconds gives 1小时2分钟, while exactly 3600 falls to the next branch and shows as
			// 60分钟.
			durationStr = duration / 3600 + "小时" + duration % 3600 / 60 + "分钟";
		} else if (duration >= 60) {
			durationStr = duration / 60 + "分钟";
		} else {
			durationStr = duration + "秒";
		}
		return durationStr;
	}
}
