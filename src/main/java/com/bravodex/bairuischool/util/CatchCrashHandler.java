package com.bravodex.bairuischool.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 未捕获异常处理：把异常信息写入应用文件夹 crash 下的日志，再交给系统默认的处理器
 */
public class CatchCrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CatchCrashHandler";
    private static CatchCrashHandler instance;

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    private CatchCrashHandler() {
    }

    public static synchronized CatchCrashHandler getInstance() {
        if (instance == null) {
            instance = new CatchCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception", ex);
        File dir = new File(context.getFilesDir(), "crash");
        if (dir.exists() || dir.mkdirs()) {
            try {
                PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, System.currentTimeMillis() + ".log")));
                ex.printStackTrace(writer);
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, "cannot write crash log", e);
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
