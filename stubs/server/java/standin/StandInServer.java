// Part of the stand-in for the app's backend, which can't be had: the server, its routes and static images.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP on 127.0.0.1:80 and, with the key store named by {@code standin.keystore}, HTTPS on
 * 127.0.0.1:443. Every host of stubs/hosts lands here and shares one set of paths; /images/ and /app/
 * (web pages) are files of the data folder, as is any other .html page (data/app/html/about.html...);
 * /images/upload/ holds the pictures the app uploaded.
 */
public final class StandInServer {
	/** Answers one request with the JSON text; the server URL-encodes it for the client. */
	interface Handler {
		String handle(Form form) throws Exception;
	}

	private static final Map<String, Handler> ROUTES = new HashMap<>();
	/** Pictures the app uploaded, by path, served back as JPEG. */
	static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
	private static final Object LOCK = new Object();
	private static boolean fStarted;
	private static boolean fHttps;

	private StandInServer() {
	}

	/** Paths match case-insensitively (the app mixes /AppInterface and /appInterface). */
	static void on(String path, Handler handler) {
		ROUTES.put(path.toLowerCase(Locale.ROOT), handler);
	}

	/** A file of the seed data folder (system property standin.data). */
	static Path data(String name) {
		return Paths.get(System.getProperty("standin.data", "stubs/server/data"), name);
	}

	/** The records of a seed file that holds a JSON array of objects. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> seed(String name) throws IOException {
		return (List<Map<String, Object>>) Json.read(data(name));
	}

	/** Keeps an uploaded picture (base64, line breaks allowed) and gives its URL. */
	static String upload(String base64) {
		String path = "/images/upload/" + (UPLOADS.size() + 1) + ".jpg";
		UPLOADS.put(path, Base64.getMimeDecoder().decode(base64));
		return "http://www.spa-service.example" + path;
	}

	public static synchronized void ensureStarted() {
		if (fStarted)
			return;
		try {
			UserApi.register();
			NoticeApi.register();
			HomeApi.register();
			WeatherApi.register();
			CmsApi.register();
			MessageApi.register();
			ShopApi.register();
			BarApi.register();
			ThreadApi.register();
			WeiBoApi.register();
			InetAddress local = InetAddress.getByName("127.0.0.1");
			List<HttpServer> servers = new ArrayList<>();
			servers.add(HttpServer.create(new InetSocketAddress(local, 80), 0));
			String ks = System.getProperty("standin.keystore");
			if (ks != null && Files.isRegularFile(Paths.get(ks))) {
				char[] pwd = System.getProperty("standin.keystore.password", "changeit").toCharArray();
				KeyStore store = KeyStore.getInstance("PKCS12");
				try (InputStream in = Files.newInputStream(Paths.get(ks))) {
					store.load(in, pwd);
				}
				KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
				kmf.init(store, pwd);
				SSLContext ssl = SSLContext.getInstance("TLS");
				ssl.init(kmf.getKeyManagers(), null, null);
				// Sets up the JDK's TLS tables now, before Robolectric installs its Conscrypt provider,
				// under which they can't be built.
				ssl.createSSLEngine();
				HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(ssl));
				servers.add(https);
				fHttps = true;
			}
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin");
				t.setDaemon(true);
				return t;
			});
			// Started from a daemon thread: the servers' own threads inherit that and never hold the JVM.
			Thread starter = new Thread(() -> {
				for (HttpServer s : servers) {
					s.setExecutor(pool);
					s.createContext("/", StandInServer::serve);
					s.start();
				}
			});
			starter.setDaemon(true);
			starter.start();
			starter.join();
			fStarted = true;
		} catch (Exception e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Handler handler = ROUTES.get(path.toLowerCase(Locale.ROOT));
			if (handler != null) {
				Form form = new Form(ex.getRequestURI().getRawQuery(), new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String json;
				synchronized (LOCK) {
					json = handler.handle(form);
				}
				send(ex, 200, "text/plain; charset=utf-8", URLEncoder.encode(json, StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8));
				return;
			}
			// an uploaded avatar is also asked for as "x_big.jpg"
			String upload = UPLOADS.containsKey(path) || !path.endsWith("_big.jpg") ? path : path.substring(0, path.length() - 8) + ".jpg";
			if (UPLOADS.containsKey(upload)) {
				send(ex, 200, "image/jpeg", UPLOADS.get(upload));
				return;
			}
			Path file = image(path);
			Path page = path.endsWith(".html") ? inside(data("app"), path.substring(path.startsWith("/app/") ? 5 : 1)) : null;
			if (file != null)
				send(ex, 200, path.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
			else if (page != null)
				send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(page));
			else
				send(ex, 404, "text/plain; charset=utf-8", new byte[0]);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", new byte[0]);
		} finally {
			ex.close();
		}
	}

	/** A file under the folder, null when it is none or lies outside. */
	private static Path inside(Path folder, String name) {
		Path root = folder.toAbsolutePath().normalize(), file = root.resolve(name).normalize();
		return file.startsWith(root) && Files.isRegularFile(file) ? file : null;
	}

	/** /images/... from data/images/; "x_big.jpg" falls back to "x.jpg". Null when there is none. */
	private static Path image(String path) {
		if (!path.startsWith("/images/"))
			return null;
		Path file = inside(data("images"), path.substring("/images/".length()));
		if (file == null && path.endsWith("_big.jpg"))
			file = inside(data("images"), path.substring("/images/".length(), path.length() - 8) + ".jpg");
		return file;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println("stand-in server: http://127.0.0.1:80" + (fHttps ? " and https://127.0.0.1:443" : " (no key store, no https)"));
		Thread.currentThread().join();
	}
}
