/*
 * Draws a single icon whose painter and content description are loaded from resources, tinted with
 * the icon color of the theme colors read from the composition.
 */
package app.camera.layout;

import app.util2.IconPainter;
import app.util2.StringResources;

import theme.ThemeColors;

import composables.ThemedContent;

import functions.Function2;

import core.Unit;

import graphics.Painter;

import material.IconComposables;

import runtime.Composer;

public final class EmptyStateContent implements Function2 {
    public static final EmptyStateContent INSTANCE = new EmptyStateContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Drawing is skipped only when the low two flag bits equal 2 and the composer allows
        // skipping; for example, flags 6 (6 & 3 = 2) can skip, while flags 7 (7 & 3 = 3) always
        // draw.
        if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        Painter painter = IconPainter.loadPainter(2131230989, 0, composer);
        String contentDescription = StringResources.loadString(2132017928, composer);
        composer.startReplaceGroup(-1427093385);
        ThemeColors themeColors = (ThemeColors) composer.consume(ThemedContent.defaultProviders);
        composer.endGroup(false);
        IconComposables.icon(painter, contentDescription, null, themeColors.iconTint(), composer, 0, 4);
        return Unit.INSTANCE;
    }
}
