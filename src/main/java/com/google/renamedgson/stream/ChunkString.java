/*
 * Collects text pieces in one reusable buffer; reading it returns everything appended since the
 * last read and empties the buffer for the next round.
 */
package com.google.renamedgson.stream;

/**
 * 拼接日志文本的小缓冲，读取一次后清空
 */
public final class ChunkString {
    private final StringBuilder builder;

    public ChunkString(int capacity) {
        builder = new StringBuilder(capacity);
    }

    public ChunkString append(String text) {
        builder.append(text);
        return this;
    }

    public String burnAfterReading() {
        String text = builder.toString();
        // A length of zero empties the builder but keeps its capacity for the next appends.
        builder.setLength(0);
        return text;
    }
}
