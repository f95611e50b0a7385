/*
 * Part of the school server stand-in: logging in and the user's account.
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountServices {
    /** phone -> the code the SMS gateway would have texted */
    static final Map<String, String> smsCodes = new HashMap<>();
    private static final Random random = new Random();
    /** the profile fields that /register and /modify_user_info take as they are sent */
    private static final String[] PROFILE = {"name", "phone", "company", "department", "duties", "email", "address", "landline"};

    static void register(SchoolServer s) {
        s.service("/login", r -> {
            Map<String, Object> user = s.db.find("users", "phone", r.p("phone"));
            if (user == null || !passwordOf(user).equals(r.p("password"))) {
                throw new Fail("手机号或密码错误");
            }
            user.put("registrationId", r.p("registrationId"));
            return loggedIn(s, user);
        });
        // The SMS gateway is outside: the code is kept for the phone and printed on the console.
        s.service("/send_sms_code", r -> {
            if (!r.p("phone").matches("1\\d{10}")) {
                throw new Fail("请输入正确的手机号码");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(r.p("phone"), code);
            System.out.println("SMS to " + r.p("phone") + ": 验证码 " + code);
            return null;
        });
        s.service("/register", r -> {
            if (s.db.find("users", "phone", r.p("phone")) != null) {
                throw new Fail("该手机号已注册");
            }
            checkCode(r);
            Map<String, Object> user = new LinkedHashMap<>();
            for (String f : PROFILE) {
                user.put(f, r.p(f));
            }
            user.put("password_sha1", r.p("pwd"));
            user.put("authority_id", 6);
            user.put("authority_name", "学员");
            user.put("head_img_url", "");
            user.put("hrd_id", "");
            user.put("hr_name", "");
            user.put("hr_phone", "");
            user.put("course_first", true);
            s.db.insert("users", user);
            user.put("id", Db.str(user, "id"));
            return loggedIn(s, user);
        });
        s.service("/welcome", r -> {
            r.user().put("registrationId", r.p("registrationId"));
            return null;
        });
        s.service("/forget_pwd", r -> {
            Map<String, Object> user = s.db.find("users", "phone", r.p("phone"));
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            checkCode(r);
            setPassword(user, r.p("newPassword"));
            return null;
        });
        s.service("/modify_pwd", r -> {
            Map<String, Object> user = r.user();
            if (!passwordOf(user).equals(r.p("oldPassword"))) {
                throw new Fail("原密码错误");
            }
            setPassword(user, r.p("newPassword"));
            return null;
        });
        s.service("/logout", r -> {
            s.tokens.remove(r.p("token"));
            return null;
        });
        s.service("/modify_user_info", r -> {
            Map<String, Object> user = r.user();
            for (String f : PROFILE) {
                if (r.params.containsKey(f)) {
                    user.put(f, r.p(f));
                }
            }
            Map<String, Object> info = userInfo(user);
            info.put("token", r.p("token"));
            return info;
        });
        s.service("/upload_head_img", r -> {
            Map<String, Object> user = r.user();
            String prefix = "/upload/head/" + Db.str(user, "id") + "-";
            int n = 1;
            while (s.uploads.containsKey(prefix + n + "." + r.p("ext"))) {
                n++;
            }
            String path = prefix + n + "." + r.p("ext");
            s.uploads.put(path, Base64.getDecoder().decode(r.p("base64str")));
            user.put("head_img_url", path);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("img_url", path);
            return reply;
        });
        s.service("/add_suggestion", r -> {
            if (r.p("content").trim().isEmpty()) {
                throw new Fail("反馈内容不能为空");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("user_id", Db.str(r.user(), "id"));
            row.put("content", r.p("content"));
            row.put("create_time", LocalDateTime.now().format(Messages.TIME));
            s.db.insert("suggestions", row);
            return null;
        });
        // The member's own account: the balance of the study cards they hold.
        s.service("/member_infoById", r -> {
            String id = Db.str(r.user(), "id");
            double sum = 0;
            for (Map<String, Object> card : s.db.where("cards", c -> Db.str(c, "owner_id").equals(id))) {
                sum += ((Number) card.get("rb_num")).doubleValue();
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("rb_num", sum);
            return reply;
        });
        s.page("/newbairui/mobile/mobileShow/aboutUs", r -> seedPage("aboutUs.html"));
        s.page("/newbairui/mobile/mobileShow/registAgreement", r -> seedPage("registAgreement.html"));
    }

    /** A new live token for the user, given back with the user as UserInfo reads it. */
    private static Map<String, Object> loggedIn(SchoolServer s, Map<String, Object> user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, Db.str(user, "id"));
        Map<String, Object> info = userInfo(user);
        info.put("token", token);
        return info;
    }

    /** The code must be the last one sent to the phone; it is used up. */
    private static void checkCode(SchoolServer.Request r) {
        String code = smsCodes.get(r.p("phone"));
        if (code == null || !code.equals(r.p("code"))) {
            throw new Fail("验证码错误");
        }
        smsCodes.remove(r.p("phone"));
    }

    /**
     * The app sends passwords sha1'd. The seed keeps plain passwords ("password"); a password set
     * later (registration, change, reset) is kept as the sha1 the app sent ("password_sha1").
     */
    static String passwordOf(Map<String, Object> user) {
        return user.containsKey("password_sha1") ? Db.str(user, "password_sha1") : sha1(Db.str(user, "password"));
    }

    private static void setPassword(Map<String, Object> user, String sha1) {
        user.remove("password");
        user.put("password_sha1", sha1);
    }

    static byte[] seedPage(String name) {
        InputStream in = AccountServices.class.getResourceAsStream("/seed/pages/" + name);
        try {
            return in == null ? null : SchoolServer.readAll(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user as the app's UserInfo reads it: every field but the password. */
    static Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
        info.remove("password_sha1");
        return info;
    }

    static String sha1(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
