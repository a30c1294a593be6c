/*
 * Static entry point for recording app analytics events. onInit must succeed first: it sets up the
 * config and header data, starts the send and save threads, and only then sets isInit. Each later
 * call returns at once while isInit is false. Otherwise it validates its arguments with
 * CheckParam, asks MessageManage to build a Message, and pushes any non-null result onto
 * SaveQueue. Every public method catches and logs its own exceptions, so callers never see a
 * failure.
 */
package com.ralbenia.analytics;

import android.content.Context;

import com.ralbenia.analytics.config.AnalyticsConfig;
import com.ralbenia.analytics.data.header.HeaderInstance;
import com.ralbenia.analytics.data.message.CountEvent;
import com.ralbenia.analytics.data.message.Message;
import com.ralbenia.analytics.data.message.MessageManage;
import com.ralbenia.analytics.data.message.PageEvent;
import com.ralbenia.analytics.save.SaveQueue;
import com.ralbenia.analytics.save.SaveThread;
import com.ralbenia.analytics.send.SendThread;
import com.ralbenia.common.ConsoleLog;

import java.util.Map;

public class AIOAnalytics {
	/**
	 * Set to true only after every step of onInit has returned without failing. Each other method
	 * checks it and does nothing while it is false.
	 */
	private static boolean isInit = false;
	
	/**
	 * If the parameter check or the header init fails, this returns before either thread is
	 * started and isInit stays false, so a later call reruns every step. A call after a successful
	 * init only logs.
	 */
	public static void onInit(Context context, String appKey, String pageId, String customId, String site, String emails, String gender, String age, String customInfo) {
		try {
			if (true == isInit) {
				ConsoleLog.debug("onInit(): already init");
				return;
			}
			
			if (false == CheckParam.checkInitParam(context)) {
				ConsoleLog.debug("onInit(): param error");
				return;
			}
			
			AnalyticsConfig.onInit(context);
			
	 		if (false == HeaderInstance.onInit(appKey, pageId, customId, site, emails, gender, age, customInfo)) {
	 			ConsoleLog.debug("onInit(): HeaderInstance init error");
	 			return;
	 		}
	 		
	 		SendThread.onInit();
	 		SaveThread.onInit();
	 		// Set last so that a failing or throwing step above leaves the facade uninitialised.
	 		isInit = true;
		} catch (Exception e) {
			// Swallowed here, as in every method of this class: a failed init only shows in the
			// log.
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}
	
	public static void onResume() {
		try {
			if (false == isInit) {
				ConsoleLog.debug("onResume(): not init");
				return;
			}
			// A null result means MessageManage produced nothing to store, so nothing is queued.
			Message ret = MessageManage.addResumeEvent();
			if (null != ret) {
				ConsoleLog.debug("onResume(): new msg=" + ret.toJson());
				SaveQueue.push(ret);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}

	public static void onPause() {
		try {
			if (false == isInit) {
				ConsoleLog.debug("onPause(): not init");
				return;
			}
			Message ret = MessageManage.addPauseEvent();
			if (null != ret) {
				ConsoleLog.debug("onPause(): new msg=" + ret.toJson());
				SaveQueue.push(ret);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}

	public static void onPageBegin(String pageId) {
		try {
			if (false == isInit) {
				ConsoleLog.debug("onPageBegin(): not init");
				return;
			}
			if (false == CheckParam.checkPageBeginParam(pageId)) {
				ConsoleLog.debug("onPageBegin(): param error");
				return;
			}
			// Nothing is pushed to SaveQueue here. Among the page methods, only onPageEnd queues a
			// message.
			MessageManage.addPageBeginEvent(pageId);
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}
	
	public static void onPageEnd(String pageId, PageEvent data) {
		try {
			if (false == isInit) {
				ConsoleLog.debug("onPageEnd(): not init");
				return;
			}
			if (false == CheckParam.checkPageEndParam(pageId)) {
				ConsoleLog.debug("onPageEnd(): param error");
				return;
			}
			Message ret = MessageManage.addPageEndEvent(pageId, data);
			if (null != ret) {
				ConsoleLog.debug("onPageEnd(): new msg=" + ret.toJson());
				SaveQueue.push(ret);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}

	public static void onEvent(String eventId) {
		// Passes null data, so the checks and log lines come from the two-argument overload,
		// tagged "onEvent(1)".
		AIOAnalytics.onEvent(eventId, null);
	}
	
	public static void onEvent(String eventId, CountEvent data) {
		try {
			if (false == isInit) {
				ConsoleLog.debug("onEvent(1): not init");
				return;
			}
			if (false == CheckParam.checkEvent1Param(eventId)) {
				ConsoleLog.debug("onEvent(1): param error");
				return;
			}
			Message ret = MessageManage.addEvent(eventId, data);
			if (null != ret) {
				ConsoleLog.debug("onEvent(1): new msg=" + ret.toJson());
				SaveQueue.push(ret);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}
	
	public static void onEvent(String eventId, CountEvent data, Map<String, String> param) {
		try {
			if (false == isInit) {
				ConsoleLog.debug("onEvent(2): not init");
				return;
			}
			// The overloads differ only in which CheckParam check runs and which addEvent variant
			// receives the arguments. The three-map and limit forms pass param and limit through
			// unchanged.
			if (false == CheckParam.checkEvent2Param(eventId, param)) {
				ConsoleLog.debug("onEvent(2): param error");
				return;
			}
			Message ret = MessageManage.addEvent(eventId, data, param);
			if (null != ret) {
				ConsoleLog.debug("onEvent(2): new msg=" + ret.toJson());
				SaveQueue.push(ret);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}
	
	public static void onEvent(String eventId, CountEvent data, Map<String, String> param, int limit) {
		try {
			if (false == isInit) {
				ConsoleLog.debug("onEvent(3): not init");
				return;
			}
			if (false == CheckParam.checkEvent3Param(eventId, param, limit)) {
				ConsoleLog.debug("onEvent(3): param error");
				return;
			}
			Message ret = MessageManage.addEvent(eventId, data, param, limit);
			if (null != ret) {
				ConsoleLog.debug("onEvent(3): new msg=" + ret.toJson());
				SaveQueue.push(ret);
			}
		} catch (Exception e) {
			ConsoleLog.error("run error: " + e.getMessage());
			ConsoleLog.error("run error: " + e.getStackTrace());
		}
	}
}
