// Stand-in for the Flutter engine's io.flutter.plugin.common.StandardMethodCodec (served only by Flutter's own
// storage): a call is the list [method, arguments] and an answer is the value, both in StandardMessageCodec's
// encoding.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public final class StandardMethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private final StandardMessageCodec values = StandardMessageCodec.INSTANCE;

    public ByteBuffer encodeMethodCall(MethodCall call) {
        return values.encodeMessage(Arrays.asList(call.method, call.arguments));
    }

    public MethodCall decodeMethodCall(ByteBuffer message) {
        List<?> call = (List<?>) values.decodeMessage(message);
        return new MethodCall((String) call.get(0), call.get(1));
    }

    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return values.encodeMessage(result);
    }

    public Object decodeEnvelope(ByteBuffer envelope) {
        return values.decodeMessage(envelope);
    }
}
