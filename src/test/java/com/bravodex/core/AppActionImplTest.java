package com.bravodex.core;

import com.bravodex.api.ApiResponse;
import com.bravodex.api.utils.Utils;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.model.UserInfo;
import com.google.common.reflect.TypeToken;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class AppActionImplTest extends ServerTestBase {
    private final Object[] result = new Object[2];

    private void login(String phone, String password) throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", Utils.sha1(password));
        params.put("registrationId", "");
        params.put("loginOS", "1");
        KApplication.getInstance().getAppAction().callGetService("/login", params, UserInfo.class,
                new TypeToken<ApiResponse<UserInfo>>() {
                }.getType(), new ActionCallbackListener<UserInfo>() {
                    public void onSuccess(UserInfo data) {
                        result[0] = data;
                    }

                    public void onFailure(String errorEvent, String message) {
                        result[0] = errorEvent;
                        result[1] = message;
                    }
                });
        waitFor(() -> result[0] != null);
    }

    @Test
    public void applicationHandsOutItsAppAction() {
        KApplication app = KApplication.getInstance();
        assertNotNull(app.getAppAction());
        assertSame(app.getAppAction(), app.getAppAction());
    }

    @Test
    public void loginWithTheRightPasswordGivesTheUserAndAToken() throws Exception {
        login("13800000003", "123456");
        UserInfo user = (UserInfo) result[0];
        assertEquals("3", user.getId());
        assertEquals(5, user.getAuthority_id());
        assertFalse(user.getToken().isEmpty());
    }

    @Test
    public void loginWithAWrongPasswordFailsWithTheServersMessage() throws Exception {
        login("13800000003", "654321");
        assertEquals("1", result[0]);
        assertEquals("手机号或密码错误", result[1]);
    }
}
