/*
 * Static operations on the "user" table through Database: existence checks by name or by name and
 * password, registration, partial profile updates, avatar update, login bookkeeping and password
 * change. Rows are chosen with "{field}={?value}" filter strings that Database evaluates. addUser
 * and updateUser turn a mobile id or mobile number into a mobile record through MobileService,
 * creating that record when none exists, before they write the user row. login and changePassword
 * call exists first, so each failure gets its own message before any update runs. main hands the
 * class to Tester.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.annotations.test.TestMethod;
import com.calrefen.data.Database;
import com.calrefen.data.Entity;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.entities.Mobile;
import com.calrefen.entities.User;
import com.calrefen.test.Tester;
import com.calrefen.utils.StringUtils;

import java.sql.SQLException;
import java.util.UUID;

/**
 * 用户服务
 */
public class UserService {

	/**
	 * True when at least one user row has this userName, so duplicate rows also count as existing.
	 */
	@TestMethod(isTested=true,parameters="13800000000")
	public static boolean exists(String userName) throws ProviderNotFoundException, ModelNotFoundException, SQLException {
		return Database.count(
				"user", String.format("{%s}={?%s}", "userName",userName)
		) > 0;
	}

	/**
	 * 判断用户名与密码是否匹配
	 * @param userName
	 * @param password
	 */
	public static boolean exists(String userName,String password) throws ProviderNotFoundException, ModelNotFoundException, SQLException {
		// Name and password must match in the same row, and the password is compared in the form
		// the caller passes.
		return Database.count(
				"user", String.format("{%s}={?%s} and {%s}={?%s}", "userName",userName,"password",password)
		) > 0;
	}

	/**
	 * 添加用户
	 * @param user
	 */
	@TestMethod(parameters="{ userName : '13800000000',password : 'abcd1234'}")
	public static Result<?> addUser(User user) throws ProviderNotFoundException, ModelNotFoundException, SQLException{
		Result<?> result = null;
		if(user != null){
			if(StringUtils.isNullOrEmpty(user.getUserId())){
				// A missing userId becomes a random UUID in upper case with its dashes removed,
				// which leaves 32 characters. It is set on the caller's object even when the name
				// turns out to be taken below.
				user.setUserId(UUID.randomUUID().toString().toUpperCase().replace("-", ""));
			}
			// A taken user name gives a failure result, and nothing is inserted.
			if(exists(user.getUserName())){
				result = new Result<Object>(false,String.format("用户%s已经存在", user.getUserName()));
			}else{
				//查询手机是否存在
				if(!StringUtils.isNullOrEmpty(user.getMobileId())){
					// A known mobileId overrides any mobileNumber given with the stored number. An
					// unknown one is cleared so the number branch below resolves the mobile
					// instead.
					Mobile mobile = MobileService.getMobileByMobileId(user.getMobileId());
					if(mobile != null){
						user.setMobileNumber(mobile.getMobileNumber());
					}else{
						user.setMobileId(null);
					}
				}
				// This runs only when no valid mobileId is left. An existing mobile with this
				// number is reused; otherwise a new Mobile with a fresh id is added.
				if(StringUtils.isNullOrEmpty(user.getMobileId()) && !StringUtils.isNullOrEmpty(user.getMobileNumber())){
					String mid = MobileService.getMobileId(user.getMobileNumber());
					if(!StringUtils.isNullOrEmpty(mid)){
						user.setMobileId(mid);
					}else{
						Mobile mb = new Mobile(StringUtils.randomUUID(), user.getMobileNumber());
						result = MobileService.addMobile(mb);
						// A failed addMobile is returned as it is, and the user row is not
						// inserted.
						if(!result.isSuccess()) return result;
						user.setMobileId(mb.getMobileId());
					}
				}
				result = Database.insert("user", user);
			}
		}else{
			// A null user gives a failure with no message.
			result = new Result<Object>(false);
		}
		return result;
	}

