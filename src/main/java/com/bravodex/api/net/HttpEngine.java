/*
 * Sends form-encoded requests to the school server and turns each JSON reply into the caller's
 * type with Gson. Callers share one lazily created instance. postHandle with a service name
 * appends that name to getServerUrl. The other postHandle uses the address the calling thread last
 * gave setUrl, or the server root if that thread set none. Both go through handle, which encodes
 * the parameters, sends them, reads the body and parses it.
 */
package com.bravodex.api.net;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import com.bravodex.bairuischool.Constant;

/**
 * 访问学校服务器的接口：参数按表单编码，以 GET 或 POST 发送，返回的 JSON 由 Gson 解析为给定的类型。
 */
public class HttpEngine {
	private static final String API_PATH = "/bairui-api/api";
	/**
	 * Timeouts are in milliseconds: ten seconds to connect and thirty to read.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;
	private static final String ENCODE_TYPE = "UTF-8";

	private static HttpEngine instance = null;

	/** setUrl 设置的地址，按线程保存，供不带服务名的 postHandle 使用 */
	private final ThreadLocal<String> url = new ThreadLocal<String>();
	private final Gson gson = new Gson();

	private HttpEngine() {
	}

	public static synchronized HttpEngine getInstance() {
		if (instance == null) {
			instance = new HttpEngine();
		}
		return instance;
	}

	/** 服务根地址，由 Constant.HOST 得出 */
	public static String getServerUrl() {
		return Constant.HOST + API_PATH;
	}

	public void setUrl(String url) {
		this.url.set(url);
	}

	public <T> T postHandle(Map<String, String> paramsMap, String method, Type typeOfT) throws IOException {
		String address = url.get();
		return handle(address == null ? getServerUrl() : address, paramsMap, method, typeOfT);
	}

	public <T> T postHandle(String serviceName, Map<String, String> paramsMap, String method, Type typeOfT) throws IOException {
		return handle(getServerUrl() + serviceName, paramsMap, method, typeOfT);
	}

	private <T> T handle(String address, Map<String, String> paramsMap, String method, Type typeOfT) throws IOException {
		String data = joinParams(paramsMap);
		boolean get = "GET".equals(method);
		// For GET the parameters go into the query string, joined with & when the address already
		// has a ?. An empty map leaves the address unchanged.
		if (get && data.length() > 0) {
			address += (address.contains("?") ? "&" : "?") + data;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod(get ? "GET" : "POST");
			// For POST the encoded parameters form the body, so output must be enabled before
			// getOutputStream is called.
			if (!get) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + ENCODE_TYPE);
				OutputStream os = connection.getOutputStream();
				os.write(data.getBytes(ENCODE_TYPE));
				os.close();
			}
			// Any status other than 200 fails the call with an IOException that names the code.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			String result = read(connection.getInputStream());
			return gson.fromJson(result, typeOfT);
		} catch (com.google.gson.JsonParseException e) {
			throw new IOException(e);
		} finally {
			// Runs on both success and failure, and releases the connection.
			connection.disconnect();
		}
	}

	private String joinParams(Map<String, String> paramsMap) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (paramsMap != null) {
			for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty one. Keys and values are URL-encoded in the
				// map's iteration order, so {a: "x y", b: null} gives a=x+y&b=.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), ENCODE_TYPE)).append('=').append(URLEncoder.encode(value, ENCODE_TYPE));
			}
		}
		return sb.toString();
	}

	private String read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		is.close();
		return out.toString(ENCODE_TYPE);
	}
}
