/*
 * Renderers factory for the media3 player that keeps DefaultRenderersFactory's behaviour
 * unchanged.
 */
package player.exo;

import android.content.Context;

import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.DefaultRenderersFactory;

@UnstableApi
class PlayerRenderersFactory extends DefaultRenderersFactory {
    PlayerRenderersFactory(Context context) {
        super(context);
    }
}
