/*
 * Part of the school server stand-in: logging in and the user's account.
 */
package com.bravodex.server;

import com.bravodex.server.SchoolServer.Fail;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

class AccountServices {
    /** phone -> the code the SMS gateway would have texted */
    static final Map<String, String> smsCodes = new HashMap<>();

    static void register(SchoolServer s) {
        s.service("/login", r -> {
            Map<String, Object> user = s.db.find("users", "phone", r.p("phone"));
            if (user == null || !sha1(Db.str(user, "password")).equals(r.p("password"))) {
                throw new Fail("手机号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            s.tokens.put(token, Db.str(user, "id"));
            user.put("registrationId", r.p("registrationId"));
            Map<String, Object> info = userInfo(user);
            info.put("token", token);
            return info;
        });
    }

    /** The user as the app's UserInfo reads it: every field but the password. */
    static Map<String, Object> userInfo(Map<String, Object> user) {
        Map<String, Object> info = new LinkedHashMap<>(user);
        info.remove("password");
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
