/*
 * Part of the school server stand-in: the course catalogue, course pages, series and comments.
 * The pages are plain HTML made from the course data; their links are in the forms that the app's
 * WebViewClients catch (see the comment over each page).
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CourseServices {
    static final String NEW = "/newbairui/mobile/mobileShow";
    static final String SCHOOL = "/school/mobile/mobileShow";

    static void register(SchoolServer s) {
        s.service("/get_citys", r -> names(s.db.rows("cities")));
        s.service("/get_labels", r -> names(s.db.rows("labels")));
        // The catalogue: single courses and series (not the classes of a series), newest first,
        // narrowed by every filter that is sent (comma lists; months are numbers 1-12).
        s.service("/get_course_by_filter", r -> {
            r.user();
            List<String> cities = list(r.p("city_ids"));
            List<String> months = list(r.p("months"));
            List<String> labels = list(r.p("labelIds"));
            String name = r.p("name").trim();
            List<Map<String, Object>> found = s.db.where("courses", c -> Db.num(c, "series_id") == 0
                    && (cities.isEmpty() || cities.contains(Db.str(c, "city_id")))
                    && (months.isEmpty() || months.contains(String.valueOf(LocalDate.parse(Db.str(c, "from_date")).getMonthValue())))
                    && (labels.isEmpty() || !Collections.disjoint(labels, list(Db.str(c, "label_ids"))))
                    && Db.str(c, "title").contains(name));
            found.sort((a, b) -> Db.str(b, "from_date").compareTo(Db.str(a, "from_date")));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> c : Db.page(found, r.i("current_size"), 10)) {
                rows.add(Db.pick(c, "id", "title", "type", "teacher", "address", "city_name", "from_date", "to_date",
                        "img_url", "cover_img_url", "star", "yjmk_name", "labels", "sky_drive_url"));
            }
            return new SchoolServer.Listing(rows, found.size());
        });

        for (String base : new String[]{NEW, SCHOOL}) {
            // Course detail (KechengDetailActivity under NEW, KechengXilieDetailActivity under SCHOOL).
            s.page(base + "/courseDetail", r -> detail(s.db, r, base));
            // The share text, read as ShareContent {title, msg}.
            s.page(base + "/getCourseShareMsg", r -> {
                Map<String, Object> c = course(s.db, r);
                Map<String, Object> msg = new LinkedHashMap<>();
                msg.put("title", Db.str(c, "title"));
                msg.put("msg", Db.str(c, "teacher") + " " + Db.str(c, "from_date") + " 至 " + Db.str(c, "to_date")
                        + " " + Db.str(c, "city_name") + " " + Db.str(c, "address"));
                return s.gson.toJson(msg).getBytes(StandardCharsets.UTF_8);
            });
            // The page that a share links to, for anyone.
            s.page(base + "/share", r -> {
                Map<String, Object> c = course(s.db, r);
                return html(Db.str(c, "title"), info(c));
            });
        }

        // A series with its classes: each class links to courseDetail.do?courseId=..&.. (the id
        // first, an & after it); a trainer gets studentManageList.html to enrol students in the series.
        s.page(NEW + "/seriesCourse", r -> {
            Map<String, Object> user = r.user();
            Map<String, Object> series = s.db.find("courses", "id", r.p("seriesId"));
            if (series == null) {
                return null;
            }
            StringBuilder body = new StringBuilder(info(series)).append("<h3>课程安排</h3><ul>");
            for (Map<String, Object> c : s.db.where("courses", c -> Db.str(c, "series_id").equals(Db.str(series, "id")))) {
                body.append("<li><a href=\"").append(NEW).append("/courseDetail.do?courseId=").append(Db.str(c, "id"))
                        .append("&amp;userId=").append(Db.str(user, "id")).append("\">").append(esc(Db.str(c, "title")))
                        .append("</a> ").append(Db.str(c, "from_date")).append(" 至 ").append(Db.str(c, "to_date")).append("</li>");
            }
            body.append("</ul>");
            if (Db.num(user, "authority_id") == 5 && upcoming(series)) {
                body.append("<p><a href=\"").append(NEW).append("/studentManageList.html?seriesId=")
                        .append(Db.str(series, "id")).append("\">学员报名</a></p>");
            }
            return html(Db.str(series, "title"), body.toString());
        });

        // The comment form: one mark per teacher and a text; refused when the manager has closed
        // commenting, the user is not enrolled, the course has not ended or the user has commented.
        s.page(NEW + "/comment", r -> {
            Map<String, Object> c = course(s.db, r);
            Map<String, Object> user = r.user();
            String refusal = refusal(s.db, c, user);
            if (refusal != null) {
                return html("课程评价", "<p>" + refusal + "</p>");
            }
            StringBuilder form = new StringBuilder("<h2>").append(esc(Db.str(c, "title"))).append("</h2>")
                    .append("<form method=\"post\" action=\"").append(NEW).append("/saveComment\">")
                    .append("<input type=\"hidden\" name=\"courseId\" value=\"").append(Db.str(c, "id")).append("\">")
                    .append("<input type=\"hidden\" name=\"userId\" value=\"").append(Db.str(user, "id")).append("\">");
            List<String> teachers = teachers(c);
            for (int i = 0; i < teachers.size(); i++) {
                form.append("<p>").append(esc(teachers.get(i))).append(" <select name=\"mark").append(i).append("\">");
                for (int mark = 5; mark >= 1; mark--) {
                    form.append("<option value=\"").append(mark).append("\">").append(mark).append("分</option>");
                }
                form.append("</select></p>");
            }
            form.append("<p><textarea name=\"content\" placeholder=\"请输入您的评价\"></textarea></p>")
                    .append("<p><input type=\"submit\" value=\"提交评价\"></p></form>");
            return html("课程评价", form.toString());
        });

        // The form's post: stores a comment per teacher, marks the enrolment commented and answers
        // with a page that goes on to list.do (which KechengCommentActivity catches).
        s.page(NEW + "/saveComment", r -> {
            Map<String, Object> c = course(s.db, r);
            Map<String, Object> user = r.user();
            String refusal = refusal(s.db, c, user);
            if (refusal != null) {
                return html("课程评价", "<p>" + refusal + "</p>");
            }
            List<String> teachers = teachers(c);
            for (int i = 0; i < teachers.size(); i++) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("course_id", Db.num(c, "id"));
                row.put("user_id", Db.str(user, "id"));
                row.put("user_name", Db.str(user, "name"));
                row.put("teacher", teachers.get(i));
                row.put("mark", Double.parseDouble(r.p("mark" + i)));
                row.put("content", r.p("content"));
                row.put("create_time", LocalDateTime.now().format(Messages.TIME));
                s.db.insert("comments", row);
            }
            enrolment(s.db, c, user).put("is_comment", 1);
            String list = NEW + "/list.do?userId=" + Db.str(user, "id");
            return html("课程评价", "<p>评价成功，谢谢您的反馈</p><p><a href=\"" + list + "\">返回待评价课程</a></p>"
                    + "<script>window.location.href='" + list + "';</script>");
        });
    }

    /** Course detail: the course, then the links the screen catches (see the comment in the body). */
    private static byte[] detail(Db db, SchoolServer.Request r, String base) {
        Map<String, Object> c = course(db, r);
        Map<String, Object> user = r.user();
        StringBuilder body = new StringBuilder(info(c));
        Map<String, Object> e = enrolment(db, c, user);
        // An enrolled user who has not commented on a course that has ended gets the comment page
        // (NEW: mobile/mobileShow/comment?, SCHOOL: /comment.do); anyone gets its comments.
        if (e != null && ended(c) && Db.num(e, "is_comment") == 0) {
            String path = base.equals(NEW) ? NEW + "/comment?" : SCHOOL + "/comment.do?";
            body.append("<p><a href=\"").append(path).append("courseId=").append(Db.str(c, "id"))
                    .append("&amp;userId=").append(Db.str(user, "id")).append("\">评价课程</a></p>");
        }
        if (ended(c)) {
            body.append("<p><a href=\"").append(base).append("/commentList.do?courseId=").append(Db.str(c, "id"))
                    .append("\">查看评价</a></p>");
        }
        // A trainer enrols students in an upcoming single course or class: studentManage.html?id&title&
        // from_date&to_date&teacher&address, the values bare and in this order.
        if (Db.num(user, "authority_id") == 5 && Db.num(c, "type") == 0 && upcoming(c)) {
            body.append("<p><a href=\"").append(base).append("/studentManage.html?").append(Db.str(c, "id"));
            for (String f : new String[]{"title", "from_date", "to_date", "teacher", "address"}) {
                body.append("&amp;").append(encode(Db.str(c, f)));
            }
            body.append("\">学员报名</a></p>");
        }
        return html(Db.str(c, "title"), body.toString());
    }

    /** The course's facts as HTML. */
    private static String info(Map<String, Object> c) {
        StringBuilder sb = new StringBuilder("<img src=\"").append(Db.str(c, "img_url")).append("\" width=\"100%\">")
                .append("<h2>").append(esc(Db.str(c, "title"))).append("</h2>");
        String[][] facts = {{"讲师", "teacher"}, {"开课时间", "from_date"}, {"结束时间", "to_date"}, {"城市", "city_name"},
                {"地点", "address"}, {"课程类别", "labels"}, {"评分", "star"}, {"名额", "seats"}, {"费用", "price"},
                {"酒店", "hotel"}, {"天气", "weather"}, {"签到时间", "sign_time"}, {"签到地点", "sign_address"},
                {"项目经理", "managers"}};
        for (String[] f : facts) {
            sb.append("<p>").append(f[0]).append("：").append(esc(Db.str(c, f[1]))).append("</p>");
        }
        return sb.toString();
    }

    /** Why the user may not comment on the course, or null. */
    private static String refusal(Db db, Map<String, Object> c, Map<String, Object> user) {
        Map<String, Object> e = enrolment(db, c, user);
        if (!Boolean.TRUE.equals(c.get("comment_open"))) {
            return "该课程暂未开放评价";
        }
        if (e == null) {
            return "您未报名该课程";
        }
        if (!ended(c)) {
            return "课程结束后才能评价";
        }
        if (Db.num(e, "is_comment") == 1) {
            return "您已评价过该课程";
        }
        return null;
    }

    private static Map<String, Object> course(Db db, SchoolServer.Request r) {
        Map<String, Object> c = db.find("courses", "id", r.p("courseId"));
        if (c == null) {
            throw new Fail("课程不存在");
        }
        return c;
    }

    private static Map<String, Object> enrolment(Db db, Map<String, Object> c, Map<String, Object> user) {
        for (Map<String, Object> e : db.rows("enrolments")) {
            if (Db.str(e, "course_id").equals(Db.str(c, "id")) && Db.str(e, "user_id").equals(Db.str(user, "id"))) {
                return e;
            }
        }
        return null;
    }

    private static boolean upcoming(Map<String, Object> c) {
        return Db.str(c, "from_date").compareTo(LocalDate.now().toString()) > 0;
    }

    private static boolean ended(Map<String, Object> c) {
        return Db.str(c, "to_date").compareTo(LocalDate.now().toString()) < 0;
    }

    private static List<String> teachers(Map<String, Object> c) {
        return list(Db.str(c, "teacher").replace(' ', ','));
    }

    private static List<Map<String, Object>> names(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            out.add(Db.pick(row, "id", "name"));
        }
        return out;
    }

    /** A comma list's non-empty items. */
    private static List<String> list(String commas) {
        List<String> items = new ArrayList<>();
        for (String item : Arrays.asList(commas.split(","))) {
            if (!item.trim().isEmpty()) {
                items.add(item.trim());
            }
        }
        return items;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }
}
