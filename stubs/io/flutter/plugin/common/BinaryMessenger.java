// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (served only by Flutter's own storage):
// one end of the channel between Android code and the Dart program.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    /** Delivers message to the handler the other end set on channel; reply gets its answer (null: none). */
    void send(String channel, ByteBuffer message, BinaryReply callback);

    /** Handles what the other end sends on channel; null removes the handler. */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    interface BinaryReply {
        void reply(ByteBuffer reply);
    }

    interface BinaryMessageHandler {
        void onMessage(ByteBuffer message, BinaryReply reply);
    }
}
