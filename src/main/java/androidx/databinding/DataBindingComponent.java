package androidx.databinding;

/**
 * The interface the data-binding compiler generates into each app (the build does not run it); this app
 * has no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
