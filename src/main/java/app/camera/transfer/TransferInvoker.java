/*
 * Adapts a fixed set of pager arguments to a two-argument composable callback. The constructor
 * captures the image source, session id, modifier, callback, two offsets, three floats and
 * transfer options, and each invoke forwards them unchanged to PagerSection.showPager together
 * with the supplied Composer.
 */
package app.camera.transfer;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import modifier.Modifier2;
import options.TransferOptions;
import se.k;
import source.ImageSource;
import app.camera.util.PagerSection;

public final class TransferInvoker implements Function2 {
    public final long startOffset;
    public final Modifier2 target;
    public final int sessionId;
    public final k callback;
    public final long endOffset;
    public final float scale;
    public final float threshold;
    public final float opacity;
    public final TransferOptions options;
    public final ImageSource source;

    // The trailing flags argument is accepted but not stored
    public TransferInvoker(ImageSource invoker, int i, Modifier2 modifier2, k function1, long j, long j2, float f2, float f3, float f4, TransferOptions transferOptions, int flags) {
        this.source = invoker;
        this.sessionId = i;
        this.target = modifier2;
        this.callback = function1;
        this.startOffset = j;
        this.endOffset = j2;
        this.scale = f2;
        this.threshold = f3;
        this.opacity = f4;
        this.options = transferOptions;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The second argument is only checked to be a non-null Integer; its value is not passed
        // on, and the last argument to showPager is the result of v0.d_2.W(385) instead.
        int i = v0.d_2.W(385);
        PagerSection.showPager(this.source, this.sessionId, this.target, this.callback, this.startOffset, this.endOffset, this.scale, this.threshold, this.opacity, this.options, composer, i);
        // Returns Unit because the composable call produces no value.
        return Unit.INSTANCE;
    }
}
