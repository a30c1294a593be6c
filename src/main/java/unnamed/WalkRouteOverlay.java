/*
 * Draws a walking route as one polyline that runs from the start point through every step's points
 * to the end point, with a marker at the first point of each step. The caller constructs it with a
 * map, a path and the two end points, then calls addToMap. clear and the camera methods come from
 * MapOverlay.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.List;

public class WalkRouteOverlay extends MapOverlay{

	private WalkPath walkPath;
	private BitmapDescriptor routeIcon = null;
	private PolylineOptions polylineOptions;
	
	
	public WalkRouteOverlay(Context context, AMap amap, WalkPath path,
			LatLonPoint start, LatLonPoint end) {
		super(context);
		this.map = amap;
		this.walkPath = path;
		startPoint = PointConverter.toLatLng(start);
		endPoint = PointConverter.toLatLng(end);
	}

	/**
	 * 添加路线绘制
	 */
	public void addToMap() {
		initPolyline();
		try {
			// A failure partway through, such as a step with an empty polyline failing at get(0),
			// skips the commit. No line is then drawn, while the markers already added stay on the
			// map and in markers.
			List<WalkStep> walkPaths = walkPath.getSteps();
			polylineOptions.add(startPoint);
			for (int i = 0; i < walkPaths.size(); i++) {
				WalkStep walkStep = walkPaths.get(i);
				LatLng latLng = PointConverter.toLatLng(walkStep.getPolyline().get(0));
				addStepMarker(walkStep, latLng);
				addStepPolyline(walkStep);			
			}
			polylineOptions.add(endPoint);
			commitPolyline();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}	
	private void addStepPolyline(WalkStep walkStep) {
		polylineOptions.addAll(PointConverter.toLatLngList(walkStep.getPolyline()));						
	}

	private void addStepMarker(WalkStep walkStep, LatLng latLng){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("方向:" + walkStep.getAction()).append("\n");
		stringBuffer.append("道路:" + walkStep.getRoad());
		
		// The title holds two lines, the action and then the road; anchor 0.5, 0.5 centres the
		// icon on the point, and visible follows the inherited flag.
		addMarker(new MarkerOptions()
		.position(latLng)
		.title(stringBuffer.toString())
		.snippet(walkStep.getInstruction())
		.visible(visible).anchor(0.5f, 0.5f).icon(routeIcon));
	}
	private void initPolyline(){
		// The icon is made once and reused by every later addToMap call.
		if (routeIcon==null) {
			routeIcon = createIcon();
		}
		polylineOptions = null;
		// Each call starts with fresh options, so calling addToMap again draws and tracks a
		// second, separate polyline.
		polylineOptions = new PolylineOptions();
		polylineOptions.color(getLineColor()).width(getZoomLevel());
		
		
	}
	
	private void commitPolyline(){
		addPolyline(polylineOptions);
	}
}
