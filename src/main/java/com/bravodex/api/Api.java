package com.bravodex.api;

import com.bravodex.model.CouponBO;

import java.lang.reflect.Type;
import java.util.Map;

public interface Api {
	
	/**
	 * 注册，发送短信
	 * @param phoneNum
	 */
	public ApiResponse<Void> sendSmsCode4Register(String phoneNum);
	
	/**
	 * 注册
	 * @param phoneNum
	 * @param password
	 * @param code
	 */
	public ApiResponse<Void> registerByPhone(String phoneNum, String password,
			String code);

	/**
	 * 密码登录
	 * @param method
	 * @param loginName
	 * @param password
	 * @param loginOS
	 */
	public ApiResponse<String> loginByApp(String method, String loginName,
			String password, int loginOS);

	/**
	 * 修改密码
	 * @param token
	 * @param oldPassword
	 * @param newPassword
	 * @param loginOS
	 */
	public ApiResponse<Void> modifyPwd(String token,
			String oldPassword, String newPassword, int loginOS);

	/**
	 * 忘记密码
	 * @param phone
	 * @param smscode
	 * @param newPassword
	 * @param loginOS
	 */
	public ApiResponse<Void> forgetPwd(String phone, String smscode,
			String newPassword, int loginOS);
	
	/**
	 * 登出
	 * @param token
	 * @param loginOS
	 */
	public ApiResponse<Void> logout(String token, int loginOS);
	
	/**
	 * 最新优惠券
	 * @param currentPage
	 * @param pageSize
	 */
	public ApiResponse<CouponBO> listNewCoupon(int currentPage,
			int pageSize);
	
	public <T> ApiResponse<T> callPostService(String serviceName,
			Map<String, String> params, Type type);
	
	public <T> ApiResponse<T> callGetService(String serviceName,
			Map<String, String> params, Type type);

}
