package com.bravodex.bairuischool;

import java.io.File;

/**
 * 全局常量
 */
public class Constant {
    /** 学校服务器地址，由系统属性 bairui.host 设置 */
    public static String HOST = System.getProperty("bairui.host", "http://203.0.113.10");

    /** 应用在外部存储中的文件夹，由 KApplication 启动时设置 */
    public static File brFile;
}
