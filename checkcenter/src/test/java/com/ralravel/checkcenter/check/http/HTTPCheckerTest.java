/*
 * Starts a fresh HTTP server on a free loopback port before each test. It has an /ok path, a /down
 * path answering 503 and a /slow path that answers after two seconds. load writes a configuration
 * with one HTTPCheck per URL, with ids c0, c1 and so on in argument order, each with a 500 ms
 * timeout and statistics in the temporary folder. The tests then run these checks through the
 * checker.
 */
package com.ralravel.checkcenter.check.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads URLs of an in-JVM HTTP server through a configuration and the HTTP checker.
 */
public class HTTPCheckerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    private Configuration configuration;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached thread pool lets the sleeping /slow handler run without holding up other
        // requests.
        server.setExecutor(Executors.newCachedThreadPool());
        // The body carries leading and trailing blanks and a newline, 13 bytes in all, which the
        // check trims to status=UP.
        server.createContext("/ok", exchange -> answer(exchange, 200, "  status=UP \n"));
        server.createContext("/down", exchange -> answer(exchange, 503, "maintenance"));
        server.createContext("/slow", exchange -> {
            try {
                // 2000 ms is well past the 500 ms timeout of the checks, so the client gives up
                // before the answer arrives.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // answer anyway
            }
            answer(exchange, 200, "late");
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        // The exact byte length is announced, so the response is sent with a fixed Content-Length.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Checker load(String... urls) throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        StringBuilder checks = new StringBuilder();
        for (int i = 0; i < urls.length; i++) {
            checks.append("<check className=\"com.ralravel.checkcenter.check.http.HTTPCheck\"><id>c").append(i)
                    .append("</id><name>c").append(i).append("</name><selected>true</selected><data><httpCheck><url>")
                    .append(urls[i]).append("</url><timeout>500</timeout></httpCheck></data></check>");
        }
        File file = folder.newFile("http.xml");
        Files.writeString(file.toPath(), "<configuration environment=\"Http\" description=\"test\" color=\"blue\">"
                + "<statistics><outdir>" + new File(folder.getRoot(), "stats") + "</outdir><datePattern>yyyyMMdd</datePattern></statistics>"
                + "<checkList><checker className=\"com.ralravel.checkcenter.check.http.HTTPChecker\">" + checks
                + "</checker></checkList></configuration>");
        configuration = new Configuration(file, new File("var/substitute_var.xsl"));
        return (Checker) configuration.getCheckerList().get(0);
    }

    private String url(String path) {
        // The port is known only after the server has bound, so URLs are built inside each test.
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void goodUrlGivesTrimmedBodyAndStatistics() throws Exception {
        Checker checker = load(url("/ok"));
        assertEquals(0, checker.doCheck("c0", configuration));
        assertEquals("status=UP", checker.getCheckList().getCheck("c0").getShortMessage());

        File stats = new File(folder.getRoot(), "stats/stats_c0" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
        List<String> lines = Files.readAllLines(stats.toPath());
        assertEquals(2, lines.size());
        // 13 matches the byte length of the untrimmed /ok body.
        assertTrue(lines.get(1), lines.get(1).matches(".*;0;\\d+;\\d+;\\d+;13"));
    }

    @Test
    public void unavailableServerAndTimeoutGiveError() throws Exception {
        Checker checker = load(url("/down"), url("/slow"));
        // The messages line up with c0 (/down, status 503) and c1 (/slow, read timeout).
        String[] errors = {"503", "SocketTimeoutException"};
        for (int i = 0; i < errors.length; i++) {
            assertEquals(2, checker.doCheck("c" + i, configuration));
            String message = checker.getCheckList().getCheck("c" + i).getShortMessage();
            assertTrue(message, message.contains(errors[i]));
        }
    }
}
