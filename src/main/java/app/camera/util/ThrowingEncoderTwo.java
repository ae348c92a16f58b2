/*
 * Singleton Encoder whose encode never returns normally: it throws the result of y_2.g(obj) and
 * ignores its second argument.
 */
package app.camera.util;

import androidx.fragment.app.y_2;

import descriptor.Encoder;
import util.codec.CommonUtils;

public final class ThrowingEncoderTwo implements Encoder {

    public static final ThrowingEncoderTwo INSTANCE = new ThrowingEncoderTwo();

    static {
        final Class<Payload> payloadCls = Payload.class;
        // Built inside out at class load: a Payload map holding TaggedEncoder(1), then for tags 2,
        // 3 and 4 an adapter around the previous map inside a new Payload map.
        CommonUtils.copyAsUnmodifiable(CommonUtils.newSingleEntryAdapterMap(payloadCls, CommonUtils.newMapBackedAdapter(CommonUtils.newSingleEntryAdapterMap(payloadCls, CommonUtils.newMapBackedAdapter(CommonUtils.newSingleEntryAdapterMap(payloadCls, CommonUtils.newMapBackedAdapter(CommonUtils.newSingleEntryAdapterMap(payloadCls, new TaggedEncoder(1)), 2)), 3)), 4)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw y_2.g(obj);
    }
}
