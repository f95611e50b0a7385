/*
 * Wraps every server reply. Gson fills the private fields from the JSON, and callers test
 * isSuccess before they read obj, objList or count.
 */
package com.bravodex.api;

import java.util.List;

/**
 * 服务器返回的统一结构：event 为 "0" 表示成功，其余为错误码（"2000" 表示登录已过期），
 * message 为提示信息，obj 为单个对象，objList 为列表，count 为总数。
 */
public class ApiResponse<T> {
	public static final String SUCCESS_EVENT = "0";

	private String event;
	private String message;
	private T obj;
	private List<T> objList;
	private int count;

	public ApiResponse(String event, String msg) {
		this.event = event;
		this.message = msg;
	}

	public boolean isSuccess() {
		// The constant is on the left, so a missing (null) event reads as failure instead of
		// throwing.
		return SUCCESS_EVENT.equals(event);
	}

	public String getEvent() {
		return event;
	}

	public String getMsg() {
		return message;
	}

	public T getObj() {
		return obj;
	}

	public List<T> getObjList() {
		return objList;
	}

	public int getCount() {
		return count;
	}
}
