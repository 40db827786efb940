/*
 * handle reads the form body and expects hash to be MD5(appid+code+udid+ts+SECRET); it adds code
 * to spent before looking it up, so an unknown code is used up too, and replies with zip =
 * MD5(type+result+ts+SECRET+hash).
 */
package com.fentavik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 替身：代表兑换码服务器，在本机 80 端口答 /redeemcode.php。校验 hash，在自己的表里查码，
 * 每个码只能兑换一次；回答 result、type 和签名 zip，hash 不对答 "key wrong"，未知或已用的码答空 result。
 */
public class RedeemServer {
	static final String SECRET = "REDEEM_SECRET_PLACEHOLDER";
	// 兑换码 -> {type, result}：type 0 金币，1 花晶石，其余为 allredeem_code 的下标
	static final Map<String, String[]> CODES = new HashMap<String, String[]>();
	static {
		CODES.put("GOLD500", new String[] { "0", "500" });
		CODES.put("CRYSTAL20", new String[] { "1", "20" });
		CODES.put("GIFT5", new String[] { "5", "1" });
	}
	static final Set<String> spent = new HashSet<String>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/redeemcode.php", RedeemServer::handle);
		server.start();
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String hash = p.get("hash"), ts = p.get("ts"), code = p.get("code");
		String reply;
		if (hash == null || !hash.equals(md5(p.get("appid") + code + p.get("udid") + ts + SECRET))) {
			reply = "key wrong";
		} else {
			String[] reward;
			synchronized (spent) {
				reward = spent.add(code) ? CODES.get(code) : null;
			}
			if (reward == null) {
				reply = "{\"result\":\"\",\"type\":\"\",\"zip\":\"\"}";
			} else {
				String zip = md5(reward[0] + reward[1] + ts + SECRET + hash);
				reply = "{\"result\":\"" + reward[1] + "\",\"type\":\"" + reward[0] + "\",\"zip\":\"" + zip + "\"}";
			}
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
