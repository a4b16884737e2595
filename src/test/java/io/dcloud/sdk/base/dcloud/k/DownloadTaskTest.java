/*
 * Runs an a object against a local HTTP server and checks both the target file and which listener
 * method was called. Each run is given a URL, a target path in a fresh temporary folder and an
 * optional listener, then run on the test thread. Only /file.txt has a handler, so any other path
 * gets the server's 404.
 */
package io.dcloud.sdk.base.dcloud.k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DownloadTaskTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final List<String> calls = new ArrayList<>();
    /**
     * The tests expect a after a failed request and b once the body is written, and record each
     * call by name.
     */
    private final a.a_2 listener = new a.a_2() {
        @Override
        public void a(a task) {
            calls.add("failed");
        }

        @Override
        public void b(a task) {
            calls.add("saved");
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which run() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.txt", exchange -> {
            byte[] body = "downloaded body".getBytes(StandardCharsets.UTF_8);
            // The response is sent with a fixed length equal to the body's byte count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private File run(String path, a.a_2 taskListener) {
        File target = new File(folder.getRoot(), "out.txt");
        a task = new a();
        // The first argument stays null, and the target is out.txt in the temporary folder.
        task.a(null, "http://127.0.0.1:" + server.getAddress().getPort() + path, target.getPath());
        task.a(taskListener);
        // run() is called directly, and the asserts right after it expect the file and the
        // listener call to be finished by the time it returns.
        task.run();
        return target;
    }

    @Test
    public void savesBodyThenCallsListener() throws Exception {
        File target = run("/file.txt", listener);
        assertEquals("downloaded body", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
        assertEquals(List.of("saved"), calls);
    }

    @Test
    public void failedRequestCallsFailureAndWritesNothing() {
        // A path with no handler gets 404, creates no file and leads only to the failure call.
        assertFalse(run("/missing", listener).exists());
        assertEquals(List.of("failed"), calls);
    }

    @Test
    public void withoutListenerNothingIsWritten() {
        // With no listener, no file is left behind, even for a path that works.
        assertFalse(run("/file.txt", null).exists());
    }
}