	/**
	 * 更新用户信息
	 * @param user
	 */
	public static Result<?> updateUser(User user) throws SQLException, ModelNotFoundException{
		Result<?> result = null;
		if(user != null){
			String filter = null;
			// userId wins over userName as the row selector. With neither, the method fails before
			// any database call. userName itself is never among the updated columns.
			if(!StringUtils.isNullOrEmpty(user.getUserId())){
				filter = String.format("{%s}={?%s}", "userId",user.getUserId());
			}else if(!StringUtils.isNullOrEmpty(user.getUserName())){
				filter = String.format("{%s}={?%s}", "userName",user.getUserName());
			}else{
				return new Result<Object>(false,"用户对象不明确。");
			}
			// Only non-empty values (non-null for status) go into the entity, so an empty string
			// cannot clear a column.
			Entity entity = new Entity();
			if(!StringUtils.isNullOrEmpty(user.getAvatar())){
				entity.put("avatar", user.getAvatar());
			}
			if(!StringUtils.isNullOrEmpty(user.getEmail())){
				entity.put("email", user.getEmail());
			}
			if(!StringUtils.isNullOrEmpty(user.getName())){
				entity.put("name", user.getName());
			}
			if(!StringUtils.isNullOrEmpty(user.getPassword())){
				entity.put("password", user.getPassword());
			}
			if(!StringUtils.isNullOrEmpty(user.getType())){
				entity.put("type", user.getType());
			}
			if(user.getStatus() != null){
				entity.put("status", user.getStatus());
			}
			if(!StringUtils.isNullOrEmpty(user.getMobileNumber())){
				// Reads the row's current mobileId and the mobile number joined through the
				// "Mobile.mobileNumber" path, using the same filter as the update.
				Entity nmb = Database.select("user", "mobileId,Mobile.mobileNumber", filter, "");
				// Any mobileId the caller set is discarded, so only the stored link counts.
				user.setMobileId(null);
				if(nmb != null){
					String mbNumber = nmb.getString("mobileNumber");
					// When the number matches the stored one, the stored id is kept and no mobile
					// columns are written. Otherwise the number is resolved as in addUser, and
					// mobileId and mobileNumber are both set.
					if(user.getMobileNumber().equals(mbNumber)){
						user.setMobileId(nmb.getString("mobileId"));
					}
				}
				if(StringUtils.isNullOrEmpty(user.getMobileId())){
					String mid = MobileService.getMobileId(user.getMobileNumber());
					if(!StringUtils.isNullOrEmpty(mid)){
						entity.put("mobileId", mid);
					}else{
						Mobile mb = new Mobile(StringUtils.randomUUID(), user.getMobileNumber());
						result = MobileService.addMobile(mb);
						// If adding the mobile fails, that result is returned and the user row is
						// left unchanged.
						if(!result.isSuccess()) return result;
						entity.put("mobileId", mb.getMobileId());
					}
					entity.put("mobileNumber", user.getMobileNumber());
				}
			}
			// The entity always carries updateTime, so it is never empty. SqlServerProvider.update
			// writes "now()" as getdate().
			entity.put("updateTime", "now()");
			//执行更新
			result = Database.update(
					"user", 
					entity,
					filter
			);
		}else{
			result = new Result<Object>(false);
		}
		return result;
	}

	/**
	 * 更新用户头像
	 * @param userId
	 * @param avatar
	 */
	public static Result<?> updateAvatar(String userId,String avatar) throws SQLException, ModelNotFoundException{
		// With SqlServerProvider.update, an empty or null avatar leaves no set clause, so the call
		// fails with "Nothing to update or no where".
		Entity entity = new Entity();
		entity.put("avatar", avatar);
		return Database.update("user", entity, String.format("{%s}={?%s}", "userId",userId));
	}

	/**
	 * 用户登录
	 * @param userName
	 * @param password
	 * @param address
	 */
	public static Result<?> login(String userName, String password, String address) throws ProviderNotFoundException, ModelNotFoundException, SQLException {
		Result<?> result = null;
		// Uses two queries so that an unknown name and a wrong password give different messages.
		if(!exists(userName)) {
			result = new Result<Object>(false, "用户名不存在。");
		}else if(!exists(userName,password)) {
			result = new Result<Object>(false, "密码不正确。");
		}else {
			Entity entity = new Entity();
			// The address is written only when given, so otherwise the previous lastLoginAddress
			// stays.
			if(!StringUtils.isNullOrEmpty(address))
				entity.put("lastLoginAddress", address);
			entity.put("lastLoginTime", "now()");
			// "{loginTimes} + 1" is an expression, not a value. SqlServerProvider.update
			// recognises it for a numeric field and lets the database increment the stored count.
			entity.put("loginTimes", String.format("{%s} + 1","loginTimes"));
			result = Database.update(
					"user", 
					entity , 
					String.format("{%s}={?%s}", "userName",userName)
			);
		}
		return result;
	}
	
	/**
	 * 修改用户密码
	 */
	public static Result<?> changePassword(String userName,String password) throws SQLException, ProviderNotFoundException, ModelNotFoundException {
		Result<?> result = null;
		// Only the user name is checked; the new password is written as given, together with
		// updateTime.
		if(!exists(userName)) {
			result = new Result<Object>(false, "用户名不存在。");
		}else {
			Entity entity = new Entity();
			entity.put("updateTime", "now()");
			entity.put("password", password);
			result = Database.update(
					"user", 
					entity , 
					String.format("{%s}={?%s}", "userName",userName)
			);
		}
		return result;
	}
	
	/**
	 * 测试
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		// Tester receives this class; the TestMethod annotations above carry sample parameters
		// such as the addUser user object.
		Tester.test(UserService.class);
	}


}
