/*
 * Part of the school server stand-in: the homes: banners, news, web banners, QR enrolment and sign-in.
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HomeServices {

    static void register(SchoolServer s) {
        // banner_site "0": the homes, "1": the course catalogue
        s.service("/get_first_top_img", r -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> row : s.db.where("banners", b -> Db.str(b, "banner_site").equals(r.p("banner_site")))) {
                Map<String, Object> banner = Db.pick(row, "id", "type", "status", "banner_img_url", "banner_url");
                // a page of this server is named by its path in the seed
                if (Db.str(banner, "banner_url").startsWith("/")) {
                    banner.put("banner_url", s.url() + banner.get("banner_url"));
                }
                banners.add(banner);
            }
            return banners;
        });

        s.service("/get_news_by_id", r -> {
            Map<String, Object> news = s.db.find("news", "id", r.p("id"));
            if (news == null) {
                throw new Fail("资讯不存在");
            }
            return Db.pick(news, "title", "content", "img_url");
        });

        // the scan of a code "courseId,userId" (user_id: the one scanning, hrd_id: the code's maker)
        // and the trainer's forms (user_id: a student found by phone, or name and phone)
        s.service("/add_course_mem_student", r -> enrol(r, 0));
        s.service("/add_courseserial_mem_student", r -> enrol(r, 1));

        // the scan of a bare course id: signs in a user enrolled in the course or in its series
        s.service("/student_sign", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> course = s.db.find("courses", "id", r.p("course_id"));
            if (course == null) {
                throw new Fail("课程不存在");
            }
            List<Map<String, Object>> enrolled = s.db.where("enrolments", e -> Db.str(e, "user_id").equals(Db.str(user, "id"))
                    && (Db.str(e, "course_id").equals(Db.str(course, "id")) || Db.str(e, "course_id").equals(Db.str(course, "series_id"))));
            if (enrolled.isEmpty()) {
                throw new Fail("您未报名该课程，不能签到");
            }
            if (Boolean.TRUE.equals(enrolled.get(0).get("is_sign"))) {
                throw new Fail("您已签到，请勿重复签到");
            }
            enrolled.get(0).put("is_sign", true);
            Messages.add(s.db, user.get("id"), 0, "签到成功", "您已在课程《" + course.get("title") + "》签到", course.get("id"));
            return null;
        });

        // the web banner: the plan of the courses to come
        s.page("/app/mobile/mobileShow/coursePlan", r -> {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>城市公开课课程计划</title></head><body><h3>城市公开课课程计划</h3><ul>");
            for (Map<String, Object> c : s.db.where("courses", c -> Db.num(c, "series_id") == 0
                    && Db.str(c, "from_date").compareTo(LocalDate.now().toString()) >= 0)) {
                html.append("<li>").append(c.get("title")).append(" ").append(c.get("city_name")).append(" ")
                        .append(c.get("from_date")).append(" ~ ").append(c.get("to_date")).append("</li>");
            }
            return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Adds the student to the course (type 0) or series (type 1) under the trainer hrd_id. */
    private static Object enrol(SchoolServer.Request r, int type) {
        Db db = r.server.db;
        Map<String, Object> course = db.find("courses", "id", r.p("course_id"));
        if (course == null || Db.num(course, "type") != type) {
            throw new Fail("课程不存在");
        }
        Map<String, Object> student;
        if (!r.p("phone").isEmpty()) {
            student = db.find("users", "phone", r.p("phone"));
            if (student == null) {
                // a new student of the trainer's company; the password is set through "forgot password"
                Map<String, Object> hrd = db.find("users", "id", r.p("hrd_id"));
                student = new LinkedHashMap<>();
                student.put("name", r.p("name"));
                student.put("phone", r.p("phone"));
                student.put("password", "");
                student.put("authority_id", 6);
                student.put("authority_name", "学员");
                student.put("company", hrd == null ? "" : hrd.get("company"));
                student.put("hrd_id", r.p("hrd_id"));
                student.put("hr_name", hrd == null ? "" : hrd.get("name"));
                student.put("hr_phone", hrd == null ? "" : hrd.get("phone"));
                student.put("course_first", true);
                db.insert("users", student);
                student.put("id", Db.str(student, "id"));
            }
        } else {
            student = db.find("users", "id", r.p("user_id"));
            if (student == null) {
                throw new Fail("用户不存在");
            }
        }
        String studentId = Db.str(student, "id");
        if (!db.where("enrolments", e -> Db.str(e, "course_id").equals(Db.str(course, "id")) && Db.str(e, "user_id").equals(studentId)).isEmpty()) {
            throw new Fail("已报名该课程，请勿重复报名");
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("course_id", Db.num(course, "id"));
        row.put("user_id", studentId);
        row.put("hrd_id", r.p("hrd_id"));
        row.put("pay_type", "");
        row.put("hr_confirm", 0);
        row.put("back_confirm", null);
        row.put("is_sign", false);
        row.put("is_comment", 0);
        row.put("refund_apply", false);
        row.put("refund_confirm", null);
        db.insert("enrolments", row);
        Messages.add(db, studentId, 0, "报名成功", "您已报名课程《" + course.get("title") + "》", course.get("id"));
        return null;
    }
}
