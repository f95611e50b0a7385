/*
 * Runs each request on a pooled background thread and posts the result back through a main-looper
 * Handler, so request outcomes reach listeners on the main thread. The four fixed operations first
 * point the per-thread URL at a service path via apiFor. The generic calls hand the service name
 * to Api directly. execute wraps a Call, and deliver turns the ApiResponse into at most one
 * onSuccess or onFailure.
 */
package com.bravodex.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bravodex.api.Api;
import com.bravodex.api.ApiImpl;
import com.bravodex.api.ApiResponse;
import com.bravodex.api.net.HttpEngine;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * AppAction 的实现：每个请求在后台线程经 Api 发出，结果回到主线程交给回调。
 */
public class AppActionImpl implements AppAction {
	/**
	 * Passed as the last argument of forgetPwd, modifyPwd and logout.
	 */
	private static final int LOGIN_OS = 1;
	/**
	 * Service paths that apiFor appends to HttpEngine.getServerUrl().
	 */
	private static final String SMS_CODE_SERVICE = "/send_sms_code";
	private static final String FORGET_PWD_SERVICE = "/forget_pwd";
	private static final String MODIFY_PWD_SERVICE = "/modify_pwd";
	private static final String LOGOUT_SERVICE = "/logout";

	private final Api api;
	/**
	 * Bound to the main looper, so posted deliveries run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A cached pool: it makes a new thread when none is idle and reuses idle threads.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public AppActionImpl(Context context) {
		this.api = new ApiImpl();
	}

	/**
	 * The blocking Api call, deferred so that it runs on a worker thread.
	 */
	private interface Call {
		ApiResponse<?> run();
	}

	/**
	 * Callers pass one of listener and countListener and null for the other. The response is read
	 * on the worker thread and delivered on the main thread.
	 */
	private void execute(final Call call, final ActionCallbackListener listener, final ActionCallbackCountListener countListener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final ApiResponse<?> response = call.run();
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(response, listener, countListener);
					}
				});
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void deliver(ApiResponse<?> response, ActionCallbackListener listener, ActionCallbackCountListener countListener) {
		// A null response fails with an empty event code.
		if (response == null) {
			fail(listener, countListener, "", "返回信息为空");
		} else if (!response.isSuccess()) {
			fail(listener, countListener, response.getEvent(), response.getMsg());
		} else {
			// A list reply wins over a single object: objList is used whenever it is non-null, and
			// obj otherwise.
			Object data = response.getObjList() != null ? response.getObjList() : response.getObj();
			// If both listeners were set, only listener would be called. If neither was set, the
			// result is dropped.
			if (listener != null) {
				listener.onSuccess(data);
			} else if (countListener != null) {
				countListener.onSuccess(data, response.getCount());
			}
		}
	}

	private void fail(ActionCallbackListener listener, ActionCallbackCountListener countListener, String event, String message) {
		if (listener != null) {
			listener.onFailure(event, message);
		} else if (countListener != null) {
			countListener.onFailure(event, message);
		}
	}

	/** 不带服务名的 Api 方法使用 setUrl 给出的地址，该地址按线程保存 */
	private Api apiFor(String serviceName) {
		// This must run inside Call.run. The URL is stored per thread, so it has to be set on the
		// same worker thread that makes the Api call. For example, LOGOUT_SERVICE gives the server
		// URL followed by "/logout".
		HttpEngine.getInstance().setUrl(HttpEngine.getServerUrl() + serviceName);
		return api;
	}

	@Override
	public void sendSmsCode(final String phoneNum, ActionCallbackListener<Void> listener) {
		execute(new Call() {
			public ApiResponse<?> run() {
				return apiFor(SMS_CODE_SERVICE).sendSmsCode4Register(phoneNum);
			}
		}, listener, null);
	}

	@Override
	public void forgetPwd(final String phone, final String code, final String newPassword, ActionCallbackListener<Void> listener) {
		execute(new Call() {
			public ApiResponse<?> run() {
				return apiFor(FORGET_PWD_SERVICE).forgetPwd(phone, code, newPassword, LOGIN_OS);
			}
		}, listener, null);
	}

	@Override
	public void modifyPwd(final String token, final String oldPassword, final String newPassword, String confirmPassword, ActionCallbackListener<Void> listener) {
		// Checked on the caller's thread before any request, so a mismatch reaches the listener at
		// once instead of through the handler. newPassword must not be null.
		if (!newPassword.equals(confirmPassword)) {
			listener.onFailure("", "两次输入的新密码不一致");
			return;
		}
		execute(new Call() {
			public ApiResponse<?> run() {
				return apiFor(MODIFY_PWD_SERVICE).modifyPwd(token, oldPassword, newPassword, LOGIN_OS);
			}
		}, listener, null);
	}

	@Override
	public void logout(final String token, ActionCallbackListener<Void> listener) {
		execute(new Call() {
			public ApiResponse<?> run() {
				return apiFor(LOGOUT_SERVICE).logout(token, LOGIN_OS);
			}
		}, listener, null);
	}

	@Override
	public void callPostService(final String serviceName, final Map<String, String> params, Class<?> clazz, final Type type, ActionCallbackListener listener) {
		execute(new Call() {
			public ApiResponse<?> run() {
				// Passes serviceName straight to Api, without apiFor.
				return api.callPostService(serviceName, params, type);
			}
		}, listener, null);
	}

	@Override
	public void callGetService(final String serviceName, final Map<String, String> params, Class<?> clazz, final Type type, ActionCallbackListener listener) {
		execute(new Call() {
			public ApiResponse<?> run() {
				return api.callGetService(serviceName, params, type);
			}
		}, listener, null);
	}

	@Override
	public void callPostCountService(final String serviceName, final Map<String, String> params, Class<?> clazz, final Type type, ActionCallbackCountListener listener) {
		execute(new Call() {
			public ApiResponse<?> run() {
				// Makes the same POST call as callPostService. Only the delivery differs: it adds
				// response.getCount() as the total.
				return api.callPostService(serviceName, params, type);
			}
		}, null, listener);
	}
}
