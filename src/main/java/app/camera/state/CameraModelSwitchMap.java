/*
 * Builds a table that maps each CameraModel ordinal to a small case number, so code can switch on
 * stable integers. The first listed constant maps to 1, the next to 2, and so on in listing order.
 * Unlisted constants keep 0. Each assignment sits in its own try block. If a named constant is
 * absent from CameraModel at run time, the NoSuchFieldError skips only that slot. The remaining
 * slots are still filled and class initialization still completes.
 */
package app.camera.state;

import model.CameraModel;

public abstract class CameraModelSwitchMap {
    /**
     * Read as $SwitchMap$model$CameraModel[model.ordinal()]; listed constants yield 1 to 43, any
     * other ordinal yields 0.
     */
    public static final int[] $SwitchMap$model$CameraModel;

    static {
        // Sizing by values().length makes every ordinal a valid index, so a lookup never goes out
        // of bounds, even for constants not listed here.
        int[] mapping = new int[CameraModel.values().length];
        try {
            // Example: if CLUX has ordinal 5, mapping[5] becomes 1, and a lookup for CLUX returns
            // 1 whatever its position in the enum.
            mapping[CameraModel.CLUX.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.DLUX7.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.DLUX8.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M11.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M11M.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M11P.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M11D.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.PANDIA.ordinal()] = 8;
        } catch (NoSuchFieldError e) {
        }
        try {
            // Case numbers follow this listing order, not enum order, so Q2 gets 9 even if its
            // ordinal is different.
            mapping[CameraModel.Q2.ordinal()] = 9;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.Q2M.ordinal()] = 10;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.Q3.ordinal()] = 11;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.Q343.ordinal()] = 12;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.SL2.ordinal()] = 13;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.SL2S.ordinal()] = 14;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.SL3.ordinal()] = 15;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.SL3S.ordinal()] = 16;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.SOFORT2.ordinal()] = 17;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.VLUX5.ordinal()] = 18;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.S.ordinal()] = 19;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.S3.ordinal()] = 20;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.SL.ordinal()] = 21;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M10.ordinal()] = 22;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M10P.ordinal()] = 23;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M10D.ordinal()] = 24;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M10M.ordinal()] = 25;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.M10R.ordinal()] = 26;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.Q.ordinal()] = 27;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.T.ordinal()] = 28;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.TL.ordinal()] = 29;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.TL2.ordinal()] = 30;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.CL.ordinal()] = 31;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.DLUX.ordinal()] = 32;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.VLUX.ordinal()] = 33;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.LEDA.ordinal()] = 34;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.ELARA.ordinal()] = 35;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.HIMALIA.ordinal()] = 36;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.PIERRE.ordinal()] = 37;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.CARPO.ordinal()] = 38;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.HELIKE.ordinal()] = 39;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.THYONE.ordinal()] = 40;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.IOCASTE.ordinal()] = 41;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[CameraModel.ANANKE.ordinal()] = 42;
        } catch (NoSuchFieldError e) {
        }
        try {
            // EIRENE is the last of 43 listed constants, so 43 is the largest value in the table.
            mapping[CameraModel.EIRENE.ordinal()] = 43;
        } catch (NoSuchFieldError e) {
        }
        // The field is assigned only after every slot is filled. Because it is final and set
        // during class initialization, readers see the complete table.
        $SwitchMap$model$CameraModel = mapping;
    }
}
