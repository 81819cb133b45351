package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Part of the stand-in WiseCards API server: a deck's podcast audio, /wisecards/audio/{deck id}.wav, served like a
 * file on a CDN (no sign-in). It is made from the deck's audio_duration: that many seconds of silence as 8 kHz 8-bit
 * mono PCM, which players decode without a codec.
 */
final class DeckAudio implements HttpHandler {
    static final String PATH = "/wisecards/audio/";
    private static final int RATE = 8000;

    private final JsonObject db;

    DeckAudio(JsonObject db) {
        this.db = db;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(PATH.length()).replaceFirst("\\.wav$", "");
        JsonObject deck = Route.find(db, "decks", "id", id);
        JsonElement seconds = deck == null ? null : deck.get("audio_duration");
        if (seconds == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int size = seconds.getAsInt() * RATE;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(size);
        Arrays.fill(wav.array(), 44, 44 + size, (byte) 0x80);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav.array());
        }
    }
}
