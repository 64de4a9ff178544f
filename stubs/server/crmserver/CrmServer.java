// 替身：公司 CRM 服务器（crm.portal-app.example、api.portal-app.example）的本地替代，真实服务器在此不可用。
// 用 JDK 的 HttpsServer 在 127.0.0.1:443 上做真实的工作：
//   POST /File_UpLoad/File_UpLoad.aspx        保存 multipart 的 uploadfile 部分，回答保存后的地址；
//   POST /HR_Android/Service/Service.aspx     记下 LocationUP 表单（解码后的字段），回答记下的内容；
//   GET  /UpLoad/<文件名>                     返回保存的文件，上传的文件可再下载。
// 运行 App 的 JVM 用 -Djdk.net.hosts.file 把两个域名指到 127.0.0.1，用 -Djavax.net.ssl.trustStore 信任自签名证书
// （两者由 android-res.sh 生成在 target/）。
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CrmServer {
	public final Path storage;
	public final List<Map<String, String>> locations = Collections.synchronizedList(new ArrayList<>());
	private final HttpsServer server;

	public CrmServer(Path storage) throws Exception {
		this.storage = Files.createDirectories(storage);
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
		ssl.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		Path stored = path.startsWith("/UpLoad/") ? storage.resolve(Path.of(path).getFileName()) : null;
		try {
			if (path.equalsIgnoreCase("/File_UpLoad/File_UpLoad.aspx") && ex.getRequestMethod().equals("POST")) {
				answer(ex, 200, upload(ex, body).getBytes(StandardCharsets.UTF_8));
			} else if (path.equalsIgnoreCase("/HR_Android/Service/Service.aspx") && ex.getRequestMethod().equals("POST")) {
				answer(ex, 200, location(body).getBytes(StandardCharsets.UTF_8));
			} else if (stored != null && Files.isRegularFile(stored)) {
				answer(ex, 200, Files.readAllBytes(stored));
			} else {
				answer(ex, 404, "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IllegalArgumentException e) {
			answer(ex, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void answer(HttpExchange ex, int code, byte[] data) throws IOException {
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	//保存 multipart/form-data 中名为 uploadfile 的文件，回答它的下载地址
	private String upload(HttpExchange ex, byte[] body) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (b < 0) {
			throw new IllegalArgumentException("no boundary");
		}
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + type.substring(b + 9);
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0 || !part.substring(0, headEnd).contains("name=\"uploadfile\"")) {
				continue;
			}
			String head = part.substring(0, headEnd);
			int f = head.indexOf("filename=\"");
			String fileName = f < 0 ? "file" : head.substring(f + 10, head.indexOf('"', f + 10));
			String content = part.substring(headEnd + 4, part.length() - 2);
			String stored = UUID.randomUUID() + "_" + Path.of(fileName).getFileName();
			Files.write(storage.resolve(stored), content.getBytes(StandardCharsets.ISO_8859_1));
			return "https://crm.portal-app.example/UpLoad/" + stored;
		}
		throw new IllegalArgumentException("no uploadfile part");
	}

	//记下位置上传的表单字段
	private String location(byte[] body) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		locations.add(fields);
		return fields.toString();
	}
}
