// Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (served only by Flutter's own
// storage). There is no Dart program here: two linked DartExecutors are the two ends of one messenger, the
// platform's and the one a run or a test plays Dart through. Messages go to the other end's handler at once.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new ConcurrentHashMap<>();
    private DartExecutor other;

    /** An end not linked yet. */
    public DartExecutor() {
    }

    /** The end linked with other. */
    public DartExecutor(DartExecutor other) {
        this.other = other;
        other.other = this;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryMessageHandler handler = other.handlers.get(channel);
        BinaryReply reply = callback != null ? callback : answer -> { };
        if (handler == null) {
            // Nobody listens on that channel: the sender gets no answer, as for a method not implemented.
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
