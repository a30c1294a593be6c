/*
 * Serves as the base for route overlays on an AMap. It keeps the map, the start and end points,
 * and each marker and polyline it adds, so that clear can take them off the map. Subclasses set
 * map and both points, then build shapes through addMarker and addPolyline, taking their styling
 * from createIcon, getLineColor and getZoomLevel. zoomToFit and zoomToFitClose frame the camera on
 * the start and end points.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.valmelia.valmelia_gaode_demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 叠加图层
 */
public class MapOverlay {

	private Bitmap iconBitmap1;
	private Bitmap iconBitmap2;
	private Bitmap iconBitmap3;
	private Bitmap iconBitmap4;
	private Bitmap iconBitmap5;
	protected AMap map;
	private Context context;
	protected LatLng startPoint;
	protected LatLng endPoint;
	protected Marker startMarker;
	protected Marker endMarker;
	/**
	 * Only shapes added through addMarker or addPolyline land in these lists, and these lists are
	 * what clear removes.
	 */
	protected List<Marker> markers = new ArrayList<Marker>();
	protected List<Polyline> polylines = new ArrayList<Polyline>();
	/**
	 * Subclasses read this when building marker options; with the default of false, those markers
	 * start hidden.
	 */
	protected boolean visible = false;

	public MapOverlay(Context context) {
		this.context = context;
	}

	/**
	 * 删除图层
	 */
	public void clear() {
		if (startMarker != null) {
			startMarker.remove();
		}
		if (endMarker != null) {
			endMarker.remove();
		}
		for (Marker marker : markers) {
			marker.remove();
		}
		for(Polyline polyline:polylines){
			polyline.remove();
		}
		recycleBitmaps();
		
	}

	/**
	 * Each bitmap that is set gets recycled and its field nulled, so a second call skips it.
	 */
	public void recycleBitmaps() {
		if (iconBitmap1 != null) {
			iconBitmap1.recycle();
			iconBitmap1 = null;
		}
		if (iconBitmap2 != null) {
			iconBitmap2.recycle();
			iconBitmap2 = null;
		}
		if (iconBitmap3 != null) {
			iconBitmap3.recycle();
			iconBitmap3 = null;
		}
		if (iconBitmap4 != null) {
			iconBitmap4.recycle();
			iconBitmap4 = null;
		}
		if (iconBitmap5 != null) {
			iconBitmap5.recycle();
			iconBitmap5 = null;
		}
	}
	protected BitmapDescriptor createIcon() {
		return BitmapDescriptorFactory.fromResource(R.drawable.man);
	}

	/**
	 * 跳转地图视野
	 */
	public void zoomToFit() {
		// Both camera moves need startPoint and map. A missing endPoint makes getBounds throw, and
		// the catch then prints the stack trace without moving the camera.
		if (startPoint != null && map != null) {
			try {
				LatLngBounds bounds = getBounds();
				// The second argument is the padding in pixels between the bounds and the edge of
				// the view; zoomToFitClose uses 150, which leaves the points larger on screen.
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 300));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	public void zoomToFitClose() {
		if (startPoint != null && map != null) {
			try {
				LatLngBounds bounds = getBounds();
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获得起点和终点的边界
	 */
	protected LatLngBounds getBounds() {
		// The box holds only the two end points, so a route that bends outside it may be partly
		// off screen.
		final LatLngBounds.Builder b = LatLngBounds.builder();
		b.include(new LatLng(startPoint.latitude, startPoint.longitude));
		b.include(new LatLng(endPoint.latitude, endPoint.longitude));
		return b.build();
	}

	/**
	 * 添加marker
	 * @param options
	 */
	protected void addMarker(MarkerOptions options){
		if (options==null) {
			return;
		}
		// map must be set before this call, and a null marker returned by the map is not tracked.
		Marker marker = map.addMarker(options);
		if (marker!=null) {
			markers.add(marker);
		}
	}
	
	/**
	 * 绘制线段
	 * @param options
	 */
	protected void addPolyline(PolylineOptions options){
		if (options==null) {
			return;
		}
		Polyline polyline = map.addPolyline(options);
		if (polyline!=null) {
			polylines.add(polyline);
		}
	}

	/**
	 * 线段宽度
	 * @return
	 */
	protected float getZoomLevel() {
		// WalkRouteOverlay passes this value to PolylineOptions.width.
		return 18f;
	}

	/**
	 * 线段颜色
	 * @return
	 */
	protected int getLineColor() {
		return Color.parseColor("#6db74d");
	}
}
