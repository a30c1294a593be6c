/*
 * Tracks one process-wide session in static fields and turns lifecycle, page and custom events
 * into Message objects. addResumeEvent opens a session when none exists or Session reports a pause
 * timeout, and returns the "_1" opening message. Every later message in the session uses sessionId
 * + "_2". addPauseEvent records the pause and adds an end time. Page begin/end pairs go through
 * PageBeginCache, and each addEvent overload wraps one CountEvent. msgBodyNum caps each session;
 * page-end and event calls stop at the cap until a pause that reaches it, or a new session, resets
 * the count.
 */
package com.ralbenia.analytics.data.message;

import com.ralbenia.common.Common;
import com.ralbenia.common.ConsoleLog;

import java.util.LinkedList;
import java.util.Map;

//message的管理
public class MessageManage {
    /**
     * Page-end and event calls refuse once the count reaches this limit. Each pause also counts,
     * and clears the session when the total reaches it.
     */
    private static final int MAX_MSG_BODY_NUM = 500;    //每个session最多的保存数
    /**
     * null means no open session. addResumeEvent creates one, and addPauseEvent clears it at the
     * cap.
     */
    private static String sessionId = null;             //session:只实现了前后台切换
    private static Long sessionStartTime = null;
    /**
     * Reset to 0 whenever a session opens or is dropped at the cap.
     */
    private static int msgBodyNum = 0;                  //message body数,每个session都是独立数据
    /**
     * Holds the id of the latest message. After a session opens, it is already advanced to the
     * "_2" form.
     */
    private static String messageId = null;

    /**
     * Returns null before the first session opens. Otherwise returns sessionId + "_2" of the
     * current or last session.
     */
    public static String getCurrentMessageId() {
        return messageId;
    }

    //每次调用输出一份message
    public static Message addResumeEvent() {
        // Stays null when the current session is still valid, so callers get a message only when a
        // session starts.
        Message msg = null;

        //暂停超时或没有session时生成新session
        if (Session.onResume() || sessionId == null) {
            sessionId = Session.newSessionId();
            sessionStartTime = Common.currentTime();
            // Clearing the count and the pending page starts means a page begun in the old session
            // cannot be ended into the new one.
            msgBodyNum = 0;
            PageBeginCache.clear();

            // The opening message gets "_1". messageId then moves to "_2", so getCurrentMessageId
            // reports the id later messages in this session will use.
            messageId = sessionId + "_1";
            msg = new Message();
            msg.setId(messageId);
            msg.setSid(sessionId);
            msg.setSs(sessionStartTime);

            messageId = sessionId + "_2";
        } else {
            ConsoleLog.debug("addResumeEvent(): sessionId is valid");
        }
        return msg;
    }

    /**
     * Returns null when no session is open. Otherwise it stamps the pause time for the timeout
     * check and builds a message carrying both start and end times.
     */
    public static Message addPauseEvent() {
        Message msg = null;

        if (sessionId != null) {
            Session.onPause();

            messageId = sessionId + "_2";
            msg = new Message();
            msg.setId(messageId);
            msg.setSid(sessionId);
            msg.setSs(sessionStartTime);
            msg.setSe(Common.currentTime());
            // The pause message counts toward the cap. For example, after 499 bodies this pause
            // makes 500, drops the session and its page cache, and the next resume opens a fresh
            // session even without a timeout.
            msgBodyNum++;
            if (msgBodyNum >= MAX_MSG_BODY_NUM) {
                ConsoleLog.debug("addPauseEvent(): message num is max");
                sessionId = null;
                sessionStartTime = null;
                msgBodyNum = 0;
                PageBeginCache.clear();
            }
        } else {
            ConsoleLog.debug("addPauseEvent(): sessionId is null");
        }
        return msg;
    }

