/*
 * Stand-in for the app's servers, which can't be had here (not part of the app). On 127.0.0.1:
 * - port 80: http://android1.example/reformation/ (catalogue, book zips, APK) and
 *   http://content.example/books/ (covers, page files), served from stubs/<host>/<path>, 404 else;
 * - port 443, TLS with the self-signed key target/stub.p12 (made by the build with keytool):
 *   https://login.example/... the sign-in; it holds no accounts, so every post gets result 2
 *   (no such user), and https://play.google.com/store/apps/details?id=<package>, the store page
 *   stubs/play.google.com/<package>.html.
 * Run from the project folder: java stubs/StubServer.java (as root, for ports 80 and 443). It
 * prints "ready" once both ports are bound and stops when its standard input ends. The tests start
 * it in a process of its own (src/test/.../StubServers.java) and reach it through
 * -Djdk.net.hosts.file=stubs/hosts, trusting its key through -Djavax.net.ssl.trustStore (pom.xml).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

	static final File ROOT = new File("stubs");
	static final String SIGN_IN_REPLY =
			"{\"OUT_RESULT\":\"2\",\"OUT_LIFE_SEQ_NO\":\"\",\"OUT_NAME\":\"\",\"OUT_MSG\":\"no such user\"}";

	public static void main(String[] args) throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		http.createContext("/", StubServer::handle);
		http.start();

		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("target/stub.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", StubServer::handle);
		https.start();
		System.out.println("ready");
		System.in.transferTo(OutputStream.nullOutputStream());
		System.exit(0);
	}

	static void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String query = String.valueOf(exchange.getRequestURI().getQuery());
		exchange.getRequestBody().readAllBytes();
		byte[] body = null;
		if (host.equals("login.example")) {
			body = SIGN_IN_REPLY.getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(ROOT, host + exchange.getRequestURI().getPath().replaceAll("/+", "/"));
			if (host.equals("play.google.com") && query.matches("id=[\\w.]+")) {
				file = new File(ROOT, host + "/" + query.substring(3) + ".html");
			}
			if (file.isFile() && file.getCanonicalPath().startsWith(ROOT.getCanonicalPath() + File.separator + host + File.separator)) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}
}
