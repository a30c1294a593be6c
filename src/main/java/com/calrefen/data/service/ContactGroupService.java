/*
 * Creates, reads, updates and deletes a user's contact groups through Database calls whose
 * conditions use {field}={?value} placeholders. Adding checks the user id and the name, then
 * rejects a name the same user already has by calling exists before the insert. Deletion loads the
 * group first and refuses while its member count is above zero. getGroup lists all of a user's
 * groups, ordered by sorting and then newest first.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.data.Database;
import com.calrefen.data.Entity;
import com.calrefen.data.EntitySet;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.entities.ContactGroup;
import com.calrefen.utils.StringUtils;

import java.sql.SQLException;

/**
 * 联系人分组操作.
 */
public class ContactGroupService {
	/**
	 * 添加联系人分组
	 * 
	 * @param group
	 *            分组
	 * @return 添加结果
	 * @throws ProviderNotFoundException
	 *             数据访问提供程序找不到异常.
	 * @throws ModelNotFoundException
	 *             模型解析异常.
	 * @throws SQLException
	 *             SQL异常
	 */
	public static Result<?> addContactGroup(ContactGroup group)
			throws ProviderNotFoundException, ModelNotFoundException,
			SQLException {
		if (group != null) {
			// The checks run in order (user id, name, duplicate), so the first one that fails
			// decides the message.
			if (StringUtils.isNullOrEmpty(group.getUserId())) {
				return new Result<Object>(false, "用户编号为空。");
			}
			if (StringUtils.isNullOrEmpty(group.getName())) {
				return new Result<Object>(false, "分组名称为空。");
			}
			// Duplicates are judged per user, so two users can each own a group with the same
			// name.
			if (exists(group.getUserId(), group.getName())) {
				return new Result<Object>(false, "分组名称已存在。");
			}
			return Database.insert("ContactGroup", group);
		} else {
			// A null group gives a failed result with no message.
			return new Result<Object>(false);
		}
	}

	/**
	 * 添加联系人分组
	 * 
	 * @param userId
	 *            用户编号.
	 * @param name
	 *            分组名称.
	 * @return 添加结果
	 * @throws ProviderNotFoundException
	 *             数据访问提供程序找不到异常.
	 * @throws ModelNotFoundException
	 *             模型解析异常.
	 * @throws SQLException
	 *             SQL异常
	 */
	public static Result<?> addContactGroup(String userId, String name)
			throws ProviderNotFoundException, ModelNotFoundException,
			SQLException {
		// All checks happen in addContactGroup(ContactGroup); this overload only builds the
		// entity.
		ContactGroup group = new ContactGroup();
		group.setUserId(userId);
		group.setName(name);
		return addContactGroup(group);
	}

	/**
	 * 判断分组是否存在.
	 * 
	 * @param userId
	 *            用户编号.
	 * @param groupName
	 *            分组名称.
	 * @return 如果存在返回true；否则，返回false.
	 * @throws ProviderNotFoundException
	 *             数据访问提供程序找不到异常.
	 * @throws ModelNotFoundException
	 *             模型解析异常.
	 * @throws SQLException
	 *             SQL异常
	 */
	public static boolean exists(String userId, String groupName)
			throws ProviderNotFoundException, ModelNotFoundException,
			SQLException {
		// Both user id and name must match; any count above zero means the group exists.
		long count = Database.count("ContactGroup",
				String.format("{%s}={?%s} and {%s}={?%s}", "userId", userId,
						"name", groupName));
		return count > 0;
	}

	/**
	 * 更新联系人分组.
	 * 
	 * @param group
	 *            联系人分组实体
	 * @return 更新结果
	 */
	public static Result<?> updateContactGroup(ContactGroup group)
			throws SQLException, ModelNotFoundException {
		// A group id is required. Only a non-empty name and a non-null sorting are copied, so
		// fields left unset keep their stored values.
		if (group != null && group.getGroupId() != null) {
			Entity entity = new Entity();
			if (!StringUtils.isNullOrEmpty(group.getName())) {
				entity.put("name", group.getName());
			}
			if (group.getSorting() != null) {
				entity.put("sorting", group.getSorting());
			}
			// If neither field was set, nothing is written and a failed result is returned.
			if (entity.size() > 0) {
				// The id is formatted with %d, so it must be an integral value.
				Result<?> result = Database.update("ContactGroup", entity,
						String.format("{%s} = {?%d}", "groupId",
								group.getGroupId()));
				return result;
			}
		}
		return new Result<Object>(false);
	}

	/**
	 * 通过编号获取联系人组.
	 * 
	 * @param groupId
	 *            编号.
	 * @return 联系人组.
	 */
	public static ContactGroup getGroupByGroupId(int groupId)
			throws SQLException, ModelNotFoundException {
		ContactGroup group = Database
				.select("ContactGroup", String.format("{%s} = {?%d}",
						"groupId", groupId), "", ContactGroup.class);
		return group;
	}

	/**
	 * 通过名称获取联系人组.
	 * 
	 * @param userId
	 *            用户编号.
	 * @param groupName
	 *            名称.
	 * @return 联系人组.
	 */
	public static ContactGroup getGroupByName(String userId, String groupName)
			throws SQLException, ModelNotFoundException {
		ContactGroup group = Database
				.select("ContactGroup",
						String.format("{%s}={?%s} and {%s}={?%s}", "userId",
								userId, "name", groupName), "", ContactGroup.class);
		return group;
	}

	/**
	 * 删除分组.
	 * 
	 * @param groupId
	 *            分组编号.
	 * @return 返回删除对象.
	 */
	public static Result<?> deleteContactGroup(int groupId) throws SQLException,
			ModelNotFoundException {
		// Loading the group first lets "not found" and "has members" return different messages.
		ContactGroup group = getGroupByGroupId(groupId);
		Result<?> result;
		if (group != null) {
			if (group.getCount() > 0) {
				result = new Result<Integer>(false, "不能删除有成员的分组。");
			} else {
				try {
					// The delete condition also requires count = 0 in the database, so a row whose
					// count changed after the check above is not deleted. An SQLException here
					// becomes a failed result carrying its message.
					result = Database.delete("ContactGroup", String.format(
							"{%s} = {?%d} and {%s} = {?0} ", "groupId", groupId,
							"count"));
				} catch (SQLException e) {
					e.printStackTrace();
					result = new Result<ContactGroup>(false, e.getMessage());
				}
			}
		} else {
			result = new Result<Integer>(false, "分组不存在。");
		}
		return result;
	}

	/**
	 * 获取当前用户的所有分组.
	 * 
	 * @param userId
	 *            用户编号.
	 * @return 返回当前用户的所有分组.
	 */
	public static EntitySet<?> getGroup(String userId) throws SQLException,
			ModelNotFoundException {
		// All columns of the user's groups are selected, with lower sorting values first and newer
		// groups first among equal values.
		EntitySet<?> eset = Database.selects(
				"ContactGroup",
				"*",
				String.format("{%s} = {?%s}", "userId", userId),
				"sorting asc,createTime desc");
		return eset;
	}
}
