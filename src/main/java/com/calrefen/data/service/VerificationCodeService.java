/*
 * Creates verification codes and stores them in the VerificationCode table. addVerificationCode
 * fills in a missing id, a 6-character code and an expiry 10 minutes ahead, then inserts the
 * record. generateVerificationCode builds a record from a type, a target object, a code length and
 * a lifetime in minutes, and passes it on. Since that record already has a code and an expiry,
 * only the id default applies to it.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.annotations.test.TestMethod;
import com.calrefen.data.Database;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.entities.VerificationCode;
import com.calrefen.utils.StringUtils;

import java.sql.SQLException;
import java.util.Date;
import java.util.UUID;

public class VerificationCodeService {
	
	/**
	 * A SQLException becomes a failure result with its message. After a ModelNotFoundException the
	 * trace is printed and the method returns null.
	 */
	@TestMethod(parameters="{ \t type :'mobile'\t,object : '13800000000'}")
	public static Result<?> addVerificationCode(VerificationCode verificationCode){
		Result<?> result = null;
		if(verificationCode != null) {
			if(StringUtils.isNullOrEmpty(verificationCode.getCodeId())){
				// The UUID keeps its dashes and lower case here, unlike the user ids.
				verificationCode.setCodeId(UUID.randomUUID().toString());
			}
			if(StringUtils.isNullOrEmpty(verificationCode.getCode())){
				verificationCode.setCode(StringUtils.randomString(6));
			}
			if(verificationCode.getExpiredTime() == null){
				// 10 * 60 * 1000 = 600000 ms, which is ten minutes from now.
				verificationCode.setExpiredTime(new Date( System.currentTimeMillis() + 10 * 60 * 1000 ));
			}
			try {
				result = Database.insert( "VerificationCode", verificationCode );
			} catch (SQLException e) {
				e.printStackTrace();
				result = new Result<Object>(false, e.getMessage());
			} catch (ModelNotFoundException e) {
				e.printStackTrace();
			}
		}else {
			result = new Result<Object>(false);
		}
		return result;
	}
	
	/**
	 * 生成验证码
	 * @param type
	 * @param object
	 */
	public static Result<?> generateVerificationCode(String type,String object,int length,int limitMinutes) {
		VerificationCode verificationCode = new VerificationCode();
		verificationCode.setType(type);
		verificationCode.setObject(object);
		verificationCode.setCode(StringUtils.randomString(length));
		// The 1000L makes the product a long, so 40000 minutes becomes 2400000000 ms without int
		// overflow. limitMinutes * 60 is still computed as an int.
		verificationCode.setExpiredTime(new Date(System.currentTimeMillis() + limitMinutes * 60 * 1000L));
		return addVerificationCode(verificationCode);
	}
}
