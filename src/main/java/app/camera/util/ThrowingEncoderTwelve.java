/*
 * Singleton Encoder whose encode never returns normally: it throws the result of y_2.g(obj) and
 * ignores the second argument.
 */
package app.camera.util;

import androidx.fragment.app.y_2;

import descriptor.Encoder;
import util.codec.CommonUtils;

public final class ThrowingEncoderTwelve implements Encoder {

    public static final ThrowingEncoderTwelve INSTANCE = new ThrowingEncoderTwelve();

    static {
        final Class<Payload> payloadCls = Payload.class;
        // At class load, Payload→TaggedEncoder(1) is wrapped by a tag-2 adapter inside a second
        // Payload map.
        CommonUtils.copyAsUnmodifiable(CommonUtils.newSingleEntryAdapterMap(payloadCls, CommonUtils.newMapBackedAdapter(CommonUtils.newSingleEntryAdapterMap(payloadCls, new TaggedEncoder(1)), 2)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw y_2.g(obj);
    }
}
