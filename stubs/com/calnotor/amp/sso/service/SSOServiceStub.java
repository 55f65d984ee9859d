/*
 * Serves form posts on the loopback address and always replies with HTTP 200 and JSON {returncode,
 * data}: "0" with the method's result, or "1" with the exception text. Accounts are kept in memory
 * under "ent_id/code" and sign-ins under a random UUID token; aids count up from 1. The form's
 * token field is ignored, and checkState and signOut read their token from the query.
 */
package com.calnotor.amp.sso.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 类名称：SSOServiceStub
 * 内容摘要：统一认证远程服务的替身（stand-in），仅供测试和示例在本机运行，不是真正的SSO服务。
 * 监听本机回环地址，帐号和登录状态只保存在内存中，按请求的method和query计算应答{returncode, data}。
 */
public class SSOServiceStub {

	/**
	 * 帐号，键为“企业ID/帐号”
	 */
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();

	/**
	 * 登录状态，键为令牌
	 */
	private final Map<String, JSONObject> signIns = new HashMap<String, JSONObject>();

	private long nextAid = 0;

	/**
	 * 启动替身服务，port为0时取空闲端口
	 */
	public static HttpServer start(int port) throws IOException{
		final SSOServiceStub stub = new SSOServiceStub();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> stub.handle(exchange));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException{
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("SSO stand-in listening on http://localhost:" + server.getAddress().getPort() + "/router");
	}

	private void handle(HttpExchange exchange) throws IOException{
		JSONObject reply = new JSONObject(true);
		try {
			Map<String, String> form = readForm(exchange.getRequestBody());
			reply.put("data", answer(form.get("method"), JSON.parseObject(form.get("query"))));
			reply.put("returncode", "0");
		} catch (Exception e) {
			reply.put("data", e.getMessage());
			reply.put("returncode", "1");
		}
		byte[] body = reply.toJSONString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/**
	 * 按方法处理请求，返回应答的数据部分
	 */
	private synchronized JSONObject answer(String method, JSONObject query) throws Exception{
		String key = query.get("ent_id") + "/" + query.get("code");
		switch (method) {
		case "amp.auth.account.add":
			if (accounts.containsKey(key)) {
				throw new Exception("帐号已存在");
			}
			query.put("aid", ++nextAid);
			accounts.put(key, query);
			return query;
		case "amp.auth.account.update":
			account(key).putAll(query);
			return account(key);
		case "amp.auth.account.delete":
			account(key);
			return accounts.remove(key);
		case "amp.auth.account.changePassword":
			JSONObject account = account(key, query.getString("password"));
			account.put("password", query.get("newpassword"));
			JSONObject changed = new JSONObject();
			changed.put("aid", account.get("aid"));
			return changed;
		case "amp.auth.authentication.signIn":
			account(key, query.getString("password"));
			JSONObject signIn = new JSONObject(true);
			signIn.put("token", UUID.randomUUID().toString());
			signIn.put("ent_id", query.get("ent_id"));
			signIn.put("code", query.get("code"));
			signIns.put(signIn.getString("token"), signIn);
			return signIn;
		case "amp.auth.authentication.checkState":
			return signIn(query.getJSONObject("where").getString("token"));
		case "amp.auth.authentication.signOut":
			signIn = signIn(query.getString("token"));
			signIns.remove(signIn.getString("token"));
			return signIn;
		default:
			throw new Exception("未知方法:" + method);
		}
	}

	/**
	 * 取得帐号，没有时抛出异常
	 */
	private JSONObject account(String key) throws Exception{
		JSONObject account = accounts.get(key);
		if (account == null) {
			throw new Exception("帐号不存在");
		}
		return account;
	}

	/**
	 * 取得帐号并核对密码，不符时抛出异常
	 */
	private JSONObject account(String key, String password) throws Exception{
		JSONObject account = account(key);
		if (!account.getString("password").equals(password)) {
			throw new Exception("密码错误");
		}
		return account;
	}

	/**
	 * 取得令牌对应的登录状态，没有时抛出异常
	 */
	private JSONObject signIn(String token) throws Exception{
		JSONObject signIn = signIns.get(token);
		if (signIn == null) {
			throw new Exception("令牌无效");
		}
		return signIn;
	}

	/**
	 * 解析application/x-www-form-urlencoded请求体
	 */
	private static Map<String, String> readForm(InputStream in) throws IOException{
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			body.write(buffer, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int split = pair.indexOf('=');
			if (split > 0) {
				form.put(URLDecoder.decode(pair.substring(0, split), "UTF-8"), URLDecoder.decode(pair.substring(split + 1), "UTF-8"));
			}
		}
		return form;
	}
}
