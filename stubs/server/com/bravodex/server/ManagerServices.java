/*
 * Part of the school server stand-in: the manager's jobs: courses, check-in roster, ratings, class photos, class notices, refund approval.
 * A manager's courses are those whose pm_id is the manager's user id. Class photos are the rows of table
 * "photos" (course_id, img_url); uploads are kept in the server's uploads under /upload/photo/. A sent class
 * notice is kept in table "class_notices" (course_id and the form's fields) and becomes the course's current
 * arrangements (address, hotel, weather, sign_time, sign_address), which the students' type 0 messages
 * (notifyId = the course id) show.
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;
import com.bravodex.server.SchoolServer.Listing;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class ManagerServices {

    static void register(SchoolServer s) {
        s.service("/pmCourse", r -> {
            String today = LocalDate.now().toString();
            List<Map<String, Object>> rows = courses(r, c -> Db.str(c, "from_date").compareTo(today) > 0);
            rows.sort(Comparator.comparing(c -> Db.str(c, "from_date")));
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        s.service("/get_pm_course", r -> {
            List<Map<String, Object>> rows = courses(r, c -> true);
            rows.sort(Comparator.comparing((Map<String, Object> c) -> Db.str(c, "from_date")).reversed());
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        s.service("/get_pm_refund_course", r -> {
            List<Map<String, Object>> rows = courses(r, c -> !pending(s.db, c.get("id")).isEmpty());
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });

        s.service("/getCheckin", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            return checkin(s.db, course, enrolled(s.db, course.get("id")));
        });

        // Each teacher of the course (the teacher field, names apart by spaces) with the average of the
        // marks given to them, the count of those comments and of the students who have not commented.
        s.service("/getTeacherMark", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            int students = enrolled(s.db, course.get("id")).size();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String teacher : Db.str(course, "teacher").trim().split("\\s+")) {
                List<Map<String, Object>> comments = s.db.where("comments", c -> Db.str(c, "course_id").equals(Db.str(course, "id"))
                        && (Db.str(c, "teacher").isEmpty() || Db.str(c, "teacher").equals(teacher)));
                comments.sort(Comparator.comparing((Map<String, Object> c) -> Db.str(c, "create_time")).reversed());
                double sum = 0;
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : comments) {
                    sum += Double.parseDouble(Db.str(c, "mark"));
                    list.add(Db.pick(c, "id", "user_name", "mark", "content", "create_time"));
                }
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", rows.size() + 1);
                row.put("name", teacher);
                row.put("avg", comments.isEmpty() ? 0 : sum / comments.size());
                row.put("total", students);
                row.put("count", comments.size());
                row.put("unComent", Math.max(students - comments.size(), 0));
                row.put("lastDate", comments.isEmpty() ? "" : Db.str(comments.get(0), "create_time"));
                row.put("list", list);
                rows.add(row);
            }
            return rows;
        });
        // Opens (is_comment "1") or closes ("0") commenting on the course.
        s.service("/comment", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            course.put("comment_open", "1".equals(r.p("is_comment")));
            return null;
        });

        s.service("/getStudentImg", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : s.db.where("photos", p -> Db.str(p, "course_id").equals(r.p("course_id")))) {
                rows.add(Db.pick(p, "id", "course_id", "img_url"));
            }
            return rows;
        });
        s.service("/create_student_img", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(r.p("base64str"));
            } catch (IllegalArgumentException e) {
                throw new Fail("图片格式错误");
            }
            if (image.length == 0) {
                throw new Fail("请选择图片");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("course_id", course.get("id"));
            row.put("user_id", Db.str(r.user(), "id"));
            row.put("create_time", LocalDateTime.now().format(Messages.TIME));
            s.db.insert("photos", row);
            String url = "/upload/photo/" + row.get("id") + "." + (r.p("ext").isEmpty() ? "jpg" : r.p("ext"));
            row.put("img_url", url);
            s.uploads.put(url, image);
            return Db.pick(row, "id", "img_url");
        });
        s.service("/del_student_img", r -> {
            Map<String, Object> photo = s.db.find("photos", "id", r.p("id"));
            if (photo == null) {
                throw new Fail("照片不存在");
            }
            s.db.rows("photos").remove(photo);
            s.uploads.remove(Db.str(photo, "img_url"));
            return null;
        });

        s.service("/course/getCourseDetail", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            Map<String, Object> row = Db.pick(course, "id", "title", "type", "teacher", "address", "city_name", "from_date", "to_date",
                    "img_url", "cover_img_url", "managers");
            row.put("course_id", course.get("id"));
            return row;
        });
        s.service("/course/sendClassNotify", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> course = course(s.db, r.p("course_id"));
            String sign = r.p("course_sign");
            int comma = sign.indexOf(',');
            Map<String, Object> notice = new LinkedHashMap<>();
            notice.put("course_id", course.get("id"));
            notice.put("user_id", Db.str(user, "id"));
            for (String field : new String[]{"course_name", "course_date", "course_city", "course_address", "course_sign",
                    "course_manager", "course_hotel", "course_weather"}) {
                notice.put(field, r.p(field));
            }
            notice.put("is_message", r.i("is_message"));
            notice.put("create_time", LocalDateTime.now().format(Messages.TIME));
            s.db.insert("class_notices", notice);
            course.put("address", r.p("course_address"));
            course.put("hotel", r.p("course_hotel"));
            course.put("weather", r.p("course_weather"));
            course.put("sign_time", comma < 0 ? sign : sign.substring(0, comma));
            course.put("sign_address", comma < 0 ? "" : sign.substring(comma + 1));
            for (Map<String, Object> e : enrolled(s.db, course.get("id"))) {
                Messages.add(s.db, e.get("user_id"), 0, "上课通知", "课程《" + Db.str(course, "title") + "》的上课通知：上课地点"
                        + r.p("course_address") + "，签到时间" + Db.str(course, "sign_time"), course.get("id"));
            }
            return null;
        });
        s.service("/course/getClassNotifyList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> n : s.db.where("class_notices", n -> Db.str(n, "course_id").equals(r.p("course_id")))) {
                rows.add(0, new LinkedHashMap<>(n));
            }
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });

        // The course's refund applications that wait for the school; refund_confirm reads "false" (not
        // approved) so that the lists' toggles start off.
        s.service("/refund_apply_list", r -> {
            Map<String, Object> course = course(s.db, r.p("course_id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : pending(s.db, course.get("id"))) {
                Map<String, Object> student = s.db.find("users", "id", e.get("user_id"));
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", e.get("id"));
                row.put("userId", student.get("id"));
                row.put("name", student.get("name"));
                row.put("company", student.get("company"));
                row.put("phone", student.get("phone"));
                row.put("hr_confirm", Db.str(e, "hr_confirm").matches("1|true"));
                row.put("refund_apply", true);
                row.put("refund_confirm", "false");
                rows.add(row);
            }
            return rows;
        });
        // student_ids: "id-1,id-0" (enrolment ids; 1 approve, 0 refuse) or bare ids, which approve.
        // A decision is final: applications already decided stay as they are.
        s.service("/refund_confirm", r -> {
            if (r.p("student_ids").trim().isEmpty()) {
                throw new Fail("请选择退款人");
            }
            for (String entry : r.p("student_ids").split(",")) {
                String[] parts = entry.trim().split("-");
                Map<String, Object> e = s.db.find("enrolments", "id", parts[0]);
                if (e == null) {
                    throw new Fail("学员不存在");
                }
                if (!Boolean.TRUE.equals(e.get("refund_apply")) || e.get("refund_confirm") != null) {
                    continue;
                }
                boolean approved = parts.length < 2 || "1".equals(parts[1]);
                e.put("refund_confirm", String.valueOf(approved));
                Map<String, Object> course = s.db.find("courses", "id", e.get("course_id"));
                Messages.add(s.db, e.get("user_id"), 2, "退款通知", "课程“" + Db.str(course, "title") + "”的退款申请"
                        + (approved ? "已通过，退款将退回您的付款账户" : "未通过，如有疑问请联系课程经理"), e.get("id"));
            }
            return null;
        });
    }

    /** The requesting manager's courses that pass the test, as the app's ClassRoom reads them. */
    private static List<Map<String, Object>> courses(SchoolServer.Request r, Predicate<Map<String, Object>> test) {
        String userId = Db.str(r.user(), "id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : r.server.db.where("courses", c -> Db.str(c, "pm_id").equals(userId) && test.test(c))) {
            Map<String, Object> row = Db.pick(c, "id", "title", "type", "teacher", "address", "city_name", "from_date", "to_date",
                    "img_url", "cover_img_url", "star", "yjmk_name", "labels", "managers");
            row.put("course_id", c.get("id"));
            row.put("is_comment", Boolean.TRUE.equals(c.get("comment_open")) ? 1 : 0);
            rows.add(row);
        }
        return rows;
    }

    static Map<String, Object> course(Db db, String id) {
        Map<String, Object> course = db.find("courses", "id", id);
        if (course == null) {
            throw new Fail("课程不存在");
        }
        return course;
    }

    /** The course's students: its enrolments but those refunded. */
    private static List<Map<String, Object>> enrolled(Db db, Object courseId) {
        return db.where("enrolments", e -> Db.str(e, "course_id").equals(Db.text(courseId)) && !"true".equals(Db.str(e, "refund_confirm")));
    }

    /** The course's refund applications not yet decided. */
    private static List<Map<String, Object>> pending(Db db, Object courseId) {
        return db.where("enrolments", e -> Db.str(e, "course_id").equals(Db.text(courseId))
                && Boolean.TRUE.equals(e.get("refund_apply")) && e.get("refund_confirm") == null);
    }

    /** A course's sign-ins: {total: {course_id, seat_num, all_num, sign_num}, list: one row per enrolment}. */
    static Map<String, Object> checkin(Db db, Map<String, Object> course, List<Map<String, Object>> enrolments) {
        List<Map<String, Object>> list = new ArrayList<>();
        int signed = 0;
        for (Map<String, Object> e : enrolments) {
            Map<String, Object> row = Db.pick(db.find("users", "id", e.get("user_id")), "id", "name", "company", "phone");
            row.put("pay_type", Db.str(e, "pay_type"));
            row.put("is_sign", Boolean.TRUE.equals(e.get("is_sign")));
            signed += Boolean.TRUE.equals(e.get("is_sign")) ? 1 : 0;
            list.add(row);
        }
        Map<String, Object> total = new LinkedHashMap<>();
        total.put("course_id", course.get("id"));
        total.put("seat_num", Db.num(course, "seats"));
        total.put("all_num", list.size());
        total.put("sign_num", signed);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("total", total);
        reply.put("list", list);
        return reply;
    }
}
