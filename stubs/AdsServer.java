/*
 * 广告服务器的替身(stand-in)，不是真正的广告服务器，只供测试和示例使用。
 * 以HTTPS监听443端口，证书和私钥在stubs/server.p12(口令stand-in，只作测试用)。
 * POST /AdsServlet 返回stubs/ads.txt中第一个不在已显示列表(Ads_Has_Show_Ads_List)中的广告，
 * 没有广告时返回404; GET /files/NAME 返回stubs/files中的文件。
 * 单独运行: java stubs/AdsServer.java
 */
package com.sp.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdsServer {

	static final Path dir = Paths.get("stubs");
	static final Pattern gameName = Pattern.compile("\"Ads_AdsGame_Name\":\"([^\"]*)\"");
	static final char[] password = "stand-in".toCharArray();
	static HttpsServer server;

	public static synchronized void start() throws IOException, GeneralSecurityException {
		if (server == null) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(dir.resolve("server.p12"))) {
				keys.load(in, password);
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(keyManagers.getKeyManagers(), null, null);
			server = HttpsServer.create(new InetSocketAddress(443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(tls));
			server.createContext("/AdsServlet", AdsServer::ads);
			server.createContext("/files/", AdsServer::file);
			server.start();
		}
	}

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		start();
		System.out.println("Stand-in ad server on port 443");
	}

	static void ads(HttpExchange exchange) throws IOException {
		String shown = "";
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			if (pair.startsWith("Ads_Has_Show_Ads_List=")) {
				shown = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8);
			}
		}
		for (String ad : Files.readAllLines(dir.resolve("ads.txt"))) {
			Matcher matcher = gameName.matcher(ad);
			if (matcher.find() && !Arrays.asList(shown.split(",")).contains(matcher.group(1))) {
				String self = "https://" + exchange.getRequestHeaders().getFirst("Host");
				send(exchange, 200, URLEncoder.encode(ad.replace("{self}", self), StandardCharsets.UTF_8).getBytes());
				return;
			}
		}
		send(exchange, 404, new byte[0]);
	}

	static void file(HttpExchange exchange) throws IOException {
		Path file = dir.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(file)) {
			send(exchange, 200, Files.readAllBytes(file));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
