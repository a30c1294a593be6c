/*
 * Stores named values in an insertion-ordered map, each paired with an absolute expiry time.
 * Adding under a name that already exists replaces its entry. A read returns the value only while
 * its expiry is still in the future. Once the expiry has passed, the read removes the entry, so
 * expired entries are cleared lazily when they are looked up.
 */
package com.calrefen.data;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class Cache {

	private Map<String, CacheItem> cacheMap;

	public Cache() {
		cacheMap = new LinkedHashMap<String, CacheItem>();
	}

	public void add(String name, Object value) {
		// The default lifetime is one day: 24*60*60*1000 = 86,400,000 ms, which still fits in an
		// int.
		add(name, value, (24 * 60 * 60 * 1000));
	}

	public void add(String name, Object value, Date expirationTime) {
		// Removing first moves a replaced entry to the end of the LinkedHashMap order; a plain put
		// would keep the old position.
		if (cacheMap.containsKey(name)) {
			cacheMap.remove(name);
		}
		cacheMap.put(name, new CacheItem(name, value, expirationTime));
	}

	public void add(String name, Object value, int interval) {
		// The interval is in milliseconds from now, so a negative interval stores an item that has
		// already expired.
		add(name, value, new Date(System.currentTimeMillis() + interval));
	}

	public Object get(String name) {
		if (cacheMap.containsKey(name)) {
			CacheItem item = cacheMap.get(name);
			// The comparison is strict: an item whose expiry equals the current millisecond counts
			// as expired. A stored null value reads the same as a missing name.
			if (item.getExpirationTime().getTime() > System.currentTimeMillis()) {
				return item.getValue();
			} else {
				cacheMap.remove(name);
			}
		}
		return null;
	}

	public void remove(String name) {
		if (cacheMap.containsKey(name)) {
			cacheMap.remove(name);
		}
	}

	class CacheItem {

		private String name;
		private Object value;
		private Date expirationTime;

		public CacheItem(String name, Object value, Date expirationTime) {
			this.name = name;
			this.value = value;
			this.expirationTime = expirationTime;
		}

		public String getName() {
			return name;
		}

		public Object getValue() {
			return value;
		}

		public Date getExpirationTime() {
			return expirationTime;
		}

	}

}
