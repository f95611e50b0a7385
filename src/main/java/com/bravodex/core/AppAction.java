/*
 * Declares the calls that screens make to the server, and each call answers through a listener.
 * Four calls are fixed operations. Three are generic and take a service name, the parameters and a
 * Type for parsing the reply.
 */
package com.bravodex.core;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 界面调用的业务接口。type 决定返回数据的解析方式：返回列表时回调得到 List，否则得到单个对象。
 */
public interface AppAction {

	/** 发送短信验证码 */
	public void sendSmsCode(String phoneNum, ActionCallbackListener<Void> listener);

	/** 忘记密码 */
	public void forgetPwd(String phone, String code, String newPassword, ActionCallbackListener<Void> listener);

	/** 修改密码 */
	public void modifyPwd(String token, String oldPassword, String newPassword, String confirmPassword, ActionCallbackListener<Void> listener);

	/** 登出 */
	public void logout(String token, ActionCallbackListener<Void> listener);

	/**
	 * Sends params by POST to serviceName and hands the parsed reply to listener.
	 */
	public void callPostService(String serviceName, Map<String, String> params, Class<?> clazz, Type type, ActionCallbackListener listener);

	public void callGetService(String serviceName, Map<String, String> params, Class<?> clazz, Type type, ActionCallbackListener listener);

	/**
	 * Works like callPostService, but the listener also receives a total count with the data.
	 */
	public void callPostCountService(String serviceName, Map<String, String> params, Class<?> clazz, Type type, ActionCallbackCountListener listener);
}
