package com.bravodex.bairuischool.util;

import com.bravodex.api.ApiResponse;
import com.bravodex.bairuischool.KApplication;
import com.bravodex.bairuischool.ServerTestBase;
import com.bravodex.core.ActionCallbackListener;
import com.bravodex.model.UserInfo;
import com.google.common.reflect.TypeToken;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class UtilsTest extends ServerTestBase {

    @Test
    public void fmoneyShowsTwoDecimalsWithThousandsSeparators() {
        assertEquals("1,234.50", Utils.fmoney(new BigDecimal("1234.5")));
        assertEquals("0.00", Utils.fmoney(BigDecimal.ZERO));
        assertEquals("3,800.00", Utils.fmoney(new BigDecimal("3800")));
        assertEquals("1,234,567.89", Utils.fmoney(new BigDecimal("1234567.885")));
    }

    /** The login screen sends Utils.sha1 of the typed password; the server compares it with sha1 of the seeded one. */
    @Test
    public void sha1OfTheSeededPasswordLogsIn() throws Exception {
        assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", Utils.sha1("123456"));

        final Object[] result = new Object[1];
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", "13800000003");
        params.put("password", Utils.sha1("123456"));
        params.put("registrationId", "");
        params.put("loginOS", "1");
        KApplication.getInstance().getAppAction().callGetService("/login", params, UserInfo.class,
                new TypeToken<ApiResponse<UserInfo>>() {
                }.getType(), new ActionCallbackListener<UserInfo>() {
                    public void onSuccess(UserInfo data) {
                        result[0] = data;
                    }

                    public void onFailure(String errorEvent, String message) {
                        result[0] = message;
                    }
                });
        waitFor(() -> result[0] != null);
        assertEquals("3", ((UserInfo) result[0]).getId());
    }
}
