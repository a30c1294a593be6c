/*
 * Adds a contact into one of the owner's groups, and checks whether a user has a non-deleted
 * contact. addContact resolves the group by id, then by the given name, then by the default name,
 * and creates the group if none is found. It then inserts the contact and raises the group's count
 * column by one.
 */
package com.calrefen.data.service;

import com.calrefen.Result;
import com.calrefen.data.Database;
import com.calrefen.data.Entity;
import com.calrefen.data.ModelNotFoundException;
import com.calrefen.data.ProviderNotFoundException;
import com.calrefen.entities.Contact;
import com.calrefen.entities.ContactGroup;
import com.calrefen.utils.StringUtils;

import java.sql.SQLException;

/**
 * 联系人操作.
 */
public class ContactService {
	/**
	 * 添加联系人.
	 * 
	 * @param contact
	 *            联系人
	 * @return 返回添加结果.
	 */
	public static Result<?> addContact(Contact contact) throws SQLException,
			ModelNotFoundException {
		Result<?> result;
		if (contact != null) {
			ContactGroup group = null;
			// If a groupId is given but not found and no groupName is set, the lookup falls
			// through to the default group name for the owner.
			if (contact.getGroupId() != null) {
				group = ContactGroupService.getGroupByGroupId(contact
						.getGroupId());
			}
			if (group == null && !StringUtils.isNullOrEmpty(contact.getGroupName())) {
				group = ContactGroupService.getGroupByName(contact.getOwnerUserId(), contact.getGroupName());
			} else if (group == null) {
				group = ContactGroupService.getGroupByName(contact.getOwnerUserId(), "我的好友");
			}
			// The new group is taken from the insert's return value. If that is missing, group
			// stays null and the contact is rejected below.
			if (group == null) {
				// 分组不存在时创建分组
				group = new ContactGroup();
				group.setUserId(contact.getOwnerUserId());
				if (!StringUtils.isNullOrEmpty(contact.getGroupName())) {
					group.setName(contact.getGroupName());
				} else {
					group.setName("我的好友");
				}
				Result<?> gResult = Database.insert("ContactGroup", group);
				if (gResult.isSuccess() && gResult.getReturnValue() != null) {
					group = (ContactGroup) gResult.getReturnValue();
				} else {
					group = null;
				}
			}
			if (group != null) {
				// The resolved group's id and name replace whatever the caller put on the contact.
				contact.setGroupId(group.getGroupId());
				contact.setGroupName(group.getName());
				Result<?> cResult = Database.insert("Contact", contact);
				if (cResult.isSuccess()) {
					Entity entity = new Entity();
					// The new count value is passed as the text "{count} + 1", so the increment is
					// built from the stored column rather than a value read here.
					entity.put("count", String.format("{%s} + 1", "count"));
					result = Database.update("ContactGroup", entity, String
							.format("{%s} = {?%d}", "groupId", group.getGroupId()));
					if (!cResult.isSuccess()) {
						return result;
					}
				}
				// The caller receives the contact insert's result, not the count update's.
				result = cResult;
			} else {
				result = new Result<Object>(false, "设置联系人分组失败。");
			}
		} else {
			// A null contact gives a failed result with code 101.
			result = new Result<Object>(false, 101L, "");
		}
		return result;
	}

	/**
	 * 判断指定用户是否是指定的联系人.
	 * 
	 * @param userId
	 *            用户编号
	 * @param contactUserId
	 *            联系人编号
	 * @return 如果是联系人返回true；否则，返回false.
	 * @throws ProviderNotFoundException
	 *             数据访问提供程序异常
	 * @throws SQLException
	 *             SQL异常
	 */
	public static Boolean isContact(String userId, String contactUserId)
			throws ProviderNotFoundException, ModelNotFoundException,
			SQLException {
		// Only rows for this owner and contact pair with isDeleted false are counted, so deleted
		// contacts do not count.
		long count = Database.count("Contact",
				String.format(
						"{%s} = {?%s} and {%s} = {?%s} and {%s} = {?false}",
						"ownerUserId", userId, "contactUserId", contactUserId,
						"isDeleted"));
		return count > 0;
	}
}
