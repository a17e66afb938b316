/*
 * Tests the HTTP session checker end to end. Each test writes a configuration file holding one
 * checker with one check per session, loads it through Configuration and runs doCheck. It then
 * asserts the returned code (the tests expect 0 on success and 2 on failure) and the check's short
 * message. Before each test a loopback server with login, home, echo and slow contexts is started,
 * along with a forwarding proxy that demands Basic credentials; after each test both are stopped.
 * load must run after the servers are up, because it writes the server's actual port into every
 * session's URL.
 */
package com.ralravel.checkcenter.check.httpsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HexFormat;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs HTTP sessions against an in-JVM HTTP server (and an in-JVM proxy) through a configuration
 * and the HTTP session checker.
 */
public class HTTPSessionCheckerTest {

    /**
     * Each test gets a fresh directory, so load can create session.xml there once per test;
     * newFile throws if the name already exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private HttpServer proxy;
    /**
     * Atomic because the proxy increments it on its handler threads while the test thread reads
     * it. It counts only requests that passed proxy authentication.
     */
    private final AtomicInteger proxied = new AtomicInteger();
    /**
     * Set by load and passed back into doCheck by the tests.
     */
    private Configuration configuration;

    @Before
    public void startServers() throws Exception {
        // Port 0 lets the system pick a free port, which load reads back with getAddress; backlog
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each exchange its own thread, so the two-second sleep in /slow does
        // not hold up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        // Only a POST with exactly this form body and the X-Client header gets the session cookie
        // and a 302 to /home; anything else gets 403. With autoredirect set, the checker's final
        // response for the login request is therefore the home page.
        server.createContext("/login", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            // The comparison is on the raw body, so parameter order and encoding matter: the login
            // request lists user before password to produce exactly this string.
            if (exchange.getRequestMethod().equals("POST") && form.equals("user=alice&password=secret")
                    && "jcc".equals(exchange.getRequestHeaders().getFirst("X-Client"))) {
                exchange.getResponseHeaders().add("Set-Cookie", "SESSION=abc; Path=/");
                exchange.getResponseHeaders().add("Location", "/home");
                answer(exchange, 302, "");
            } else {
                answer(exchange, 403, "refused");
            }
        });
        // Answers 200 only when the request carries the cookie set by /login, so a passing login
        // session shows the checker kept the cookie across the redirect. A first request straight
        // to /home gets 401, which is the first failure expected in the error test.
        server.createContext("/home", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookie != null && cookie.contains("SESSION=abc")) {
                answer(exchange, 200, "<p>Welcome alice (user=alice)</p>");
            } else {
                answer(exchange, 401, "log in first");
            }
        });
        // Reports the received Content-Type, byte count and hex of the body, so tests can assert
        // the exact bytes sent. A GET without a body yields length=0 and an empty hex part.
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            answer(exchange, 200, "type=" + exchange.getRequestHeaders().getFirst("Content-Type") + " length=" + body.length
                    + " hex=" + HexFormat.of().formatHex(body));
        });
        // Sleeps 2000 ms, four times the 500 ms timeout that request() puts on every request, so
        // the checker's read times out before the answer comes.
        server.createContext("/slow", exchange -> {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // answer anyway
            }
            answer(exchange, 200, "late");
        });
        server.start();

        // Acts as a forward proxy: a client talking through a proxy puts the absolute target URL
        // in the request line, which is why getRequestURI can be turned into a URL and fetched.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.createContext("/", exchange -> {
            // Basic credentials are the Base64 of user:password, matching the user and password
            // given in the proxy test's configuration.
            String basic = "Basic " + Base64.getEncoder().encodeToString("bob:pw".getBytes("UTF-8"));
            // A missing or different header gets 407 with a Basic challenge, so a client that did
            // not send credentials up front can retry with them; such refusals do not touch the
            // counter.
            if (!basic.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
                answer(exchange, 407, "proxy authentication required");
                return;
            }
            proxied.incrementAndGet();
            // The target is fetched again from the test server; the proxy test sends a GET to
            // /echo, which comes back as length=0.
            HttpURLConnection connection = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection();
            // getInputStream throws for status 400 and above, so error bodies are read from the
            // error stream; the status is relayed unchanged.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            answer(exchange, connection.getResponseCode(), new String(in.readAllBytes(), "UTF-8"));
        });
        proxy.start();
    }

    @After
    public void stopServers() {
        // A delay of 0 stops each server at once without waiting for exchanges in progress.
        server.stop(0);
        proxy.stop(0);
    }

    /**
     * Sends the body as UTF-8 with an HTML content type. An empty body is declared as -1, meaning
     * no response body, because 0 would ask HttpExchange for a chunked body; close then ends the
     * exchange.
     */
    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /**
     * Builds one check per session with ids and names s0, s1, and so on, in argument order. It
     * writes them under a single HTTPSessionChecker with statistics going to the temporary folder,
     * parses the file and returns that checker.
     */
    private Checker load(String... sessions) throws Exception {
        // Selects Saxon as the JAXP transformer factory; it has to be set before Configuration
        // runs its stylesheet.
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        StringBuilder checks = new StringBuilder();
        for (int i = 0; i < sessions.length; i++) {
            checks.append("<check className=\"com.ralravel.checkcenter.check.httpsession.HTTPSessionCheck\"><id>s").append(i)
                    .append("</id><name>s").append(i).append("</name><selected>true</selected><data><httpSessionCheck>")
                    .append(sessions[i].replace("URL", "http://127.0.0.1:" + server.getAddress().getPort()))
                    .append("</httpSessionCheck></data></check>");
        }
        File file = folder.newFile("session.xml");
        Files.writeString(file.toPath(), "<configuration environment=\"Session\" description=\"test\" color=\"blue\">"
                + "<statistics><outdir>" + new File(folder.getRoot(), "stats") + "</outdir><datePattern>yyyyMMdd</datePattern></statistics>"
                + "<checkList><checker className=\"com.ralravel.checkcenter.check.httpsession.HTTPSessionChecker\">" + checks
                + "</checker></checkList></configuration>");
        // The stylesheet path is relative, so the tests rely on the working directory containing
        // var/substitute_var.xsl.
        configuration = new Configuration(file, new File("var/substitute_var.xsl"));
        return (Checker) configuration.getCheckerList().get(0);
    }

    /**
     * Each request follows redirects and has a 500 ms timeout. The body argument is inserted as-is
     * after the timeout, so it can carry parms, headers, stringBody or binaryBody elements; the
     * response argument holds the expectations.
     */
    private static String request(String name, String method, String path, String body, String response) {
        return "<request name=\"" + name + "\" method=\"" + method + "\" autoredirect=\"true\"><description>" + name
                + "</description><url>URL" + path + "</url><timeout>500</timeout>" + body + "<response>" + response + "</response></request>";
    }

    @Test
    public void loginRedirectCookieBodiesAndShowPattern() throws Exception {
        // The text request must be sent as four bytes because é is a single byte, e9, in
        // ISO-8859-1, and the Content-Type combines mimeType and charset. The binary body is
        // Base64 that the checker is expected to decode to the bytes the echo shows as 000102ff.
        Checker checker = load("<session>"
                + request("login", "POST", "/login", "<parms><namevalue><name>user</name><value>alice</value></namevalue>"
                        + "<namevalue><name>password</name><value>secret</value></namevalue></parms>"
                        + "<headers><namevalue><name>X-Client</name><value>jcc</value></namevalue></headers>",
                        "<status>200</status><checkPattern>Welcome</checkPattern><showPattern>user=\\w+</showPattern>")
                + request("text", "POST", "/echo", "<stringBody mimeType=\"application/json\" charset=\"ISO-8859-1\">café</stringBody>",
                        "<checkPattern>type=application/json; charset=ISO-8859-1 length=4 hex=636166e9</checkPattern>")
                + request("binary", "POST", "/echo", "<binaryBody>AAEC/w==</binaryBody>", "<checkPattern>length=4 hex=000102ff</checkPattern>")
                + "</session>");
        // 0 means all three requests passed in order. The short message is the showPattern match
        // from the login step, the only request that has a showPattern.
        assertEquals(0, checker.doCheck("s0", configuration));
        assertEquals("user=alice", checker.getCheckList().getCheck("s0").getShortMessage());
    }

    @Test
    public void proxyWithUserAndPassword() throws Exception {
        // The proxy element gives host, port and the credentials that the proxy handler expects in
        // Proxy-Authorization.
        Checker checker = load("<session><proxy><host>127.0.0.1</host><port>" + proxy.getAddress().getPort()
                + "</port><user>bob</user><password>pw</password></proxy>"
                + request("echo", "GET", "/echo", "", "<status>200</status><showPattern>length=\\d+</showPattern>") + "</session>");
        assertEquals(0, checker.doCheck("s0", configuration));
        // length=0 shows the GET reached /echo through the proxy with no body.
        assertEquals("length=0", checker.getCheckList().getCheck("s0").getShortMessage());
        // Exactly one authenticated request was forwarded.
        assertEquals(1, proxied.get());
    }

    @Test
    public void wrongStatusMissingPatternAndTimeoutFailUnlessErrorsAreIgnored() throws Exception {
        // Appended after a failing request in s0 and in s3, so a pass in s3 shows that a later
        // request still runs when errors are ignored.
        String good = request("good", "GET", "/echo", "", "<checkPattern>length=0</checkPattern>");
        // Four sessions: s0 hits /home without a cookie (401), s1 expects Welcome in the echo
        // text, s2 times out on /slow, and s3 repeats s0 with ignoreErrors set.
        Checker checker = load(
                "<session>" + request("home", "GET", "/home", "", "<status>200</status>") + good + "</session>",
                "<session>" + request("echo", "GET", "/echo", "", "<checkPattern>Welcome</checkPattern>") + "</session>",
                "<session>" + request("slow", "GET", "/slow", "", "") + "</session>",
                "<session ignoreErrors=\"true\">" + request("home", "GET", "/home", "", "<status>200</status>") + good + "</session>");
        // The entry at index i must appear in the short message of session s<i>; s3 is checked
        // separately.
        String[] errors = {"unexpected status 401", "Pattern not found Welcome", "SocketTimeoutException"};
        for (int i = 0; i < errors.length; i++) {
            assertEquals(2, checker.doCheck("s" + i, configuration));
            String message = checker.getCheckList().getCheck("s" + i).getShortMessage();
            assertTrue(message, message.contains(errors[i]));
        }
        // Despite the 401 in its first request, the session with ignoreErrors returns 0.
        assertEquals(0, checker.doCheck("s3", configuration));
    }
}
