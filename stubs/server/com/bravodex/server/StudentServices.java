/*
 * Part of the school server stand-in: the student's lists: upcoming courses, courses to comment, files, refunds, study cards.
 * Every list is made from the requesting user's own enrolments (a course not yet begun is upcoming; an ended one
 * waits for a comment until the enrolment's is_comment is 1, then its files are open), 10 rows a page from current_size.
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;
import com.bravodex.server.SchoolServer.Listing;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

class StudentServices {

    static void register(SchoolServer s) {
        s.service("/getMyStartClassroom", r -> courses(r, (e, c) -> !"false".equals(Db.str(e, "back_confirm"))
                && !"true".equals(Db.str(e, "refund_confirm")) && Db.str(c, "from_date").compareTo(today()) >= 0, false));
        s.service("/getMyWaitClassroom", r -> courses(r, (e, c) -> ended(e, c) && Db.num(e, "is_comment") == 0, true));
        // type (1 for a student of a trainer, 0 otherwise) only tells the app's tabs apart: the list is the user's own.
        s.service("/getMyCommentedClassroom", r -> courses(r, (e, c) -> ended(e, c) && Db.num(e, "is_comment") == 1, true));
        s.service("/getMyRefundClassroom", r -> courses(r, (e, c) -> !Db.str(e, "pay_type").isEmpty()
                && (Db.str(c, "from_date").compareTo(today()) > 0 || "true".equals(Db.str(e, "refund_apply"))), false));
        s.service("/get_course_by_id", r -> {
            Map<String, Object> course = s.db.find("courses", "id", r.p("course_id"));
            if (course == null) {
                throw new Fail("课程不存在");
            }
            Map<String, Object> row = classRoom(course);
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> c : s.db.where("comments", c -> Db.str(c, "course_id").equals(Db.str(course, "id")))) {
                Map<String, Object> comment = Db.pick(c, "id", "mark", "teacher", "user_name");
                // The list reads the time as epoch milliseconds.
                comment.put("create_time", String.valueOf(LocalDateTime.parse(Db.str(c, "create_time"), Messages.TIME)
                        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
                comments.add(comment);
            }
            row.put("comments", comments);
            return row;
        });
        s.service("/get_comment_by_id", r -> {
            Map<String, Object> comment = s.db.find("comments", "id", r.p("comment_id"));
            if (comment == null) {
                throw new Fail("评价不存在");
            }
            return Db.pick(comment, "id", "user_name", "mark", "content", "create_time");
        });
        s.service("/refund_apply", r -> {
            Map<String, Object> user = r.user();
            if (r.p("student_ids").trim().isEmpty()) {
                throw new Fail("请选择退款人");
            }
            List<Map<String, Object>> enrolments = new ArrayList<>();
            for (String id : r.p("student_ids").split(",")) {
                Map<String, Object> e = s.db.find("enrolments", "id", id.trim());
                if (e == null || !(Db.str(e, "user_id").equals(Db.str(user, "id")) || Db.str(e, "hrd_id").equals(Db.str(user, "id")))) {
                    throw new Fail("学员不存在");
                }
                enrolments.add(e);
            }
            for (Map<String, Object> e : enrolments) {
                // An application already made stays as it is (the trainer's list sends those again).
                if ("true".equals(Db.str(e, "refund_apply"))) {
                    continue;
                }
                e.put("refund_apply", true);
                e.put("refund_confirm", null);
                Map<String, Object> course = s.db.find("courses", "id", e.get("course_id"));
                Map<String, Object> student = s.db.find("users", "id", e.get("user_id"));
                Messages.add(s.db, course.get("pm_id"), 1, "退款申请", "学员" + Db.str(student, "name")
                        + "申请退款,课程：" + Db.str(course, "title") + ",退款金额：" + Db.str(course, "price") + "元", e.get("id"));
                Messages.add(s.db, e.get("user_id"), 2, "退款申请", "课程“" + Db.str(course, "title")
                        + "”的退款申请已提交，请等待学校审核", e.get("id"));
            }
            return null;
        });
        s.service("/getUserInterest", r -> {
            String userId = Db.str(r.user(), "id");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> card : s.db.where("cards", c -> Db.str(c, "owner_id").equals(userId))) {
                rows.add(card(card));
            }
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        // type (1 from the student's and the company's lists, 0 from the trainer's own) names no other records.
        s.service("/getUserExpenseRecord", r -> {
            Map<String, Object> card = s.db.find("cards", "id", r.p("id"));
            if (card == null || !Db.str(card, "owner_id").equals(Db.str(r.user(), "id"))) {
                throw new Fail("学习卡不存在");
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> record : s.db.where("card_records", c -> Db.str(c, "card_id").equals(Db.str(card, "id")))) {
                rows.add(Db.pick(record, "title", "type", "record", "is_refund", "create_time"));
            }
            rows.sort(Comparator.comparing((Map<String, Object> c) -> Db.str(c, "create_time")).reversed());
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
    }

    /** A card as the app's XuexikaRoom reads it; type is how the screens draw it: 1 counts person-times, 0 a balance. */
    static Map<String, Object> card(Map<String, Object> card) {
        Map<String, Object> row = Db.pick(card, "id", "card_name", "rb_num", "date_from", "date_to", "day_num", "person_time", "card_type");
        row.put("type", Db.num(card, "person_time") > 0 ? 1 : 0);
        return row;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** The school accepted the enrolment and the course is over. */
    private static boolean ended(Map<String, Object> enrolment, Map<String, Object> course) {
        return "true".equals(Db.str(enrolment, "back_confirm")) && Db.str(course, "to_date").compareTo(today()) < 0;
    }

    /** The user's enrolments that pass the test, as ClassRoom rows, by start date (newest first if asked). */
    private static Listing courses(SchoolServer.Request r, BiPredicate<Map<String, Object>, Map<String, Object>> test, boolean newestFirst) {
        Db db = r.server.db;
        String userId = Db.str(r.user(), "id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> e : db.where("enrolments", e -> Db.str(e, "user_id").equals(userId))) {
            Map<String, Object> course = db.find("courses", "id", e.get("course_id"));
            if (course != null && test.test(e, course)) {
                Map<String, Object> row = classRoom(course);
                row.put("course_id", course.get("id"));
                row.put("stu_id", e.get("id"));
                row.put("is_comment", e.get("is_comment"));
                row.put("refund_apply", e.get("refund_apply"));
                row.put("refund_confirm", e.get("refund_confirm"));
                rows.add(row);
            }
        }
        Comparator<Map<String, Object>> byStart = Comparator.comparing(c -> Db.str(c, "from_date"));
        rows.sort(newestFirst ? byStart.reversed() : byStart);
        return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
    }

    /** A course as the app's ClassRoom reads it. */
    static Map<String, Object> classRoom(Map<String, Object> course) {
        return Db.pick(course, "id", "title", "type", "teacher", "address", "city_name", "from_date", "to_date",
                "img_url", "cover_img_url", "star", "yjmk_name", "labels", "sky_drive_url", "managers");
    }
}
