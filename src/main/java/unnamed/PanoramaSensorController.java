/*
 * Turns sensor rate readings into pan progress for the added panorama views. Each event multiplies
 * the dominant axis rate by the time since the last event and adds it to an offset clamped to plus
 * or minus maxOffset. It then sends offset/maxOffset, a value from -1 to 1, to views whose
 * orientation matches that axis.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.valmelia.news.view.PanoramaImageView;

import java.util.LinkedList;

/**
 * 全景图传感器控制类
 *
 */
@SuppressLint("NewApi")
public class PanoramaSensorController  implements SensorEventListener {

	//需要控制传感器的
	private LinkedList<PanoramaImageView> panoramaViews = new LinkedList<PanoramaImageView>();

	//上一次时间戳
	private long lastTimestamp;

	//偏移量X
	private double offsetX;
	//偏移量Y
	private double offsetY;
	//最大偏移量: a turn of 20 degrees (in radians) either way pans a view from its centre to an edge
	private double maxOffset = Math.PI / 9;


	//添加PanoramaView
	public void addView(PanoramaImageView panoramaView) {
		//栈
		if(panoramaView != null && !panoramaViews.contains(panoramaView)) { 
			// Newest views go first. A null or already present view is ignored, so each view
			// appears only once.
			panoramaViews.addFirst(panoramaView);
		}
	}

	@Override
	@SuppressLint("NewApi")
	//固定触发传感器时触发
	public void onSensorChanged(SensorEvent event) {
		// The first event only records its timestamp, because there is no earlier interval to
		// integrate over.
		if(lastTimestamp == 0) {
			//第一次
			lastTimestamp = event.timestamp;

		} else {

			//x,y,z的变化程度
			float deltaX = Math.abs(event.values[0]);
			float deltaY = Math.abs(event.values[1]);
			float deltaZ = Math.abs(event.values[2]);
			// Only a reading where one axis outweighs the other two combined moves anything. For
			// example, x 0.1, y 0.5 and z 0.2 pans along X, while mixed readings only advance the
			// timestamp.
			if(deltaY > (deltaX + deltaZ)) {//判断是否是水平方向的移动
				//当前时间和上一次的时间的差值 * 速率向量 = 移动的距离
				float delta = (event.timestamp - lastTimestamp) *  1e-9F;
				//让X的偏移量增加
				offsetX += delta * event.values[1];
				// When the offset is clamped, the views are not updated in that event and keep the
				// last progress sent from inside the range.
				if(offsetX > maxOffset) {
					offsetX = maxOffset;
				} else if(offsetX < - maxOffset) {
					offsetX = - maxOffset;
				} else {

					for(PanoramaImageView panoramaView : panoramaViews) {
						if(panoramaView != null && panoramaView.getOrientation() == 0) {
							panoramaView.updateProgress((float) (offsetX / maxOffset));
						}
						
					}

				}
			} else if(deltaX > (deltaY + deltaZ)) {//判断是否是垂直方向的移动
				float delta = (event.timestamp - lastTimestamp) *  1e-9F;
				offsetY += delta *  event.values[0];
				if(offsetY > maxOffset) {
					offsetY = maxOffset;
				} else if(offsetY < - maxOffset) {
					offsetY = - maxOffset;
				} else {

					for(PanoramaImageView panoramaView : panoramaViews) {
						if(panoramaView != null && panoramaView.getOrientation() == 1) {
							panoramaView.updateProgress((float) (offsetY / maxOffset));
						}
						
					}

				}
			}
			lastTimestamp = event.timestamp;
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
