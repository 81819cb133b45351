package app.http

import okhttp3.EventListener

/**
 * The CDN client's per-call event listener; it keeps OkHttp's default (no-op) callbacks.
 */
class Entry : EventListener()
