/*
 * Holds one process-wide key-value map through a lazily created singleton; values stay until
 * cleanUpSession empties it.
 */
package com.zalrino.sunnytask.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 进程内共享的数据（单例），返回键时清空
 */
public class Session {
	private static Session session;
	private final Map<Object, Object> map = new HashMap<Object, Object>();

	private Session() {
	}

	/**
	 * Synchronized so two threads creating the first instance at once still get the same one.
	 */
	public static synchronized Session getSession() {
		if (session == null) {
			session = new Session();
		}
		return session;
	}

	public void put(Object key, Object value) {
		// A repeated key replaces the earlier value; HashMap also accepts a null key.
		map.put(key, value);
	}

	public Object get(Object key) {
		return map.get(key);
	}

	public void cleanUpSession() {
		map.clear();
	}
}
