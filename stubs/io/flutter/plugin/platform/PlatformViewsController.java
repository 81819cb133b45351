// Stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewsController (served only by Flutter's
// own storage): the engine's part when a Dart widget shows an Android view. A run or a test plays the Dart side by
// calling createView and disposeView.
package io.flutter.plugin.platform;

import android.content.Context;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry {
    private final Context context;
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final SparseArray<PlatformView> views = new SparseArray<>();

    public PlatformViewsController(Context context) {
        this.context = context;
    }

    @Override
    public boolean registerViewFactory(String viewType, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewType, factory) == null;
    }

    /** Creates view id of viewType; params are the creation arguments as Dart encoded them with the factory's codec. */
    public PlatformView createView(int id, String viewType, ByteBuffer params) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("No factory for view type " + viewType);
        }
        PlatformView view = factory.create(context, id, factory.getCreateArgsCodec().decodeMessage(params));
        views.put(id, view);
        return view;
    }

    public void disposeView(int id) {
        PlatformView view = views.get(id);
        if (view != null) {
            views.remove(id);
            view.dispose();
        }
    }
}
