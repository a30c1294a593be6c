/*
 * A result list that also carries paging numbers (count, totalCount, offset, limit) and an
 * optional Model. When the model type is "tree" and the entries are maps, add also links each
 * entry into its parent's child list and keeps unparented entries in treeList, which getTree
 * returns. toJson writes a bare array, or wraps it with the paging fields when a total is known
 * and paging is set. fromJson accepts either form.
 */
package com.calrefen.data;

import com.calrefen.javascript.Javascript;
import com.calrefen.javascript.Json;
import com.calrefen.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EntitySet<T> extends ArrayList<T> implements Json.Serializable {

	private static final long serialVersionUID = 3698548715776598069L;

	/**
	 * The paging values are only stored and written out; nothing here checks them against size().
	 */
	private long count;
	private long totalCount;
	private int offset;
	private int limit;
	private Model model;
	/**
	 * entityMap indexes each tree entry added so far by its id, so a later entry can find its
	 * parent. treeList holds entries whose parent is root or not yet present. Both are created on
	 * the first tree add.
	 */
	private LinkedHashMap<Object, Map<Object, Object>> entityMap;
	private ArrayList<T> treeList;

	public EntitySet() {
		super();
	}

	public EntitySet(Model model) {
		super();
		this.model = model;
	}

	public EntitySet(int offset, int limit) {
		super();
		this.offset = offset;
		this.limit = limit;
	}

	public EntitySet(int offset, int limit, Model model) {
		super();
		this.offset = offset;
		this.limit = limit;
		this.model = model;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public boolean add(T object) {
		if (object != null) {
			super.add(object);
		} else {
			return false;
		}
		// For tree models, attach each entity to its parent's child list; entities without a known parent stay in treeList
		if ((model != null) && "tree".equalsIgnoreCase(model.getType()) && (object instanceof Map<?, ?>)) {
			// The attribute names come from the model. Without treeParentId, treeId or
			// treeChildNode the entity stays in the list but is not linked. treeRootId is
			// optional: a parent id equal to it marks a top-level entry.
			String treeParentIdName = model.getAttributes().get("treeParentId");
			String treeIdName = model.getAttributes().get("treeId");
			String treeChildName = model.getAttributes().get("treeChildNode");
			String treeRootIdName = model.getAttributes().get("treeRootId");
			if (StringUtils.isNullOrEmpty(treeParentIdName) || StringUtils.isNullOrEmpty(treeIdName) || StringUtils.isNullOrEmpty(treeChildName)) {
				return true;
			}
			if (entityMap == null) {
				entityMap = new LinkedHashMap<Object, Map<Object, Object>>();
			}
			if (treeList == null) {
				treeList = new ArrayList<T>();
			}
			Map<Object, Object> map = (Map<Object, Object>) object;
			Object id = map.get(treeIdName);
			// An entity without an id is already in the list, but add returns false and the entity
			// is left out of the tree.
			if (id == null) {
				return false;
			}
			entityMap.put(id, map);
			Object parentId = map.get(treeParentIdName);
			List<Map<Object, Object>> child = null;
			// An existing child list is reused, or a new one is created. A non-list value under
			// that key leaves child null, and adoption is skipped.
			if (!map.containsKey(treeChildName)) {
				child = new ArrayList<Map<Object, Object>>();
				map.put(treeChildName, child);
			} else {
				Object object2 = map.get(treeChildName);
				if (object2 instanceof List) {
					child = (List<Map<Object, Object>>) object2;
				}
			}
			if (child != null) {
				List<T> childNode = new ArrayList<T>();
				// Adopts entries already waiting in treeList that name this id as their parent, so
				// children may arrive before their parents. For example, add C (parent 1) and then
				// P (id 1): C moves from treeList into P's child list.
				for (T t : treeList) {
					Map<Object, Object> map2 = (Map<Object, Object>) t;
					Object pId = map2.get(treeParentIdName);
					if ((pId != null) && pId.equals(id)) {
						child.add(map2);
						childNode.add(t);
					}
				}
				// Removal happens after the loop so that treeList is not changed while it is being
				// iterated.
				if (childNode.size() > 0) {
					for (Object t : childNode) {
						treeList.remove(t);
					}
				}
			}
			// The parent is already known: the entity is appended to the parent's child list
			// instead of going into treeList. If that parent is itself in treeList with a non-root
			// parent id present in entityMap, the loop repeats one level up with the parent as the
			// entry to attach.
			if (parentId != null && !parentId.equals(treeRootIdName) && entityMap.containsKey(parentId)) {
				while (entityMap.containsKey(parentId)) {
					Map<Object, Object> parent = entityMap.get(parentId);
					List<Map<Object, Object>> newChild = null;
					if (!parent.containsKey(treeChildName)) {
						newChild = new ArrayList<Map<Object, Object>>();
						parent.put(treeChildName, newChild);
					} else {
						Object object2 = parent.get(treeChildName);
						if (object2 instanceof List) {
							newChild = (List<Map<Object, Object>>) object2;
						}
					}
					// A parent whose child key holds a non-list value can't take children. The
					// entity goes to treeList and add returns false, though it stays in the list.
					if (newChild == null) {
						treeList.add(object);
						return false;
					} else {
						newChild.add(map);
						if (treeList.contains(parent)) {
							parentId = parent.get(treeParentIdName);
							if (parentId == null || parentId.equals(treeRootIdName)) {
								break;
							}
						} else {
							break;
						}
						map = parent;
					}
				}
				return true;
			} else {
				// With no parent id, a root parent id, or a parent not yet added, the entity is
				// top-level and waits in treeList until a later parent adopts it.
				treeList.add(object);
			}
		}
		return true;
	}

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}

	public static <T> EntitySet<T> fromJson(String json, Class<T> clazz) {
		// If the text does not parse, the result is null rather than an empty set. Sets built here
		// have no model, so no tree linking occurs.
		Json.Reader reader = new Json().new Reader();
		Javascript.JSObject jo = reader.read(json);
		if (jo != null) {
			EntitySet<T> entityList = new EntitySet<T>();
			entityList.fromJson(jo, clazz);
			return entityList;
		}
		return null;
	}

	@Override
	public void fromJson(Javascript.JSObject object) {
		fromJson(object, Entity.class);
	}

	public void fromJson(Javascript.JSObject object, Class<?> clazz) {
		if (object != null) {
			Javascript.Array array = null;
			// The object form reads the paging fields and the "data" array; keys match
			// case-sensitively and any other key is ignored. The array form is used directly as
			// the items.
			if (object.getClass().equals(Javascript.Object.class)) {
				Javascript.Object jo = (Javascript.Object) object;
				for (String name : jo.getKeys()) {
					if ("count".equals(name)) {
						setCount((Long) jo.get(name).cast(long.class));
					} else if ("totalCount".equals(name)) {
						setTotalCount((Long) jo.get(name).cast(long.class));
					} else if ("offset".equals(name)) {
						setOffset((Integer) jo.get(name).cast(int.class));
					} else if ("limit".equals(name)) {
						setLimit((Integer) jo.get(name).cast(int.class));
					} else if ("data".equals(name)) {
						Javascript.JSObject object2 = ((Javascript.Object) object).get(name);
						if (object2 != null && object2 instanceof Javascript.Array) {
							array = (Javascript.Array) object2;
						}
					}
				}
			} else if (object instanceof Javascript.Array) {
				array = ((Javascript.Array) object);
			}
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					Javascript.JSObject jv = array.get(i);
					// Each element is converted to clazz and goes through add, so tree linking
					// applies when a tree model is set; elements that convert to null are skipped.
					Object value = jv.cast(clazz);
					if (value != null) {
						add((T) value);
					}
				}
			}
		}
	}

	@Override
	public String toJson() {
		return toJson(new Json());
	}

	@Override
	public String toJson(Json json) {
		StringBuilder result = new StringBuilder();
		// The output is wrapped only when totalCount > 0 and limit or offset is non-zero. The
		// paging numbers are written as quoted strings, as in
		// {"count":"10","totalCount":"57","offset":"0","limit":"10","data":[…]}.
		if (getTotalCount() > 0 && (limit != 0 || offset != 0)) {
			result.append("{");
			result.append(String.format("\"count\":\"%d\",", getCount()));
			result.append(String.format("\"totalCount\":\"%d\",", getTotalCount()));
			result.append(String.format("\"offset\":\"%d\",", getOffset()));
			result.append(String.format("\"limit\":\"%d\",", getLimit()));
			result.append("\"data\":");
		}
		if (isTree()) {
			String treeChildName = model.getAttributes().get("treeChildNode");
			if (!StringUtils.isNullOrEmpty(treeChildName)) {
				// The exclude filter for Map values under the child-list key is registered on the
				// caller's Json instance, so it remains there after this call.
				json.addExcludeFilter(Map.class, treeChildName, List.class);
			}
		}
		result.append("[");
		// Items are written in list order, which includes every added entity, not only the
		// top-level ones in treeList.
		for (int i = 0; i < this.size(); i++) {
			result.append(json.serialize(this.get(i)));
			if (i < this.size() - 1) {
				result.append(",");
			}
		}
		result.append("]");
		if (getTotalCount() > 0 && (limit != 0 || offset != 0)) {
			result.append("}");
		}
		return result.toString();
	}

	public boolean isTree() {
		return this.model != null && "tree".equalsIgnoreCase(this.model.getType());
	}

	public List<T> getTree() {
		// Null until the first tree add. It holds only top-level entries; their descendants are
		// reached through the child lists.
		return treeList;
	}
}
