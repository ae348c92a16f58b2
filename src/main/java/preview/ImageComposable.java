/*
 * Composable body that either shows the stored bitmap with the stored modifier through
 * BitmapImages.show or skips its group when the composer allows it. The four kind cases carry
 * identical steps, so the kind value never changes the output. p1 must be a Composer and p2 a
 * Number holding change flags, and each call returns Unit.
 */
package preview;

import android.graphics.Bitmap;

import composer.Composer;

import core.Unit;

import functions.Definition;

import imaging.BitmapImages;

import ui.Modifier2;

public final class ImageComposable implements Definition {
    public final int kind;
    public final Bitmap bitmap;
    public final Modifier2 modifier;

    public ImageComposable(Bitmap bitmap, Modifier2 modifier, int kind) {
        this.kind = kind;
        this.bitmap = bitmap;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) p1;
                // Only the low two bits of p2 are tested. Flags 6 give 6 & 3 = 2, so the group is
                // skipped if the composer reports skipping. Flags 3 or 0 fall through, and the
                // image is drawn.
                if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final Modifier2 imageModifier = modifier;
                    // Drawing also runs when the bits equal 2 but getSkipping() is false.
                    BitmapImages.show(bitmap, imageModifier, composer, 48, 2040);
                }
                return Unit.INSTANCE;
            }

            case 1: {
                Composer composer = (Composer) p1;
                if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final Modifier2 imageModifier = modifier;
                    BitmapImages.show(bitmap, imageModifier, composer, 48, 2040);
                }
                return Unit.INSTANCE;
            }

            case 2: {
                Composer composer = (Composer) p1;
                if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final Modifier2 imageModifier = modifier;
                    BitmapImages.show(bitmap, imageModifier, composer, 48, 2040);
                }
                return Unit.INSTANCE;
            }

            default: {
                Composer composer = (Composer) p1;
                if ((((Number) p2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    final Modifier2 imageModifier = modifier;
                    BitmapImages.show(bitmap, imageModifier, composer, 48, 2040);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
