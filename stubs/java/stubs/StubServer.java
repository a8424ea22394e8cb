/*
 * Stand-in for the shop's backend and the delivery (Zapiet-style) API, which cannot be had here.
 * One small working server: every answer is computed from stubs/data.json by the *Routes classes.
 * Run: mvn -q exec:java (see README), or StubServer.start(0) in-process from tests.
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    public static MockWebServer start(int port) throws IOException {
        File file = new File(System.getProperty("stub.data", "stubs/data.json"));
        final JsonObject data = JsonParser.parseString(
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                MockResponse response = DeliveryRoutes.handle(request, data);
                if (response == null) response = ZipcodeRoutes.handle(request, data);
                if (response == null) response = ReviewRoutes.handle(request, data);
                if (response == null) response = OrderRoutes.handle(request, data);
                return response != null ? response : json(404, "{\"message\":\"Not found\"}");
            }
        });
        server.start(java.net.InetAddress.getByName("127.0.0.1"), port);
        return server;
    }

    /** A JSON answer with the given status. */
    public static MockResponse json(int status, String body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json").setBody(body);
    }

    public static void main(String[] args) throws Exception {
        MockWebServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub server on " + server.url("/"));
        Thread.currentThread().join();
    }
}
