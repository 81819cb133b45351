// Stand-in for the Flutter engine's io.flutter.plugin.common.StandardMessageCodec (served only by Flutter's own
// storage), with an encoding of its own: a type byte, then the value (big-endian numbers, UTF-8 strings with their
// byte length, lists and maps with their size). Values: null, Boolean, Integer, Long, Double, String, List, Map.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Flutter's class, this one does not implement MessageCodec.
 */
public class StandardMessageCodec {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();

    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    public Object decodeMessage(ByteBuffer message) {
        // Bytes left after the value are ignored, while Flutter's codec rejects them as a
        // corrupted message.
        return message == null ? null : read(message);
    }

    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.write('N');
        } else if (value instanceof Boolean) {
            out.write('Z');
            out.writeBoolean((Boolean) value);
        } else if (value instanceof Integer) {
            out.write('I');
            out.writeInt((Integer) value);
        } else if (value instanceof Long) {
            out.write('J');
            out.writeLong((Long) value);
        } else if (value instanceof Double) {
            out.write('D');
            out.writeDouble((Double) value);
        } else if (value instanceof String) {
            byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.write('S');
            out.writeInt(utf8.length);
            out.write(utf8);
        } else if (value instanceof List) {
            out.write('L');
            out.writeInt(((List<?>) value).size());
            for (Object item : (List<?>) value) {
                write(out, item);
            }
        } else if (value instanceof Map) {
            out.write('M');
            out.writeInt(((Map<?, ?>) value).size());
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                write(out, entry.getKey());
                write(out, entry.getValue());
            }
        } else {
            // Byte, Short, Float, BigInteger and typed arrays land here, though Flutter's codec
            // encodes them.
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    private Object read(ByteBuffer in) {
        byte type = in.get();
        switch (type) {
            case 'N':
                return null;
            case 'Z':
                return in.get() != 0;
            case 'I':
                return in.getInt();
            case 'J':
                return in.getLong();
            case 'D':
                return in.getDouble();
            case 'S':
                byte[] utf8 = new byte[in.getInt()];
                in.get(utf8);
                return new String(utf8, StandardCharsets.UTF_8);
            case 'L':
                int size = in.getInt();
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(read(in));
                }
                return list;
            case 'M':
                int entries = in.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < entries; i++) {
                    map.put(read(in), read(in));
                }
                return map;
            default:
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}
