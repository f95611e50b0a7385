/*
 * Part of the school server stand-in: each user's messages, made from what happens to that user.
 * Types as the app filters them: 0 class notice, 1 refund (managers), 2 refund (others),
 * 3 spending on a card, 4 schedule, 5 system notice.
 */
package com.bravodex.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class Messages {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Adds an unread message for the user; notifyId names the thing it is about (a course, a refund...). */
    static Map<String, Object> add(Db db, Object userId, int type, String title, String content, Object notifyId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", Db.text(userId));
        row.put("type", type);
        row.put("title", title);
        row.put("content", content);
        row.put("notify_id", notifyId);
        row.put("create_time", LocalDateTime.now().format(TIME));
        row.put("unread", 1);
        return db.insert("notifies", row);
    }
}
