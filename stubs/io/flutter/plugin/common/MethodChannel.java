// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel (served only by Flutter's own storage):
// method calls in StandardMethodCodec's encoding over a BinaryMessenger channel. An answer of no bytes means
// "not implemented".
package io.flutter.plugin.common;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
            } else {
                callback.success(codec.decodeEnvelope(reply));
            }
        });
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        // The handler's exceptions propagate; Flutter's channel replies with an error envelope
        // instead.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) ->
                handler.onMethodCall(codec.decodeMethodCall(message), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                }));
    }

    /**
     * Flutter's Result also has error; here a handler only succeeds or is not implemented.
     */
    public interface Result {
        void success(Object result);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
