package http;

/**
 * Settings of {@link CdnQueryInterceptor}: the app sets none, so the defaults hold.
 */
public class CdnQueryConfig {
}
