/*
 * Keeps the logged-in Identity per session name and per thread, reads authentication entries from
 * the security config, and checks method permissions against the identity in the default session.
 * Each session name maps to one shared ThreadLocal, so each thread sees only the identity it
 * logged in itself. Lookups that take no session name resolve it again from the config on every
 * call.
 */
package com.calrefen.security;

import com.calrefen.Config;
import com.calrefen.annotations.Permission;
import com.calrefen.javascript.Json;
import com.calrefen.log.Logger;
import com.calrefen.utils.StringUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.dom4j.Node;

public class Authentication {
	public static final String DEFAULT_SESSION_NAME = "UserSession";
	/**
	 * Shared by all threads; entries are created by login and never removed, and logout only
	 * clears the calling thread's value.
	 */
	private static Map<String, ThreadLocal<Identity>> sessions = new ConcurrentHashMap<String, ThreadLocal<Identity>>();
	
	private String name;
	private String sessionName;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSessionName() {
		return sessionName;
	}

	public void setSessionName(String sessionName) {
		this.sessionName = sessionName;
	}

	public static void login(String sessionName, Identity identity){
		ThreadLocal<Identity> session;
		// Holding the lock across the check and the put keeps two threads from creating different
		// ThreadLocals for one session name.
		synchronized(sessions){
			if(!sessions.containsKey(sessionName)){
				session = new ThreadLocal<Identity>();
				sessions.put(sessionName, session);
			}else{
				session = sessions.get(sessionName);
			}
		}
		// Sets the identity for the calling thread only; other threads keep their own values under
		// this name.
		session.set(identity);
	}
	
	public static void login(Identity identity){
		login(getDefaultSessionName(), identity);
	}
	
	public static void logout(){
		logout(getDefaultSessionName());
	}
	
	public static void logout(String sessionName){
		if(sessions.containsKey(sessionName))
			sessions.get(sessionName).remove();
	}
	
	public static Identity getIdentity(String sessionName){
		return sessions.containsKey(sessionName) ? sessions.get(sessionName).get() : null;
	}
	
	public static Identity getIdentity(){
		return getIdentity(getDefaultSessionName());
	}
	
	public static String getDefaultSessionName(){
		String sessionName;
		Map<String, Authentication> authentications = getAuthentications();
		if(authentications != null && authentications.size() > 0){
			String defaultAuthentication = Config.getString("/config/security/@default-authentication");
			if(!StringUtils.isNullOrEmpty(defaultAuthentication) && authentications.containsKey(defaultAuthentication)){
				sessionName = authentications.get(defaultAuthentication).sessionName;
			}else{
				// With entries "admin" and "user" and no valid default attribute, this picks
				// "admin", because the LinkedHashMap keeps config order.
				sessionName = authentications.values().iterator().next().sessionName;
			}
		}else{
			sessionName = DEFAULT_SESSION_NAME;
		}
		return sessionName;
	}
	
	public static Map<String, Authentication> getAuthentications(){
		Map<String, Authentication> authentications;
		List<Node> nodes = (List<Node>) Config.selectNodes("/config/security/authentication");
		// Returns null instead of an empty map when no nodes are configured; callers must check
		// for null.
		if(nodes != null && nodes.size() > 0){
			authentications = new LinkedHashMap<String, Authentication>();
			for(Node node : nodes){
				String name = Config.getString(node, "@name");
				String sessionName = Config.getString(node, "@session-name");
				if(StringUtils.isNullOrEmpty(sessionName))
					sessionName = name;
				if(!StringUtils.isNullOrEmpty(name) && !StringUtils.isNullOrEmpty(sessionName)){
					Authentication authentication = new Authentication();
					authentication.setName(name);
					authentication.setSessionName(sessionName);
					// A repeated name replaces the earlier entry but keeps its first position in
					// iteration order.
					authentications.put(authentication.name, authentication);
				}
			}
		}else{
			authentications = null;
		}
		return authentications;
	}
	//判断是否有权限: "*" or the name of the identity logged in to the default session
	public static boolean hasPermission(Method method){
		boolean hasPermission = false;
		Permission permission = method.getAnnotation(Permission.class);
		// A method without the annotation, or whose users list is empty, is always denied.
		if(permission != null){
			String[] users = permission.users();
			Identity identity = getIdentity();
			for(String u : users){
				if("*".equals(u) || (identity != null && u.equals(identity.getName()))){
					hasPermission = true;
					break;
				}
			}
		}
		return hasPermission;
	}
	
	public static void main(String args[]){
		Logger.debug(Json.toJson(getAuthentications()));
	}
}
