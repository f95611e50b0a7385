/*
 * Part of the school server stand-in: the trainer's jobs: the company's students, enrolment, payment, refunds, cards, sign-ins, photos.
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;
import com.bravodex.server.SchoolServer.Listing;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * The trainer's company: the enrolments the trainer made (enrolments.hrd_id = the trainer's id),
 * its study cards are the cards the trainer holds (card_type false: the company's, true: his own).
 */
class TrainerServices {

    static void register(SchoolServer s) {
        // Upcoming courses with the company's students in them.
        s.service("/getHrdStartClassroom", r -> companyCourses(r, (e, c) -> Db.str(c, "from_date").compareTo(today()) > 0, false));
        // Courses that are over, whose files the company can fetch.
        s.service("/getHrdFileClassroom", r -> companyCourses(r, (e, c) -> Db.str(c, "to_date").compareTo(today()) < 0, true));
        // Every upcoming course the trainer can enrol students in (a series counts, its classes are enrolled with it).
        s.service("/getHrdPeopleClassroom", r -> {
            r.user();
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : s.db.where("courses", c -> Db.num(c, "series_id") == 0
                    && Db.str(c, "from_date").compareTo(today()) > 0)) {
                rows.add(StudentServices.classRoom(c));
            }
            rows.sort(Comparator.comparing(c -> Db.str(c, "from_date")));
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        // Courses the company paid for (refunds, class photos).
        s.service("/getHrdPeopleClassroom2", r -> companyCourses(r, (e, c) -> Db.num(e, "hr_confirm") == 1, true));
        // Single courses with the company's students (sign-ins).
        s.service("/getHrdPeopleClassroom3", r -> companyCourses(r, (e, c) -> Db.num(c, "type") == 0, true));
        // Courses the company's students commented on.
        s.service("/getHrdCommentedClassroom", r -> companyCourses(r, (e, c) -> Db.num(e, "is_comment") == 1, true));
        // The company's paid students of the course, whose refund can be asked for.
        s.service("/get_course_confirm_student", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : companyEnrolments(r, r.p("course_id"))) {
                if (Db.num(e, "hr_confirm") == 1) {
                    Map<String, Object> row = student(s.db, e);
                    row.put("hr_confirm", true);
                    row.put("refund_apply", e.get("refund_apply"));
                    row.put("refund_confirm", e.get("refund_confirm"));
                    rows.add(row);
                }
            }
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        // The course's students: a trainer sees those he enrolled (Refund: hr_confirm true/false,
        // unpaid rows picked at first), a manager all of them (UserApply: hr_confirm 1/0). The
        // trainer's older course management (CourseManagerActivity and its refund twin) reads
        // UserApply too; it alone sends no current_size.
        s.service("/get_course_user_student", r -> {
            boolean trainer = Db.num(r.user(), "authority_id") == 5;
            boolean refund = trainer && r.params.containsKey("current_size");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : trainer ? companyEnrolments(r, r.p("course_id"))
                    : s.db.where("enrolments", e -> Db.str(e, "course_id").equals(r.p("course_id")))) {
                Map<String, Object> row = student(s.db, e);
                row.put("hr_confirm", refund ? (Object) (Db.num(e, "hr_confirm") == 1) : e.get("hr_confirm"));
                row.put("back_confirm", e.get("back_confirm"));
                row.put("refund_apply", e.get("refund_apply"));
                row.put("refund_confirm", e.get("refund_confirm"));
                row.put("dianji", Db.num(e, "hr_confirm") == 0);
                rows.add(row);
            }
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        // The series' students as Refund2 reads them (hr_confirm 1/0).
        s.service("/get_courseserial_user_student", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : companyEnrolments(r, r.p("course_id"))) {
                Map<String, Object> row = student(s.db, e);
                row.put("hr_confirm", e.get("hr_confirm"));
                row.put("dianji", Db.num(e, "hr_confirm") == 0);
                rows.add(row);
            }
            return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
        });
        // A series: its introduction and its classes.
        s.service("/get_serialcourse_by_id", r -> {
            Map<String, Object> series = s.db.find("courses", "id", r.p("course_id"));
            if (series == null) {
                throw new Fail("课程不存在");
            }
            List<Map<String, Object>> classes = new ArrayList<>();
            for (Map<String, Object> c : s.db.where("courses", c -> Db.str(c, "series_id").equals(Db.str(series, "id")))) {
                classes.add(StudentServices.classRoom(c));
            }
            classes.sort(Comparator.comparing(c -> Db.str(c, "from_date")));
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("introduce", Db.str(series, "introduce"));
            reply.put("list", classes);
            return reply;
        });
        s.service("/getMemberinfoByPhone", r -> {
            Map<String, Object> member = s.db.find("users", "phone", r.p("phone"));
            if (member == null) {
                throw new Fail("该手机号未注册");
            }
            return Db.pick(member, "id", "name", "phone", "company", "department", "duties");
        });
        // The trainer's study cards: the company's and his own.
        s.service("/getHrdInterest", r -> {
            String userId = Db.str(r.user(), "id");
            List<Map<String, Object>> person = new ArrayList<>();
            List<Map<String, Object>> company = new ArrayList<>();
            for (Map<String, Object> card : s.db.where("cards", c -> Db.str(c, "owner_id").equals(userId))) {
                (Boolean.TRUE.equals(card.get("card_type")) ? person : company).add(StudentServices.card(card));
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("person", Db.page(person, r.i("current_size"), 10));
            reply.put("company", Db.page(company, r.i("current_size"), 10));
            return reply;
        });
        s.service("/hrdAapplyWithhold", r -> pay(r));
        s.service("/hrdAapplyWithholdSerial", r -> pay(r));
        // Sign-ins of the company's students in a course: totals and one row each.
        s.service("/getCheckinByHr", r -> {
            Map<String, Object> course = s.db.find("courses", "id", r.p("course_id"));
            if (course == null) {
                throw new Fail("课程不存在");
            }
            List<Map<String, Object>> kept = new ArrayList<>();
            for (Map<String, Object> e : companyEnrolments(r, r.p("course_id"))) {
                if (!"true".equals(Db.str(e, "refund_confirm"))) {
                    kept.add(e);
                }
            }
            return ManagerServices.checkin(s.db, course, kept);
        });
    }

    /** The courses in which the company has an enrolment that passes the test, as ClassRoom rows, by start date. */
    private static Listing companyCourses(SchoolServer.Request r, BiPredicate<Map<String, Object>, Map<String, Object>> test, boolean newestFirst) {
        Db db = r.server.db;
        Set<Object> ids = new LinkedHashSet<>();
        for (Map<String, Object> e : companyEnrolments(r, null)) {
            Map<String, Object> course = db.find("courses", "id", e.get("course_id"));
            if (course != null && test.test(e, course)) {
                ids.add(Db.str(course, "id"));
            }
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> c : db.where("courses", c -> ids.contains(Db.str(c, "id")))) {
            rows.add(StudentServices.classRoom(c));
        }
        Comparator<Map<String, Object>> byStart = Comparator.comparing(c -> Db.str(c, "from_date"));
        rows.sort(newestFirst ? byStart.reversed() : byStart);
        return new Listing(Db.page(rows, r.i("current_size"), 10), rows.size());
    }

    /** The enrolments the requesting trainer made, of one course (or of all if courseId is null). */
    private static List<Map<String, Object>> companyEnrolments(SchoolServer.Request r, String courseId) {
        String trainerId = Db.str(r.user(), "id");
        Predicate<Map<String, Object>> test = e -> Db.str(e, "hrd_id").equals(trainerId)
                && (courseId == null || Db.str(e, "course_id").equals(courseId));
        return r.server.db.where("enrolments", test);
    }

    /** An enrolment's student: id = the enrolment id (the "student id" of the app's lists), userId, name, company, phone. */
    private static Map<String, Object> student(Db db, Map<String, Object> e) {
        Map<String, Object> user = db.find("users", "id", e.get("user_id"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", e.get("id"));
        row.put("userId", Db.num(e, "user_id"));
        row.put("name", user == null ? "" : Db.str(user, "name"));
        row.put("company", user == null ? "" : Db.str(user, "company"));
        row.put("phone", user == null ? "" : Db.str(user, "phone"));
        return row;
    }

    /**
     * The trainer pays for the picked students of student_ids ("id-1" picked, "id-0" not; id = the
     * enrolment id) of the course: by the study card user_interest_id (company_pay_type "C": one
     * person-time or the course price per student, refused when the card has not enough left) or
     * in cash ("M"). The students are then paid (hr_confirm 1, pay_type); the answer is a ZhifuType.
     */
    private static Map<String, Object> pay(SchoolServer.Request r) {
        Db db = r.server.db;
        Map<String, Object> trainer = r.user();
        Map<String, Object> course = db.find("courses", "id", r.p("course_id"));
        if (course == null) {
            throw new Fail("课程不存在");
        }
        List<Map<String, Object>> picked = new ArrayList<>();
        for (String entry : r.p("student_ids").split(",")) {
            if (entry.endsWith("-1")) {
                Map<String, Object> e = db.find("enrolments", "id", entry.substring(0, entry.length() - 2));
                if (e != null && Db.str(e, "course_id").equals(Db.str(course, "id")) && Db.num(e, "hr_confirm") == 0) {
                    picked.add(e);
                }
            }
        }
        if (picked.isEmpty()) {
            throw new Fail("请选择学员");
        }
        double price = ((Number) course.get("price")).doubleValue() * picked.size();
        Map<String, Object> reply = new LinkedHashMap<>();
        String payType = r.p("company_pay_type");
        if (payType.equals("C")) {
            Map<String, Object> card = db.find("cards", "id", r.p("user_interest_id"));
            if (card == null || !Db.str(card, "owner_id").equals(Db.str(trainer, "id"))) {
                throw new Fail("请选择学习卡");
            }
            boolean personTimes = Db.num(StudentServices.card(card), "type") == 1;
            double left = ((Number) card.get(personTimes ? "person_time" : "rb_num")).doubleValue();
            double need = personTimes ? picked.size() : price;
            String spent = amount(personTimes, need);
            if (left < need) {
                throw new Fail(Db.str(card, "card_name") + (personTimes ? "剩余" : "余额") + amount(personTimes, left) + "，本次需支付" + spent);
            }
            card.put(personTimes ? "person_time" : "rb_num", left - need);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("card_id", card.get("id"));
            record.put("title", Db.str(course, "title") + " 报名");
            record.put("type", 3);
            record.put("record", "-" + (personTimes ? spent : String.format("%.2f", need)));
            record.put("is_refund", 0);
            record.put("create_time", LocalDateTime.now().format(Messages.TIME));
            db.insert("card_records", record);
            Messages.add(db, trainer.get("id"), 3, "学习卡消费", "您的学习卡" + Db.str(card, "card_name") + "于"
                    + Db.str(course, "title") + "报名时消费" + spent, card.get("id"));
            reply.put("company", Db.str(card, "card_name"));
            reply.put("num", (personTimes ? "剩余" : "余额") + amount(personTimes, left - need));
            reply.put("pay", "本次支付" + spent);
        } else {
            reply.put("company", "共" + picked.size() + "名学员，需现金支付" + amount(false, price));
            reply.put("num", "");
            reply.put("pay", amount(false, price));
        }
        for (Map<String, Object> e : picked) {
            e.put("hr_confirm", 1);
            e.put("pay_type", payType);
        }
        return reply;
    }

    /** "3人次" or "1200.00元" */
    private static String amount(boolean personTimes, double value) {
        return personTimes ? (long) value + "人次" : String.format("%.2f元", value);
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
