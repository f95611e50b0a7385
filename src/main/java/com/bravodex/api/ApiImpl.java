/*
 * Implements Api by turning each call into a map of string parameters and sending it through
 * HttpEngine.postHandle, together with a Gson type for the expected ApiResponse. Each method fills
 * the map, builds the type with a TypeToken and calls the engine. On IOException it returns a new
 * ApiResponse carrying TIME_OUT_EVENT instead of throwing. Passwords leave only as Utils.sha1
 * digests. The method is passed as the string POST or GET. Only callPostService and callGetService
 * also pass a service name.
 */
package com.bravodex.api;

import com.google.gson.reflect.TypeToken;
import com.bravodex.api.net.HttpEngine;
import com.bravodex.api.utils.Utils;
import com.bravodex.model.CouponBO;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiImpl implements Api {
	/**
	 * Code placed in the response built after an IOException, so callers can tell a network
	 * failure apart from a server reply.
	 */
	private static final String TIME_OUT_EVENT = "CONNECT_TIME_OUT";
	private static final String TIME_OUT_EVENT_MSG = "";
	private static final String REQUEST_MOTHOD_POST = "POST";
	private static final String REQUEST_MOTHOD_GET = "GET";
	/**
	 * Sent as appKey by every named method except logout.
	 */
	private static final String APP_KEY = "YOUR_APP_KEY";

	/**
	 * Taken from HttpEngine.getInstance() in both constructors; every request goes through it.
	 */
	private HttpEngine httpEngine;

	public ApiImpl() {
		httpEngine = HttpEngine.getInstance();
	}

	/**
	 * Sets the URL on the engine before any request; the no-argument constructor leaves the
	 * engine's URL unchanged.
	 */
	public ApiImpl(String url) {
		httpEngine = HttpEngine.getInstance();
		httpEngine.setUrl(url);
	}
	
	/**
	 * 注册，发送短信
	 * @param phoneNum
	 */
	public ApiResponse<Void> sendSmsCode4Register(String phoneNum){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("appKey", APP_KEY);
		paramMap.put("phone", phoneNum);
		
		// The anonymous TypeToken subclass keeps the generic argument at runtime so Gson can
		// deserialize into ApiResponse<Void>; ApiResponse.class alone would lose it.
		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		ApiResponse<Void> response = null;
		try {
			// An IOException such as a timeout becomes a TIME_OUT_EVENT response, so this method
			// never throws IOException to its caller.
			response = httpEngine.postHandle(paramMap, REQUEST_MOTHOD_POST, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<Void>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}
	
	/**
	 * 注册
	 * @param phoneNum
	 * @param password
	 * @param code
	 */
	public ApiResponse<Void> registerByPhone(String phoneNum, String password, String code){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("appKey", APP_KEY);
		paramMap.put("phone", phoneNum);
		paramMap.put("code", code);
		paramMap.put("", Utils.sha1(password));
		
		Type type = new TypeToken<ApiResponse<List<Void>>>() {
		}.getType();
		ApiResponse<Void> response = null;
		try {
			response = httpEngine.postHandle(paramMap, REQUEST_MOTHOD_POST, type);
		} catch (IOException e) {
			response = new ApiResponse<Void>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}
	
	/**
	 * 密码登录
	 * @param method
	 * @param loginName
	 * @param password
	 * @param loginOS
	 */
	public ApiResponse<String> loginByApp(String method, String loginName,
			String password, int loginOS) {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("appKey", APP_KEY);
		paramMap.put("phone", loginName);
		// loginName goes out under the key phone, and the password is hashed before sending.
		paramMap.put("password", Utils.sha1(password));
		paramMap.put("loginOS", String.valueOf(loginOS));

		Type type = new TypeToken<ApiResponse<String>>() {
		}.getType();
		ApiResponse<String> response = null;
		try {
			// From here on, the named methods pass GET rather than POST as the method string.
			response = httpEngine.postHandle(paramMap, REQUEST_MOTHOD_GET, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<String>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}
	
	/**
	 * 修改密码
	 * @param token
	 * @param oldPassword
	 * @param newPassword
	 * @param loginOS
	 */
	@Override
	public ApiResponse<Void> modifyPwd(String token, String oldPassword, String newPassword,
			int loginOS){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("appKey", APP_KEY);
		paramMap.put("token", token);
		paramMap.put("oldPassword", Utils.sha1(oldPassword));
		// Both the old and the new password go out as SHA-1 digests.
		paramMap.put("newPassword", Utils.sha1(newPassword));
		paramMap.put("loginOS", String.valueOf(loginOS));

		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		ApiResponse<Void> response = null;
		try {
			response = httpEngine.postHandle(paramMap, REQUEST_MOTHOD_GET, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<Void>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}

	/**
	 * 忘记密码
	 * @param phone
	 * @param smscode
	 * @param newPassword
	 * @param loginOS
	 */
	@Override
	public ApiResponse<Void> forgetPwd(String phone, String smscode, String newPassword,
			int loginOS){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("appKey", APP_KEY);
		paramMap.put("phone", phone);
		paramMap.put("code", smscode);
		paramMap.put("newPassword", Utils.sha1(newPassword));
		paramMap.put("loginOS", String.valueOf(loginOS));

		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		ApiResponse<Void> response = null;
		try {
			response = httpEngine.postHandle(paramMap, REQUEST_MOTHOD_GET, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<Void>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}
	
	/**
	 * 登出
	 * @param token
	 * @param loginOS
	 */
	public ApiResponse<Void> logout(String token, int loginOS){
		Map<String, String> paramMap = new HashMap<String, String>();
		// Only token and loginOS are sent here; no appKey is added.
		paramMap.put("token", token);
		paramMap.put("loginOS", String.valueOf(loginOS));

		Type type = new TypeToken<ApiResponse<Void>>() {
		}.getType();
		ApiResponse<Void> response = null;
		try {
			response = httpEngine.postHandle(paramMap, REQUEST_MOTHOD_GET, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<Void>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}

	/**
	 * 最新优惠券
	 * @param currentPage
	 * @param pageSize
	 */
	@Override
	public ApiResponse<CouponBO> listNewCoupon(int currentPage,
			int pageSize){
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("appKey", APP_KEY);
		// Paging values are sent as decimal strings, so currentPage 2 and pageSize 20 become "2"
		// and "20", with no range check.
		paramMap.put("currentPage", String.valueOf(currentPage));
		paramMap.put("pageSize", String.valueOf(pageSize));
		
		Type type = new TypeToken<ApiResponse<CouponBO>>() {
		}.getType();
		ApiResponse<CouponBO> response = null;
		try {
			response = httpEngine.postHandle(paramMap, REQUEST_MOTHOD_GET, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<CouponBO>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}
	 
	/**
	 * Generic entry for endpoints without a named method. The caller supplies the service name,
	 * the parameters and the Type to parse into. T is unchecked and must match type, or a
	 * ClassCastException can appear where the caller reads the data.
	 */
	public <T> ApiResponse<T> callPostService(String serviceName,
			Map<String, String> params, Type type) {
		ApiResponse<T> response = null;
		try {
			response = httpEngine.postHandle(serviceName, params, REQUEST_MOTHOD_POST, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<T>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}
	
	/**
	 * Same as callPostService except that GET is passed as the method string.
	 */
	public <T> ApiResponse<T> callGetService(String serviceName,
			Map<String, String> params, Type type) {
		ApiResponse<T> response = null;
		try {
			response = httpEngine.postHandle(serviceName, params, REQUEST_MOTHOD_GET, type);
		} catch (IOException e) {
			// 网络超时等异常
			response = new ApiResponse<T>(TIME_OUT_EVENT, TIME_OUT_EVENT_MSG);
		}
		return response;
	}
}
