/*
 * Part of the school server stand-in: the older screens: course hub, attendance, class notices, photos, scores, refunds, promotions, lottery.
 * A course's students are its enrolments that the school accepted (back_confirm true) and did not refund; their ids
 * are the enrolment ids.
 * Class notices of the older screens live in table course_notices (newest first, 10 a page from current_size); sending
 * one also gives each student of the course a class-notice message. Promotions (table activities: type 0 a course,
 * item_id the course, 1 a gift) are listed while not ended; the lottery page lists the prizes left (table prizes).
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.bravodex.server.AccountServices.seedPage;
import static com.bravodex.server.CourseServices.esc;
import static com.bravodex.server.CourseServices.html;
import static com.bravodex.server.ManagerServices.course;

class LegacyServices {
    private static final int NOTICE_MAX = 500;
    private static final Comparator<Map<String, Object>> NEWEST_FIRST =
            Comparator.comparing((Map<String, Object> row) -> Db.str(row, "create_time")).thenComparing(row -> Db.num(row, "id")).reversed();

    static void register(SchoolServer s) {
        s.service("/get_course_sign_num", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            List<Map<String, Object>> students = students(s.db, course);
            int signed = 0;
            for (Map<String, Object> e : students) {
                if ("true".equals(Db.str(e, "is_sign"))) {
                    signed++;
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("seat_num", Db.str(course, "seats"));
            reply.put("sign_num", signed);
            reply.put("student_num", students.size());
            return reply;
        });
        s.service("/get_my_student", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : students(s.db, course(s.db, r.p("course_id")))) {
                Map<String, Object> user = s.db.find("users", "id", e.get("user_id"));
                Map<String, Object> row = Db.pick(e, "id", "pay_type", "is_sign");
                row.put("name", user.get("name"));
                row.put("company", user.get("company"));
                row.put("phone", user.get("phone"));
                rows.add(row);
            }
            return rows;
        });
        s.service("/help_sign", r -> {
            Map<String, Object> e = s.db.find("enrolments", "id", r.p("student_id"));
            if (e == null || !"true".equals(Db.str(e, "back_confirm"))) {
                throw new Fail("学员不存在");
            }
            e.put("is_sign", Boolean.parseBoolean(r.p("sign")));
            return null;
        });
        s.service("/get_my_notify", r -> {
            String courseId = Db.str(course(s.db, r.p("course_id")), "id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : s.db.where("course_notices", n -> Db.str(n, "course_id").equals(courseId))) {
                rows.add(Db.pick(n, "id", "content", "create_time"));
            }
            rows.sort(NEWEST_FIRST);
            return Db.page(rows, r.i("current_size"), 10);
        });
        s.service("/create_class_notify", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            String content = r.p("content");
            if (content.trim().isEmpty()) {
                throw new Fail("请输入通知内容");
            }
            if (content.length() > NOTICE_MAX) {
                throw new Fail("通知内容不能超过" + NOTICE_MAX + "字");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("course_id", course.get("id"));
            row.put("user_id", Db.str(r.user(), "id"));
            row.put("content", content);
            row.put("create_time", LocalDateTime.now().format(Messages.TIME));
            s.db.insert("course_notices", row);
            for (Map<String, Object> e : students(s.db, course)) {
                Messages.add(s.db, e.get("user_id"), 0, Db.str(course, "title"), content, course.get("id"));
            }
            return null;
        });
        s.service("/del_my_notify", r -> {
            Map<String, Object> notice = s.db.find("course_notices", "id", r.p("id"));
            if (notice == null || !Db.str(notice, "course_id").equals(r.p("course_id"))) {
                throw new Fail("通知不存在");
            }
            s.db.rows("course_notices").remove(notice);
            return null;
        });
        // The photos that /create_student_img adds (table photos); the grid shows img_url as it is, so it is a full address.
        s.service("/get_student_img", r -> {
            String courseId = Db.str(course(s.db, r.p("course_id")), "id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : s.db.where("photos", p -> Db.str(p, "course_id").equals(courseId))) {
                Map<String, Object> row = Db.pick(p, "id");
                row.put("img_url", s.url() + Db.str(p, "img_url"));
                rows.add(row);
            }
            return Db.page(rows, r.i("current_size"), 10);
        });
        // avg_1 counts the marks of 5 (非常满意) ... avg_5 the marks of 1 (非常不满意); avg_mark has one decimal.
        s.service("/get_course_comment_count", r -> {
            List<Map<String, Object>> comments = comments(s.db, course(s.db, r.p("course_id")));
            int[] levels = new int[6];
            double sum = 0;
            for (Map<String, Object> c : comments) {
                double mark = ((Number) c.get("mark")).doubleValue();
                sum += mark;
                levels[6 - (int) Math.max(1, Math.min(5, Math.round(mark)))]++;
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("comment_person_num", comments.size());
            reply.put("avg_mark", String.format(Locale.ROOT, "%.1f", comments.isEmpty() ? 0 : sum / comments.size()));
            for (int level = 1; level <= 5; level++) {
                reply.put("avg_" + level, levels[level]);
            }
            return reply;
        });
        s.service("/get_course_comment", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : comments(s.db, course(s.db, r.p("course_id")))) {
                rows.add(Db.pick(c, "id", "user_name", "mark", "content", "create_time"));
            }
            rows.sort(NEWEST_FIRST);
            return Db.page(rows, r.i("current_size"), 10);
        });
        // The trainer's review of an applicant still waiting for the school: hr_confirm "true" or "false".
        s.service("/hrd_student_confirm", r -> {
            Map<String, Object> e = s.db.find("enrolments", "id", r.p("id"));
            if (e == null || e.get("back_confirm") != null) {
                throw new Fail("该报名不能再审核");
            }
            e.put("hr_confirm", Boolean.parseBoolean(r.p("hr_confirm")) ? 1 : 0);
            return null;
        });
        s.service("/apply_withhold", r -> applyWithhold(s, r));
        s.service("/activity/getActivityList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> a : s.db.rows("activities")) {
                if (millisTo(Db.str(a, "end_time")) > 0
                        && (r.p("type").isEmpty() || Db.str(a, "type").equals(r.p("type")))
                        && Db.str(a, "title").contains(r.p("title"))) {
                    rows.add(activity(s.db, a));
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("rows", Db.page(rows, r.i("current_size"), 10));
            reply.put("total", rows.size());
            return reply;
        });
        s.page("/newbairui/mobile/mobileShow/activityDetail", r -> {
            Map<String, Object> a = s.db.find("activities", "id", r.p("activityId"));
            return a == null ? null : activityPage(s.db, a);
        });
        s.page("/newbairui/mobile/mobileShow/activityRule", r -> seedPage("activityRule.html"));
        s.page("/app/mobile/mobileShow/toPrize", r -> {
            Map<String, Object> user = s.db.find("users", "id", r.p("userId"));
            if (user == null) {
                return null;
            }
            StringBuilder body = new StringBuilder("<h2>幸运抽奖</h2><p>" + esc(Db.str(user, "name")) + "，祝您好运！</p><h3>奖品</h3>");
            List<Map<String, Object>> prizes = s.db.where("prizes", p -> Db.num(p, "num") > 0);
            if (prizes.isEmpty()) {
                body.append("<p>暂无相关奖品信息</p>");
            }
            for (Map<String, Object> p : prizes) {
                body.append("<p><img src=\"").append(Db.str(p, "img_url")).append("\" width=\"60\"/> ")
                        .append(esc(Db.str(p, "name"))).append("　剩余").append(Db.num(p, "num")).append("份</p>");
            }
            body.append("<p><a href=\"/app/mobile/mobileShow/toPrizeRules\">抽奖规则</a></p>");
            return html("幸运抽奖", body.toString());
        });
        s.page("/app/mobile/mobileShow/toPrizeRules", r -> seedPage("toPrizeRules.html"));
    }

    /**
     * Pays for the applicants (student_ids) whom the trainer confirmed, with one of the trainer's cards
     * (user_interest_id): a card with person-times takes one a student, any other the course price a student.
     * The school then accepts them (back_confirm true).
     */
    private static Object applyWithhold(SchoolServer s, SchoolServer.Request r) {
        Map<String, Object> user = r.user();
        Map<String, Object> course = course(s.db, r.p("course_id"));
        Map<String, Object> card = s.db.find("cards", "id", r.p("user_interest_id"));
        if (card == null || !Db.str(card, "owner_id").equals(Db.str(user, "id"))) {
            throw new Fail("学习卡不存在");
        }
        List<Map<String, Object>> enrolments = new ArrayList<>();
        for (String id : r.p("student_ids").split(",")) {
            Map<String, Object> e = s.db.find("enrolments", "id", id.trim());
            if (e != null && Db.str(e, "course_id").equals(Db.str(course, "id")) && Db.num(e, "hr_confirm") == 1
                    && e.get("back_confirm") == null) {
                enrolments.add(e);
            }
        }
        if (enrolments.isEmpty()) {
            throw new Fail("请选择审核通过的学员");
        }
        boolean byTimes = ((Number) card.get("person_time")).doubleValue() > 0;
        String field = byTimes ? "person_time" : "rb_num";
        double cost = enrolments.size() * (byTimes ? 1 : ((Number) course.get("price")).doubleValue());
        double left = ((Number) card.get(field)).doubleValue() - cost;
        if (left < 0) {
            throw new Fail(byTimes ? "学习卡剩余人次不足" : "学习卡余额不足");
        }
        card.put(field, left);
        String spent = byTimes ? String.format("%.0f人次", cost) : String.format("%.2f元", cost);
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("card_id", card.get("id"));
        record.put("title", Db.str(course, "title") + " 报名");
        record.put("type", 3);
        record.put("record", byTimes ? String.format("-%.0f人次", cost) : String.format("-%.2f", cost));
        record.put("is_refund", 0);
        record.put("create_time", LocalDateTime.now().format(Messages.TIME));
        s.db.insert("card_records", record);
        Messages.add(s.db, user.get("id"), 3, "学习卡消费", "您的学习卡" + Db.str(card, "card_name") + "于"
                + Db.str(course, "title") + "报名时消费" + spent, card.get("id"));
        for (Map<String, Object> e : enrolments) {
            e.put("pay_type", "C");
            e.put("back_confirm", true);
            Messages.add(s.db, e.get("user_id"), 4, "报名成功", "您已成功报名课程“" + Db.str(course, "title") + "”，"
                    + Db.str(course, "from_date") + " " + Db.str(course, "from_time") + "开课", course.get("id"));
        }
        return null;
    }

    private static List<Map<String, Object>> students(Db db, Map<String, Object> course) {
        return db.where("enrolments", e -> Db.str(e, "course_id").equals(Db.str(course, "id")) && "true".equals(Db.str(e, "back_confirm"))
                && !"true".equals(Db.str(e, "refund_confirm")));
    }

    private static List<Map<String, Object>> comments(Db db, Map<String, Object> course) {
        return db.where("comments", c -> Db.str(c, "course_id").equals(Db.str(course, "id")));
    }

    /**
     * The promotion as a row of the list: diff_time is the time left, for a course until it begins, for a
     * gift until the promotion ends.
     */
    private static Map<String, Object> activity(Db db, Map<String, Object> a) {
        Map<String, Object> row = Db.pick(a, "id", "type", "title", "img_urls", "item_id", "old_price", "discount_price",
                "discount_times", "old_times", "total_num", "get_num", "end_time");
        Map<String, Object> course = db.find("courses", "id", a.get("item_id"));
        row.put("diff_time", Math.max(0, course != null && Db.num(a, "type") == 0
                ? millisTo(Db.str(course, "from_date") + " " + Db.str(course, "from_time") + ":00")
                : millisTo(Db.str(a, "end_time"))));
        return row;
    }

    private static byte[] activityPage(Db db, Map<String, Object> a) {
        StringBuilder body = new StringBuilder("<h2>" + esc(Db.str(a, "title")) + "</h2>");
        body.append("<img src=\"").append(Db.str(a, "img_urls").split(",")[0]).append("\" width=\"100%\"/>");
        if (a.get("discount_times") != null) {
            body.append("<p>学习卡刷").append(Db.num(a, "discount_times")).append("人次（原").append(Db.num(a, "old_times"))
                    .append("人次）</p>");
        } else {
            body.append("<p>活动价 ￥").append(Db.str(a, "discount_price")).append("（原价 ￥").append(Db.str(a, "old_price"))
                    .append("）</p>");
        }
        body.append("<p>已抢").append(Db.num(a, "get_num")).append("/").append(Db.num(a, "total_num")).append("</p>");
        body.append("<p>活动截止：").append(esc(Db.str(a, "end_time"))).append("</p>");
        Map<String, Object> course = db.find("courses", "id", a.get("item_id"));
        if (course != null && Db.num(a, "type") == 0) {
            body.append("<p>课程：").append(esc(Db.str(course, "title"))).append("</p><p>讲师：").append(esc(Db.str(course, "teacher")))
                    .append("</p><p>时间：").append(Db.str(course, "from_date")).append(" ").append(Db.str(course, "from_time"))
                    .append("</p><p>地点：").append(esc(Db.str(course, "address"))).append("</p>");
        }
        return html(Db.str(a, "title"), body.toString());
    }

    /** Milliseconds from now until the time "yyyy-MM-dd HH:mm:ss" (negative once it has passed). */
    private static long millisTo(String time) {
        LocalDateTime at = LocalDateTime.parse(time, Messages.TIME);
        return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis();
    }

}
