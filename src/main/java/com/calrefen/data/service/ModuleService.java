/*
 * Adds modules under a parent, lists the visible children of a parent, and builds a filtered
 * module list for a user. addMoudle rejects null, and rejects a name that already exists under the
 * same parent. getModules builds a Where from Database.createWhere, adding permission conditions
 * only when userId is set and a parent condition only when parentId is non-null. It then requires
 * modules to be visible and not deleted.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.data.Database;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.data.Where;
import com.calrefen.enums.Access;
import com.calrefen.utils.StringUtils;

import java.sql.SQLException;

/**
 * 模型操作.
 */
public class ModuleService {
	/**
	 * 添加模型.
	 * 
	 * @param module
	 *            模型
	 * @return 返回添加结果
	 */
	public static Result<?> addMoudle(com.calrefen.entities.Module module)
			throws ProviderNotFoundException, ModelNotFoundException,
			SQLException {
		if (module == null) {
			return new Result<Object>(false, "模型不能为空！");
		} else if (exists(module.getParentId(), module.getName())) {
			return new Result<Object>(false, String.format("模型%s已存在!",
					module.getName()));
		} else {
			return Database.insert("Module", module);
		}
	}

	/**
	 * 判断模型是否存在.
	 * 
	 * @param parentId
	 *            父模型编号
	 * @param name
	 *            模型名称
	 * @return 如果模型存在，返回true；否则，返回false
	 */
	public static boolean exists(int parentId, String name)
			throws ProviderNotFoundException, ModelNotFoundException,
			SQLException {
		long count = Database.count("Module",
				String.format("{parentId}={?%d} and {name}={?%s}", parentId,
						name));
		return count > 0;
	}

	/**
	 * 获取模型列表.
	 * 
	 * @param parentId
	 *            父模型编号
	 * @return 模型列表
	 */
	public static EntitySet<com.calrefen.entities.Module> getModule(int parentId)
			throws SQLException, ModelNotFoundException {
		EntitySet<com.calrefen.entities.Module> eset;
		// Only visible children are returned, ordered by sorting and then by module id.
		eset = Database.selects("Module",
				String.format("{parentId}={?%d} and {visible}={?true}",
						parentId), "sorting asc,moduleid asc", com.calrefen.entities.Module.class);
		return eset;
	}

	/**
	 * 获取指定用户的模型.
	 * 
	 * @param userId
	 *            用户编号
	 * @param parentId
	 *            父模型编号
	 * @return 模型列表
	 */
	public static EntitySet<Entity> getModules(String userId, Integer parentId)
			throws SQLException, ModelNotFoundException {
		EntitySet<Entity> eset;
		Where where = Database.createWhere();
		// Only an explicit Deny access value excludes a module. A null UserPermission.access still
		// passes, because of the "is null" alternative.
		if (!StringUtils.isNullOrEmpty(userId)) {
			where.andCondition("UserPermission.userid", Where.Operator.Equal, userId);
			where.and("({%s} != {?%d} or {%s} is null)", "UserPermission.access", Access.Deny.getValue(), "UserPermission.access");
		}
		if (parentId != null) {
			where.andCondition("parentId", Where.Operator.Equal, parentId);
		}
		where.andCondition("visible", Where.Operator.Equal, true);
		where.andCondition("isDeleted", Where.Operator.NotEqual, true);
		// "distinct *" collapses identical rows, and the results are ordered by levelCode.
		eset = Database.selects("Module", "distinct *",
				where.toString(), "levelCode asc");
		return eset;
	}
}
