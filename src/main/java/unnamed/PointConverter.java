/*
 * Converts route-search LatLonPoint values into the map's LatLng type, either one at a time or as
 * a list kept in the same order.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class PointConverter {
	public static int maxPoints = 1024*2;
	public static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * An empty list gives an empty list, while a null list throws NullPointerException at the
	 * loop.
	 */
	public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> list) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		for (LatLonPoint point : list) {
			points.add(toLatLng(point));
		}
		return points;
	}
}
