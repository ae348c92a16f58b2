/*
 * Holds the arguments of one of five composable calls and replays that call when invoked with a
 * Composer, returning Unit. Each constructor fixes variant and stores its arguments in first,
 * second, third and number. invoke then casts those fields back according to variant, so the
 * layout a constructor writes must match the casts in the corresponding branch. The second
 * argument to invoke is ignored, and the change flags come from number instead.
 */
package ui.actionbar;

import H0.ModifierCompanion;
import H0.Modifier2;

import ui.cameraheader.ResetFiltersClicked;

import app.util2.MediaSourceScreensKt;
import app.util2.PrintImageContent;
import app.util2.ScreenScaffolds;

import app.camera.util.ComposableScreens;
import app.camera.util.ScanModeScreens;

import app.lens.CaptureMode2;

import app.instructions.InstructionUiState;

import android.graphics.Bitmap;

import com.evrerex.mediastore.Media;

import de.Unit;

import se.Function0;
import se.Function1;
import se.Function2;

import v0.Composer;
import v0.ComposerSetters;

/** Recomposition callback for several composables; {@link #variant} selects which one is invoked. */
public final class ActionBarContent implements Function2 {
    /**
     * 0 calls actionBar, 1 scanModeLabel, 2 mediaThumbnail and 3 printImage. Every other value, 4
     * included, goes to instructionsContent.
     */
    public final int variant;
    public final Object first;
    /**
     * Holds the change flags for every variant except 3, where it holds printMode and is passed to
     * printImage as an ordinary argument.
     */
    public final int number;
    public final Object second;
    public final Object third;

    /**
     * The flags argument is not stored, and invoke passes updateChangedFlags(1) for this variant
     * instead.
     */
    public ActionBarContent(ResetFiltersClicked printArgs, int printMode, Bitmap bitmap, ModifierCompanion modifier, int flags) {
        variant = 3;
        this.first = printArgs;
        this.number = printMode;
        this.second = bitmap;
        this.third = modifier;
    }

    /**
     * Matches the layout that branches 0 and 2 read back: content in first, modifier in second,
     * callback in third. Any variant value is accepted.
     */
    public ActionBarContent(Object content, ModifierCompanion modifier, Function1 callback, int changed, int variant) {
        this.variant = variant;
        first = content;
        second = modifier;
        third = callback;
        number = changed;
    }

    /**
     * Places the modifier in third rather than second, which is where branch 1 reads it back.
     */
    public ActionBarContent(String label, CaptureMode2 mode, ModifierCompanion modifier, int changed) {
        variant = 1;
        this.first = label;
        second = mode;
        this.third = modifier;
        this.number = changed;
    }

    /**
     * onClick goes in third and the modifier in second, the positions the default branch casts
     * back.
     */
    public ActionBarContent(InstructionUiState state, Function0 onClick, Modifier2 modifier, int changed) {
        variant = 4;
        this.first = state;
        this.third = onClick;
        this.second = modifier;
        this.number = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) composerArg;
                    // ORs bit 0 into the stored flags before updateChangedFlags, so a stored 6,
                    // for example, is passed on as 7.
                    int flags = ComposerSetters.updateChangedFlags(number | 1);
                    ScreenScaffolds.actionBar((ActionBarState) this.first, (Modifier2) this.second, (Function1) this.third, composer, flags);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ComposerSetters.updateChangedFlags(number | 1);
                    CaptureMode2 mode = (CaptureMode2) this.second;
                    ModifierCompanion modifier = (ModifierCompanion) this.third;
                    ScanModeScreens.scanModeLabel((String) this.first, mode, modifier, composer, flags);
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ComposerSetters.updateChangedFlags(number | 1);
                    ModifierCompanion modifier = (ModifierCompanion) this.second;
                    Function1 callback = (Function1) this.third;
                    MediaSourceScreensKt.mediaThumbnail((Media) this.first, modifier, callback, composer, flags);
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ComposerSetters.updateChangedFlags(1);
                    ResetFiltersClicked printArgs = (ResetFiltersClicked) this.first;
                    Bitmap bitmap = (Bitmap) this.second;
                    ModifierCompanion modifier = (ModifierCompanion) this.third;
                    PrintImageContent.printImage(printArgs, number, bitmap, modifier, composer, flags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) composerArg;
                    int flags = ComposerSetters.updateChangedFlags(number | 1);
                    Function0 onClick = (Function0) this.third;
                    Modifier2 modifier = (Modifier2) this.second;
                    ComposableScreens.instructionsContent((InstructionUiState) this.first, onClick, modifier, composer, flags);
                    return Unit.INSTANCE;
                }
        }
    }
}
