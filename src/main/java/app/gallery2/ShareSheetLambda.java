/*
 * Two-stage composable callback. Kind 1, built with the dialog argument first, wraps its output in
 * ThemedContent using the dialog's useDarkTheme flag. Its inner block is a new kind-0 instance of
 * this class carrying the same content and dialog. Kind 0 casts the ContentMarker to Content and
 * renders it through c_2.a with the dialog's onSelected and a remembered action handler. Both
 * kinds skip their body when the flags and composer allow it.
 */
package app.gallery2;

import app.scaffold.ViewActionHandler;
import composables.ThemedContent;
import functions.Definition;
import functions.Function1;
import lambdas.ComposableBlock;
import lambdas.ComposableLambdaFactory;
import lang.Unit;
import runtime.Composer;
import runtime.ComposerEmpty;

public final class ShareSheetLambda implements Definition {
    public final int kind;
    public final GallerySelectionDialog state;
    public final ContentMarker content;

    public ShareSheetLambda(GallerySelectionDialog gallerySelectionDialog, ContentMarker contentMarker) {
        this.kind = 1;
        this.state = gallerySelectionDialog;
        this.content = contentMarker;
    }

    public ShareSheetLambda(ContentMarker contentMarker, GallerySelectionDialog gallerySelectionDialog) {
        this.kind = 0;
        this.content = contentMarker;
        this.state = gallerySelectionDialog;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    // The body is skipped only when the low two bits of the flags equal 2 and the
                    // composer reports skipping. For example, flags 6 (binary 110) qualify, while
                    // flags 3 always run the body.
                    if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The cast throws ClassCastException if the stored marker is some other
                        // ContentMarker implementation.
                        Content shareSheet = (Content) this.content;
                        GallerySelectionDialog gallerySelectionDialog = this.state;
                        // This replace group brackets the remember step, and the endGroup call
                        // below must pair with it.
                        composer.startReplaceGroup(5004770);
                        boolean changed = composer.changed(gallerySelectionDialog);
                        Object remembered = composer.rememberedValue();
                        // A new ViewActionHandler is built only when the dialog instance changed
                        // or nothing was remembered yet (the SENTINEL). Recompositions with the
                        // same dialog therefore reuse one handler object.
                        if (changed || remembered == ComposerEmpty.SENTINEL) {
                            remembered = new ViewActionHandler(26, gallerySelectionDialog);
                            composer.updateRememberedValue(remembered);
                        }
                        Function1 onAction = (Function1) remembered;
                        composer.endGroup(false);
                        com.bumptech.glide.c_2.a(shareSheet, gallerySelectionDialog.onSelected, onAction, composer, 0);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer2 = (Composer) obj;
                    // Same skip test as kind 0, applied before any theme or inner block is
                    // created.
                    if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                        composer2.skipToGroupEnd();
                    } else {
                        GallerySelectionDialog gallerySelectionDialog2 = this.state;
                        // The inner lambda uses the content-first constructor, which sets kind 0,
                        // so the themed block renders the sheet itself.
                        ComposableBlock block = ComposableLambdaFactory.create(1480842039, new ShareSheetLambda(this.content, gallerySelectionDialog2), composer2);
                        ThemedContent.ThemedContent(gallerySelectionDialog2.useDarkTheme, block, composer2, 48, 0);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