    /**
     * A begin with no open session is dropped. Its later end then finds no start time and produces
     * no message.
     */
    public static void addPageBeginEvent(String pageId) {
        if (sessionId == null) {
            ConsoleLog.debug("addPageBeginEvent(): sessionId is null");
        } else {
            ConsoleLog.debug("addPageBeginEvent(): save pageCache pageId=" + pageId);
            PageBeginCache.saveStartTime(pageId);
        }
    }

    /**
     * Returns null when there is no session, the cap is reached, or no begin was cached for
     * pageId. A matching begin is consumed, so a second end for the same pageId yields nothing.
     */
    public static Message addPageEndEvent(String pageId, PageEvent newPageEvent) {
        Message msg = null;

        if (sessionId == null) {
            ConsoleLog.debug("addPageEndEvent(): sessionId is null");
        } else {
            if (msgBodyNum >= MAX_MSG_BODY_NUM) {
                ConsoleLog.debug("addPageEndEvent(): message num is max");
            } else {
                // The cap is checked before the pop, so at the cap the cached start time stays in
                // place.
                Long startTime = PageBeginCache.popStartTime(pageId);
                if (startTime != null) {
                    messageId = sessionId + "_2";
                    msg = new Message();
                    msg.setId(messageId);
                    msg.setSid(sessionId);
                    msg.setSs(sessionStartTime);

                    PageEvent pageEvent = new PageEvent();
                    pageEvent.setStartTime(startTime);
                    pageEvent.setEndTime(Common.currentTime());
                    // newPageEvent must be non-null here, because it is dereferenced without a
                    // check. Only its non-null fields are copied into a new PageEvent, and the
                    // caller's object is not modified.
                    if (newPageEvent.getId() != null) {
                        pageEvent.setId(newPageEvent.getId());
                    }
                    if (newPageEvent.getName() != null) {
                        pageEvent.setName(newPageEvent.getName());
                    }
                    if (newPageEvent.getPath() != null) {
                        pageEvent.setPath(newPageEvent.getPath());
                    }
                    if (newPageEvent.getUrl() != null) {
                        pageEvent.setUrl(newPageEvent.getUrl());
                    }
                    if (newPageEvent.getType() != null) {
                        pageEvent.setType(newPageEvent.getType());
                    }
                    if (newPageEvent.getRemarks() != null) {
                        pageEvent.setRemarks(newPageEvent.getRemarks());
                    }

                    // Each page-end message holds exactly one page event.
                    LinkedList<PageEvent> pageEventList = new LinkedList<>();
                    pageEventList.addLast(pageEvent);
                    msg.setPvs(pageEventList);
                    msgBodyNum++;
                }
            }
        }
        return msg;
    }

    /**
     * Builds a one-event message stamped with the current time. The id always comes from eventId,
     * never from newCountEvent, which may be null.
     */
    public static Message addEvent(String eventId ,CountEvent newCountEvent) {
        Message msg = null;

        if (sessionId == null) {
            ConsoleLog.debug("addEvent(1): sessionId is null");
        } else {
            if (msgBodyNum >= MAX_MSG_BODY_NUM) {
                ConsoleLog.debug("addEvent(1): message num is max");
            } else {
                messageId = sessionId + "_2";
                msg = new Message();
                msg.setId(messageId);
                msg.setSid(sessionId);
                msg.setSs(sessionStartTime);

                CountEvent countEvent = new CountEvent();
                countEvent.setId(eventId);
                countEvent.setStartTime(Common.currentTime());
                // A null argument is swapped for an empty CountEvent, so every copy below is
                // skipped. The event then carries only eventId and the current time.
                if (newCountEvent == null) {
                    newCountEvent = new CountEvent();
                }
                if (newCountEvent.getName() != null) {
                    countEvent.setName(newCountEvent.getName());
                }
                if (newCountEvent.getPath() != null) {
                    countEvent.setPath(newCountEvent.getPath());
                }
                if (newCountEvent.getRemarks() != null) {
                    countEvent.setRemarks(newCountEvent.getRemarks());
                }
                if (newCountEvent.getType() != null) {
                    countEvent.setType(newCountEvent.getType());
                }
                if (newCountEvent.getUrl() != null) {
                    countEvent.setUrl(newCountEvent.getUrl());
                }

                LinkedList<CountEvent> pageEventList = new LinkedList<>();
                pageEventList.addLast(countEvent);
                msg.setEvs(pageEventList);
                msgBodyNum++;
            }
        }
        return msg;
    }

