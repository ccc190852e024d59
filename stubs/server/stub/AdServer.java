package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad server, an outside service the SDK talks to. It is not the real server: it
 * answers the ad, push and wall requests (POST .../appadreq, .../appadpushreq, .../appadwallreq)
 * with the JSON file at that path in its data folder (POST /ad/text/appadreq gets
 * ad/text/appadreq.json), serves any other file of the folder by its path (images, apks, pages),
 * answers 200 to every other URL (the report tasks) and prints one line per request: the path and,
 * for a POST, the body. "{server}" in a JSON answer becomes its own base URL, so sample data can
 * point at its images.
 *
 * Run: java stubs/server/stub/AdServer.java PORT DATA_DIR
 */
public final class AdServer {

	private static final String[] AD_REQUESTS = { "appadreq", "appadpushreq", "appadwallreq" };

	private final HttpServer server;

	private final Path dataDir;

	private final List<String> requests = new ArrayList<String>();

	public static void main(String[] args) throws IOException {
		AdServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("ad server at " + server.baseUrl() + " serving " + args[1]);
	}

	/**
	 * Listens on 127.0.0.1; port 0 takes a free one.
	 */
	public static AdServer start(int port, Path dataDir) throws IOException {
		return new AdServer(port, dataDir);
	}

	private AdServer(int port, Path dataDir) throws IOException {
		this.dataDir = dataDir.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/**
	 * Every request so far, one line each, as printed.
	 */
	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean post = "POST".equals(exchange.getRequestMethod());
		String line = post ? path + " " + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)
				: path;
		synchronized (requests) {
			requests.add(line);
		}
		System.out.println(line);

		byte[] answer = new byte[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		Path file = dataDir.resolve(path.substring(1)).normalize();
		for (String request : AD_REQUESTS) {
			if (post && request.equals(name)) {
				file = dataDir.resolve(path.substring(1) + ".json").normalize();
			}
		}
		if (file.startsWith(dataDir) && Files.isRegularFile(file)) {
			answer = Files.readAllBytes(file);
			if (file.toString().endsWith(".json")) {
				answer = new String(answer, StandardCharsets.UTF_8).replace("{server}", baseUrl())
						.getBytes(StandardCharsets.UTF_8);
			}
		}
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
