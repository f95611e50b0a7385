package com.bravodex.bairuischool.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravodex.bairuischool.KApplication;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 看完首次登录引导的用户 id。首页的引导结束时把当前用户 id 加进来，再整体存成 SharedPreferences
 * "user" 里的 JSON "list"（LoginActivity 和首页读取它）。
 */
public class Util {

    public static List<String> list = loadList();

    /**
     * Starts from the ids already saved under "user"/"list", so saving the list again after a
     * restart keeps them.
     */
    private static List<String> loadList() {
        List<String> ids = new ArrayList<String>();
        KApplication app = KApplication.getInstance();
        if (app != null) {
            SharedPreferences preferences = app.getSharedPreferences("user", Context.MODE_PRIVATE);
            String strJson = preferences.getString("list", null);
            if (strJson != null) {
                List<String> saved = new Gson().fromJson(strJson, new TypeToken<List<String>>() {
                }.getType());
                if (saved != null) {
                    ids.addAll(saved);
                }
            }
        }
        return ids;
    }
}
