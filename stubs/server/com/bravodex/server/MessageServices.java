/*
 * Part of the school server stand-in: the messages: lists, details, unread marks.
 * Each user's messages are the rows of table "notifies" (see Messages); "read" is 0 until the user
 * reads the message's detail or an older list resets its category. Replies carry it as "unread",
 * which the app reads as 0 not read, 1 read.
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MessageServices {
    /** The older lists' categories (the type of /reset_user_message_count) -> the message types. */
    private static final Map<String, List<Long>> CATEGORIES = new LinkedHashMap<>();

    static {
        CATEGORIES.put("0", Arrays.asList(5L));
        CATEGORIES.put("1", Arrays.asList(0L));
        CATEGORIES.put("2", Arrays.asList(1L, 2L));
        CATEGORIES.put("3", Arrays.asList(4L));
    }

    static void register(SchoolServer s) {
        s.service("/notify/getNotifyList", r -> {
            String type = r.p("type");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : messages(r, type.isEmpty() ? null : Arrays.asList(Long.parseLong(type)))) {
                Map<String, Object> row = Db.pick(n, "id", "notify_id", "type", "title", "content", "create_time");
                row.put("unread", n.get("read"));
                rows.add(row);
            }
            return new SchoolServer.Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        s.service("/notify/getNotifyDetail", r -> {
            long type = r.i("type");
            String userId = Db.str(r.user(), "id");
            // Class notices and refunds are opened by what they are about, the others by their own id.
            String field = type <= 2 ? "notify_id" : "id";
            List<Map<String, Object>> found = s.db.where("notifies", n -> Db.str(n, "user_id").equals(userId)
                    && Db.num(n, "type") == type && Db.str(n, field).equals(r.p("notifyId")));
            if (found.isEmpty()) {
                throw new Fail("消息不存在");
            }
            found.sort(NEWEST_FIRST);
            for (Map<String, Object> n : found) {
                n.put("read", 1);
            }
            Map<String, Object> message = found.get(0);
            if (type != 0) {
                Map<String, Object> row = Db.pick(message, "id", "notify_id", "type", "title", "content", "create_time");
                row.put("unread", message.get("read"));
                return row;
            }
            Map<String, Object> course = s.db.find("courses", "id", message.get("notify_id"));
            if (course == null) {
                throw new Fail("课程不存在");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("course_id", course.get("id"));
            row.put("course_name", course.get("title"));
            row.put("course_date", Db.str(course, "from_date") + "至" + Db.str(course, "to_date"));
            row.put("course_city", course.get("city_name"));
            row.put("course_weather", course.get("weather"));
            row.put("course_hotel", course.get("hotel"));
            row.put("course_address", course.get("address"));
            row.put("course_sign", Db.str(course, "sign_time") + "," + Db.str(course, "sign_address"));
            row.put("course_manager", course.get("managers"));
            return row;
        });
        oldList(s, "/get_class_notify", "1");
        oldList(s, "/get_refund_notify", "2");
        oldList(s, "/get_daily_notify", "3");
        oldList(s, "/get_sys_notify", "0");
        s.service("/reset_user_message_count", r -> {
            for (Map<String, Object> n : messages(r, CATEGORIES.getOrDefault(r.p("type"), new ArrayList<>()))) {
                n.put("read", 1);
            }
            return null;
        });
    }

    private static final Comparator<Map<String, Object>> NEWEST_FIRST =
            Comparator.comparing((Map<String, Object> n) -> Db.str(n, "create_time")).thenComparing(n -> Db.num(n, "id")).reversed();

    /** The requesting user's messages of the given types (all when null), newest first. */
    private static List<Map<String, Object>> messages(SchoolServer.Request r, List<Long> types) {
        String userId = Db.str(r.user(), "id");
        List<Map<String, Object>> found = r.server.db.where("notifies", n -> Db.str(n, "user_id").equals(userId)
                && (types == null || types.contains(Db.num(n, "type"))));
        found.sort(NEWEST_FIRST);
        return found;
    }

    /** A list of the older screens: title, content, time (yyyy-MM-dd HH:mm) of one category, 10 a page. */
    private static void oldList(SchoolServer s, String name, String category) {
        s.service(name, r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : messages(r, CATEGORIES.get(category))) {
                Map<String, Object> row = Db.pick(n, "title", "content");
                String time = Db.str(n, "create_time");
                row.put("time", time.length() > 16 ? time.substring(0, 16) : time);
                rows.add(row);
            }
            return new SchoolServer.Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
    }
}
