package com.bravodex.core;

/**
 * 带总数的接口回调，在主线程执行
 */
public interface ActionCallbackCountListener<T> {

	/**
	 * 成功时调用
	 * @param data 返回的数据
	 * @param count 总数
	 */
	public void onSuccess(T data, int count);

	/**
	 * 失败时调用
	 * @param errorEvent 错误码
	 * @param message 错误信息
	 */
	public void onFailure(String errorEvent, String message);
}
