package app.media2;

import S6.ImageQualityOption;

import app.wakelock.ImageQuality;

// Maps ImageQuality ordinals to the cases of the file type check in MediaFilterCallable.
public abstract class ImageQualitySwitchMap {
    public static final int[] $SwitchMap$app$wakelock$ImageQuality;

    static {
        // Only ordinal 2 maps to case 1. Every other ordinal stays 0 and takes the default branch.
        int[] mapping = new int[ImageQuality.values().length];
        try {
            ImageQualityOption companion = ImageQuality.Companion;
            mapping[2] = 1;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$wakelock$ImageQuality = mapping;
    }
}
