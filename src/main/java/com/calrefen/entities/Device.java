package com.calrefen.entities;

import com.calrefen.annotations.data.Field;
import com.calrefen.data.DataType;

import java.util.Date;

/**
 * 用户的设备
 */
public class Device {

	/**
	 * Required auto-increment integer key of length 20, held in a Long.
	 */
	@Field(dataType = DataType.Integer, length = 20, isAutoIncrement = true, nullable = false)
	private Long deviceId;
	private String userId;
	private String uuid;
	private Integer status;
	private Date updateTime;
}
