package com.bravodex.core;

/**
 * 接口调用的回调，在主线程执行
 */
public interface ActionCallbackListener<T> {

	/**
	 * 成功时调用
	 * @param data 返回的数据
	 */
	public void onSuccess(T data);

	/**
	 * 失败时调用
	 * @param errorEvent 错误码，"2000" 表示登录已过期
	 * @param message 错误信息
	 */
	public void onFailure(String errorEvent, String message);
}
