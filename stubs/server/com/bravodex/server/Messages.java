/*
 * Part of the school server stand-in: each user's messages, made from what happens to that user.
 * Types as the app filters them: 0 class notice, 1 refund (managers), 2 refund (others),
 * 3 spending on a card, 4 schedule, 5 system notice.
 * notifyId names what the message is about; the detail screens read:
 * 0 the course id (the detail shows the course row: title, dates, city_name, weather, hotel, address,
 *   sign_time, sign_address, managers "name phone"); 1 and 2 e.g. the enrolment id (the detail shows
 *   the message itself: type 1 content in three parts split at ",", type 2 in two parts split at "，");
 * 3 content split once at "于" (e.g. "您的学习卡企业金卡于财务报表分析报名时消费1800.00元");
 * 4 and 5 content shown whole.
 */
package com.bravodex.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class Messages {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Adds an unread message for the user (read 0; reading its detail sets read 1); notifyId names the
     * thing it is about (a course, a refund...).
     */
    static Map<String, Object> add(Db db, Object userId, int type, String title, String content, Object notifyId) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", Db.text(userId));
        row.put("type", type);
        row.put("title", title);
        row.put("content", content);
        row.put("notify_id", notifyId);
        row.put("create_time", LocalDateTime.now().format(TIME));
        row.put("read", 0);
        return db.insert("notifies", row);
    }
}
