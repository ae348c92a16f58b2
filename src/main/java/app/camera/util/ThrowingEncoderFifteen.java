/*
 * Singleton Encoder whose encode never returns normally: it throws the result of y_2.g(obj) and
 * ignores its second argument.
 */
package app.camera.util;

import androidx.fragment.app.y_2;

import descriptor.Encoder;
import util.codec.CommonUtils;

public final class ThrowingEncoderFifteen implements Encoder {

    public static final ThrowingEncoderFifteen INSTANCE = new ThrowingEncoderFifteen();

    static {
        final Class<Payload> payloadCls = Payload.class;
        // At class load, a Payload map holding TaggedEncoder(1) is wrapped by adapters tagged 2
        // and then 3, each inside a new Payload map.
        CommonUtils.copyAsUnmodifiable(CommonUtils.newSingleEntryAdapterMap(payloadCls, CommonUtils.newMapBackedAdapter(CommonUtils.newSingleEntryAdapterMap(payloadCls, CommonUtils.newMapBackedAdapter(CommonUtils.newSingleEntryAdapterMap(payloadCls, new TaggedEncoder(1)), 2)), 3)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw y_2.g(obj);
    }
}
