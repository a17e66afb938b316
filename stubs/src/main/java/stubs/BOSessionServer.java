// Loopback stand-in for a BusinessObjects session web service (no such server runs here). It
// serves POST /dswsbobje/services/session on 127.0.0.1 for the Connection/Session stand-ins:
// op=login checks login and password and opens a session; serverInfo, sessionInfo and logout
// need an open session. Start: java -cp stubs/target/stubs-1.0.jar stubs.BOSessionServer
// PORT USER PASSWORD [VERSION] [TIMEOUT_MINUTES]   (port 0 picks a free port; it prints the port).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BOSessionServer {

	public static HttpServer start(int port, final String user, final String password, final String version, final int timeout) throws IOException {
		final Set<String> sessions = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dswsbobje/services/session", (HttpExchange ex) -> {
			Properties request = new Properties();
			request.load(ex.getRequestBody());
			Properties answer = new Properties();
			String op = request.getProperty("op", "");
			int status = 200;
			String error = null;
			if (op.equals("login")) {
				if (user.equals(request.getProperty("login")) && password.equals(request.getProperty("password"))) {
					String token = UUID.randomUUID().toString();
					sessions.add(token);
					answer.setProperty("session", token);
				} else {
					status = 401;
					error = "login failed for user " + request.getProperty("login");
				}
			} else if (!sessions.contains(request.getProperty("session", ""))) {
				status = 403;
				error = "no open session";
			} else if (op.equals("serverInfo")) {
				answer.setProperty("version", version);
			} else if (op.equals("sessionInfo")) {
				answer.setProperty("timeout", String.valueOf(timeout));
			} else if (op.equals("logout")) {
				sessions.remove(request.getProperty("session"));
			} else {
				status = 400;
				error = "unknown operation " + op;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (error == null)
				answer.store(body, null);
			else
				body.write(error.getBytes("ISO-8859-1"));
			ex.sendResponseHeaders(status, body.size());
			try (OutputStream out = ex.getResponseBody()) {
				body.writeTo(out);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], args.length > 3 ? args[3] : "stand-in 1.0", args.length > 4 ? Integer.parseInt(args[4]) : 20);
		System.out.println("BO session stand-in listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