    /**
     * Works like the two-argument form, but also passes infos to setInfos when the map is
     * non-null.
     */
    public static Message addEvent(String eventId ,CountEvent newCountEvent, Map<String, String> infos) {
        Message msg = null;

        if (sessionId == null) {
            ConsoleLog.debug("addEvent(2): sessionId is null");
        } else {
            if (msgBodyNum >= MAX_MSG_BODY_NUM) {
                ConsoleLog.debug("addEvent(2): message num is max");
            } else {
                messageId = sessionId + "_2";
                msg = new Message();
                msg.setId(messageId);
                msg.setSid(sessionId);
                msg.setSs(sessionStartTime);

                CountEvent countEvent = new CountEvent();
                countEvent.setId(eventId);
                countEvent.setStartTime(Common.currentTime());
                if (newCountEvent == null) {
                    newCountEvent = new CountEvent();
                }
                if (newCountEvent.getName() != null) {
                    countEvent.setName(newCountEvent.getName());
                }
                if (newCountEvent.getPath() != null) {
                    countEvent.setPath(newCountEvent.getPath());
                }
                if (newCountEvent.getRemarks() != null) {
                    countEvent.setRemarks(newCountEvent.getRemarks());
                }
                if (newCountEvent.getType() != null) {
                    countEvent.setType(newCountEvent.getType());
                }
                if (newCountEvent.getUrl() != null) {
                    countEvent.setUrl(newCountEvent.getUrl());
                }
                if (infos != null) {
                    countEvent.setInfos(infos);
                }

                LinkedList<CountEvent> pageEventList = new LinkedList<>();
                pageEventList.addLast(countEvent);
                msg.setEvs(pageEventList);
                msgBodyNum++;
            }
        }
        return msg;
    }

    /**
     * Works like the three-argument form, but val is set unconditionally, including when it is 0.
     */
    public static Message addEvent(String eventId ,CountEvent newCountEvent, Map<String, String> infos, int val) {
        Message msg = null;

        if (sessionId == null) {
            ConsoleLog.debug("addEvent(3): sessionId is null");
        } else {
            if (msgBodyNum >= MAX_MSG_BODY_NUM) {
                ConsoleLog.debug("addEvent(3): message num is max");
            } else {
                messageId = sessionId + "_2";
                msg = new Message();
                msg.setId(messageId);
                msg.setSid(sessionId);
                msg.setSs(sessionStartTime);

                CountEvent countEvent = new CountEvent();
                countEvent.setId(eventId);
                countEvent.setStartTime(Common.currentTime());
                if (newCountEvent == null) {
                    newCountEvent = new CountEvent();
                }
                if (newCountEvent.getName() != null) {
                    countEvent.setName(newCountEvent.getName());
                }
                if (newCountEvent.getPath() != null) {
                    countEvent.setPath(newCountEvent.getPath());
                }
                if (newCountEvent.getRemarks() != null) {
                    countEvent.setRemarks(newCountEvent.getRemarks());
                }
                if (newCountEvent.getType() != null) {
                    countEvent.setType(newCountEvent.getType());
                }
                if (newCountEvent.getUrl() != null) {
                    countEvent.setUrl(newCountEvent.getUrl());
                }
                if (infos != null) {
                    countEvent.setInfos(infos);
                }
                countEvent.setVal(val);

                LinkedList<CountEvent> pageEventList = new LinkedList<>();
                pageEventList.addLast(countEvent);
                msg.setEvs(pageEventList);
                msgBodyNum++;
            }
        }
        return msg;
    }
}
