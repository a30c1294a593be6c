/*
 * Manages Mobile records keyed by mobile number and by mobile id. addMobile requires a number,
 * rejects one already counted by exists, fills in a random UUID id when none is set, and then
 * inserts. The number and id lookups return null without querying when the key is null or empty.
 * getMobileId selects only the mobileId column.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.data.Database;
import com.calrefen.data.Entity;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.entities.Mobile;
import com.calrefen.utils.StringUtils;

import java.sql.SQLException;

/**
 * 手机操作.
 */
public class MobileService {
	/**
	 * 判断手机号是否存在.
	 * 
	 * @param mobileNumber
	 *            手机号
	 * @return 如果存在返回true；否则，返回false
	 */
	public static boolean exists(String mobileNumber)
			throws ProviderNotFoundException, ModelNotFoundException,
			SQLException {
		long count = Database.count("Mobile",
				String.format("{%s}={?%s}", "mobileNumber", mobileNumber));
		// Any count above zero means the number exists.
		return count > 0;
	}

	/**
	 * 添加移动设备.
	 * 
	 * @param mobile
	 *            移动设备
	 * @return 添加结果
	 */
	public static Result<?> addMobile(Mobile mobile) throws SQLException,
			ModelNotFoundException {
		Result<?> result;
		if (mobile != null) {
			// An empty number fails before any database call.
			if (StringUtils.isNullOrEmpty(mobile.getMobileNumber())) {
				result = new Result<Object>(false, "手机号不能为空。");
			} else {
				try {
					// A ProviderNotFoundException or ModelNotFoundException from exists is
					// printed, and insertion continues as if the number were new.
					if (exists(mobile.getMobileNumber())) {
						result = new Result<Object>(false, "号码已经存在。");
						return result;
					}
				} catch (ProviderNotFoundException e) {
					e.printStackTrace();
				} catch (ModelNotFoundException e) {
					e.printStackTrace();
				}
				// The id is generated only when missing, so an id supplied by the caller is kept.
				if (StringUtils.isNullOrEmpty(mobile.getMobileId())) {
					mobile.setMobileId(StringUtils.randomUUID());
				}
				result = Database.insert("Mobile", mobile);
			}
		} else {
			result = new Result<Object>(false);
		}
		return result;
	}

	/**
	 * 通过手机号获取移动设备信息.
	 * 
	 * @param mobileNumber
	 *            手机号
	 * @return 移动设备信息
	 */
	public static Mobile getMobileByMobileNumber(String mobileNumber)
			throws SQLException, ModelNotFoundException {
		Mobile mobile = null;
		if (!StringUtils.isNullOrEmpty(mobileNumber)) {
			mobile = Database.select("Mobile",
					String.format("{%s}={?%s}", "mobileNumber", mobileNumber),
					"", Mobile.class);
		}
		return mobile;
	}

	/**
	 * 通过手机ID获取移动设备信息.
	 * 
	 * @param mobileId
	 *            手机ID
	 * @return 移动设备信息
	 */
	public static Mobile getMobileByMobileId(String mobileId)
			throws SQLException, ModelNotFoundException {
		Mobile mobile = null;
		if (!StringUtils.isNullOrEmpty(mobileId)) {
			mobile = Database.select("Mobile",
					String.format("{%s}={?%s}", "mobileId", mobileId), "",
					Mobile.class);
		}
		return mobile;
	}

	/**
	 * 通过手机号获取手机ID.
	 * 
	 * @param mobileNumber
	 *            手机号
	 * @return 手机ID
	 */
	public static String getMobileId(String mobileNumber) throws SQLException,
			ModelNotFoundException {
		String mobileId = null;
		Entity entity;
		// Unlike the other lookups, this query runs for any number. Null is returned when no
		// entity comes back.
		entity = Database.select("Mobile", "mobileId",
				String.format("{%s}={?%s}", "mobileNumber", mobileNumber), "");
		if (entity != null) {
			mobileId = entity.getString("mobileId");
		}
		return mobileId;
	}
}
