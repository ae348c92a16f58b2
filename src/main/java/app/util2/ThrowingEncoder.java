/*
 * A single shared ValueEncoder whose encode throws the exception built by y_2.g from the value,
 * ignoring the data argument. Its static initializer runs once at class load. It passes ProtoField
 * annotations nested with tags 1 to 5 to CommonUtils.describe, with ProtoFieldValue(1) innermost.
 */
package app.util2;

import androidx.fragment.app.y_2;

import descriptor.ValueEncoder;

import util.codec.CommonUtils;

public final class ThrowingEncoder implements ValueEncoder {

    public static final ThrowingEncoder INSTANCE = new ThrowingEncoder();

    static {
        // Builds the nested field tags 1 to 5.
        Class<ProtoField> tag1Type = ProtoField.class;
        Class<ProtoField> tag2Type = ProtoField.class;
        Class<ProtoField> tag3Type = ProtoField.class;
        Class<ProtoField> tag4Type = ProtoField.class;
        // Each withTag wraps the annotation built so far, so the outermost ProtoField annotation
        // carries tag 5.
        CommonUtils.describe(CommonUtils.annotate(ProtoField.class,
                CommonUtils.withTag(CommonUtils.annotate(tag4Type,
                CommonUtils.withTag(CommonUtils.annotate(tag3Type, CommonUtils.withTag(CommonUtils.annotate(tag2Type, CommonUtils.withTag(CommonUtils.annotate(tag1Type, new ProtoFieldValue(1)), 2)), 3)), 4)), 5)));
    }

    @Override // descriptor.ValueEncoder
    public final void encode(Object value, Object data) {
        // Encoding always fails for the given value.
        throw y_2.g(value);
    }
}
