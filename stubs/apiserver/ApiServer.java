package apiserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

/**
 * Stand-in for the WiseCards API server, which can't be had here: an HTTP server on 127.0.0.1 whose state starts
 * from the seed file stubs/apiserver/seed.json (read from the project root) and then lives in memory.
 * One {@link Route} serves each path prefix; {@link #start(int)} registers them all.
 * Alone: {@code mvn -q compile exec:java -Dexec.mainClass=apiserver.ApiServer -Dapiserver.port=8080}.
 */
public final class ApiServer {
    /** The app's JSON convention (Model.gson()): snake_case keys for the field names. */
    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private final HttpServer mHttp;

    private ApiServer(HttpServer http) {
        mHttp = http;
    }

    /** Starts a server with fresh seed state on 127.0.0.1:port (0 takes a free port). */
    public static ApiServer start(int port) throws IOException {
        JsonObject db = JsonParser.parseString(Files.readString(Path.of("stubs/apiserver/seed.json"))).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/wisecards/", new WiseCardsRoutes(db, url + DeckAudio.PATH.substring(1)));
        http.createContext(DeckAudio.PATH, new DeckAudio(db));
        http.createContext("/log/", new LogRoutes(db));
        http.createContext("/media/", new MediaRoutes(db));
        http.createContext("/" + MediaRoutes.BUCKET + "/", new MediaRoutes.Bucket(db));
        http.createContext("/hivoice/", new EvaluationRoutes(db));
        http.createContext("/account/", new AccountRoutes(db));
        // Handlers run side by side: the storage's callback is a request to this server made while answering one.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return new ApiServer(http);
    }

    /** The base URL to give the app (its wisecards.api.url setting). */
    public String url() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public void stop() {
        mHttp.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = start(Integer.getInteger("apiserver.port", 8080));
        System.out.println("Stand-in API server at " + server.url() + " (app setting: -Dwisecards.api.url=" + server.url() + ")");
    }
}
