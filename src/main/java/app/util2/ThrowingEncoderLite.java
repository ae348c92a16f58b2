package app.util2;

import androidx.fragment.app.y_2;

import descriptor.ValueEncoder;

import util.codec.CommonUtils;

/**
 * Encoder that rejects every value passed to encode. The static block runs once, when the class is
 * loaded.
 */
public final class ThrowingEncoderLite implements ValueEncoder {

    public static final ThrowingEncoderLite INSTANCE = new ThrowingEncoderLite();

    static {
        // Builds the nested field tags 1 and 2.
        Class<ProtoField> tag1Type = ProtoField.class;
        // Tag 1 is nested inside tag 2, and the result is not kept.
        CommonUtils.describe(CommonUtils.annotate(ProtoField.class, CommonUtils.withTag(CommonUtils.annotate(tag1Type, new ProtoFieldValue(1)), 2)));
    }

    @Override // descriptor.ValueEncoder
    public final void encode(Object value, Object data) {
        // Encoding always fails for the given value.
        throw y_2.g(value);
    }
}
