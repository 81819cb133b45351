// Stand-in for the Flutter engine's io.flutter.embedding.engine.plugins.lifecycle.HiddenLifecycleReference (served
// only by Flutter's own storage): the attached activity's androidx Lifecycle.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

public class HiddenLifecycleReference {
    private final Lifecycle lifecycle;

    public HiddenLifecycleReference(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
