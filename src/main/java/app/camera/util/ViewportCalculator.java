/*
 * Computes a center-crop: the larger of the two output/input ratios is used, so the output is
 * filled. The result is the centered input rectangle that is kept, plus the inverse scale.
 */
package app.camera.util;

import android.graphics.Rect;

import app.camera.sync.ScaleData;

public abstract class ViewportCalculator {

    /**
     * Computes the viewport and scale factor of a "center crop" scale type.
     */
    public static final ScaleData computeCenterCropViewport(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        float widthScale = outputWidth / ((float) (inputWidth));
        float heightScale = outputHeight / ((float) inputHeight);
        // Example: input 1000x500 and output 400x400 give ratios 0.4 and 0.8, so the scale is 0.8.
        // The kept area is 500x500 at x offset 250, giving Rect(250, 0, 750, 500), and the stored
        // factor is 1 / 0.8 = 1.25.
        float scaleFactor = widthScale > heightScale ? widthScale : heightScale;
        int scaledWidth = (int) (outputWidth / scaleFactor);
        int scaledHeight = (int) (outputHeight / scaleFactor);
        int cropXOffset = (inputWidth - scaledWidth) / 2;
        int cropYOffset = (inputHeight - scaledHeight) / 2;
        return new ScaleData(
                1 / scaleFactor,
                new Rect(
                        cropXOffset,
                        cropYOffset,
                        scaledWidth + cropXOffset,
                        scaledHeight + cropYOffset));
    }
}
