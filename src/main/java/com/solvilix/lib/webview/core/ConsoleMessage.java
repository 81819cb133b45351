/*
 * Wraps a WebView console message, exposing its level as this package's own enum, plus its text
 * and source.
 */
package com.solvilix.lib.webview.core;

import androidx.annotation.Nullable;

/**
 * 网页控制台的一条消息
 */
public class ConsoleMessage {

  public enum MessageLevel {
    TIP, LOG, WARNING, ERROR, DEBUG
  }

  private final android.webkit.ConsoleMessage message;

  public ConsoleMessage(android.webkit.ConsoleMessage message) {
    this.message = message;
  }

  public MessageLevel messageLevel() {
    // Mapped by constant name, so both enums must share their names.
    return MessageLevel.valueOf(message.messageLevel().name());
  }

  @Nullable
  public String message() {
    return message.message();
  }

  public String sourceId() {
    return message.sourceId();
  }
}
