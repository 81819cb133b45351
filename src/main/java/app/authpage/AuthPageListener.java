package app.authpage;

/**
 * What a one-click auth page's custom view reports; V is the view.
 */
public interface AuthPageListener<V> {
}
