package com.calrefen.entities;

import java.util.Date;

/**
 * 用户的设备
 */
public class Device {

	private Long deviceId;
	private String userId;
	private String uuid;
	private Integer status;
	private Date updateTime;
}
