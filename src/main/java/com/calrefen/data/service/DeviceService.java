/*
 * Reads Device rows by owning user, by UUID or by numeric device id. Each query passes the same
 * ordering: status descending, then updateTime descending, then deviceId descending.
 */
package com.calrefen.data.service;

import com.calrefen.data.Database;
import com.calrefen.data.EntitySet;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.entities.Device;

import java.sql.SQLException;

/**
 * 设备业务操作.
 */
public class DeviceService {
	/**
	 * 获取用户设备列表.
	 * 
	 * @param userId
	 *            用户编号
	 * @return 设备列表
	 */
	public static EntitySet<Device> getUserDevice(String userId)
			throws SQLException, ModelNotFoundException {
		// Within a user's list, devices with the same status are ranked by most recent update,
		// with deviceId breaking ties.
		EntitySet<Device> eset = Database.selects("Device",
				String.format("{userid}={?%s}", userId),
				"status desc,updateTime desc,deviceId desc", Device.class);
		return eset;
	}

	/**
	 * 通过设备的UUID获取设备.
	 * 
	 * @param uuid
	 *            设备的UUID
	 * @return 设备
	 */
	public static Device getDeviceByUUID(String uuid) throws SQLException,
			ModelNotFoundException {
		// If several rows share a UUID, the ordering ranks the higher status and the newer update
		// first.
		Device device = Database.select("Device",
				String.format("{uuid}={?%s}", uuid),
				"status desc,updateTime desc,deviceId desc", Device.class);
		return device;
	}

	/**
	 * 通过设备的deviceID获取设备.
	 * 
	 * @param deviceId
	 *            设备的deviceID
	 * @return 设备
	 */
	public static Device getDeviceByDeviceID(long deviceId)
			throws SQLException, ModelNotFoundException {
		// The id is formatted with %d, which accepts the long directly.
		Device device = Database.select("Device",
				String.format("{deviceId}={?%d}", deviceId),
				"status desc,updateTime desc,deviceId desc", Device.class);
		return device;
	}
}
