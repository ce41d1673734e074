// Stand-in for the push relay server ("tpns") that the app reaches at relay.notify.example:7379 and
// push2.pushserver.example:7379 (mapped to 127.0.0.1 by stubs/pushserver/hosts). Listens on
// 127.0.0.1:7379 for GET /tpns?cmd=mapping|rm_mapping (os, appid, udid, uid) and cmd=client
// (udid, token); keeps the uid mappings per (os, appid, udid) and each client's token; answers
// "200 Success.", or 400 on missing parameters (or on every request while failAll is set).
// Started by the tests, or by a run: java pushserver.TpnsStubServer
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class TpnsStubServer {
	public static final int PORT = 7379;

	/** uids mapped per "os/appid/udid" */
	public static final Map<String, Set<String>> mappings = new ConcurrentHashMap<>();
	/** token per client udid */
	public static final Map<String, String> clients = new ConcurrentHashMap<>();
	/** the query of every /tpns request, in order */
	public static final List<String> requests = new CopyOnWriteArrayList<>();
	public static volatile boolean failAll;

	private static HttpServer server;

	public static void main(String[] args) throws IOException {
		start();
	}

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
		server.createContext("/tpns", TpnsStubServer::tpns);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
		mappings.clear();
		clients.clear();
		requests.clear();
		failAll = false;
	}

	private static void tpns(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(String.valueOf(query));
		Map<String, String> p = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String cmd = String.valueOf(p.get("cmd"));
		boolean ok = !failAll;
		if (ok && (cmd.equals("mapping") || cmd.equals("rm_mapping"))) {
			ok = given(p, "os", "appid", "udid", "uid");
			if (ok) {
				String key = p.get("os") + "/" + p.get("appid") + "/" + p.get("udid");
				if (cmd.equals("mapping"))
					mappings.computeIfAbsent(key, k -> new ConcurrentSkipListSet<>()).add(p.get("uid"));
				else if (mappings.containsKey(key))
					mappings.get(key).remove(p.get("uid"));
			}
		} else if (ok && cmd.equals("client")) {
			ok = given(p, "udid", "token");
			if (ok)
				clients.put(p.get("udid"), p.get("token"));
		} else {
			ok = false;
		}
		if (ok)
			answer(exchange, 200, "200 Success.\n");
		else
			answer(exchange, 400, "400 Bad Request.\n");
	}

	private static boolean given(Map<String, String> p, String... names) {
		for (String name : names) {
			if (p.get(name) == null || p.get(name).isEmpty())
				return false;
		}
		return true;
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}
}
