/*
 * Singleton Encoder whose encode never returns normally: it throws the result of y_2.g(obj) and
 * ignores its second argument.
 */
package app.camera.util;

import androidx.fragment.app.y_2;

import descriptor.Encoder;
import util.codec.CommonUtils;

public final class ThrowingEncoderSix implements Encoder {

    public static final ThrowingEncoderSix INSTANCE = new ThrowingEncoderSix();

    static {
        final Class<Payload> payloadCls = Payload.class;
        // At class load, one Payload map holding TaggedEncoder(1) goes to copyAsUnmodifiable.
        CommonUtils.copyAsUnmodifiable(CommonUtils.newSingleEntryAdapterMap(payloadCls, new TaggedEncoder(1)));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        throw y_2.g(obj);
    }
}
