/*
 * Shows a themed bottom-sheet panel that inflates its layout into itself and splits a list of
 * actions between a primary-action child and a secondary-actions child. Both children are looked
 * up on first use and cached, and that first use only comes after the constructor has inflated the
 * layout. show applies colors, routes the actions and then makes the panel visible. The other
 * public setters forward straight to one child without changing any visibility.
 */
package net.grandcentrix.ola.resources.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.resources.generated.values.AppColors;
import app.resources.generated.values.AppIds;
import app.resources.generated.values.AppLayouts;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GalleryBottomSheetActionsWidget extends FrameLayout {

    private final Lazy primaryActionView$delegate;
    private final Lazy secondaryActionsView$delegate;

    public GalleryBottomSheetActionsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        Lazy lazy;
        Lazy lazy2;
        // Lookups are deferred because the lambdas run on the first getter call. That means the
        // inflate at the end of the constructor still happens before any findViewById.
        lazy = LazyKt.lazy(() -> (GalleryBottomSheetPrimaryActionView) findViewById(AppIds.primaryActionView));
        this.primaryActionView$delegate = lazy;
        lazy2 = LazyKt.lazy(() -> (GalleryBottomSheetSecondaryActionsView) findViewById(AppIds.secondaryActionsView));
        this.secondaryActionsView$delegate = lazy2;
        FrameLayout.inflate(context, AppLayouts.galleryBottomSheetActionsWidget, this);
    }

    private final void applyTheme(Theme theme) {
        // A theme matching neither case leaves the background and the text color as they were.
        switch (theme) {
            case LIGHT:
                setBackgroundColor(getContext().getColor(AppColors.lightBackground));
                getPrimaryActionView().setTextColor(AppColors.lightPrimaryText);
                break;
            case DARK:
                setBackgroundColor(getContext().getColor(AppColors.darkBackground));
                getPrimaryActionView().setTextColor(AppColors.darkPrimaryText);
                break;
        }
    }

    // The first primary action goes to the primary view, all others to the secondary view.
    private final void updateActions(List<Action> actions) {
        // Each child's visibility is decided before anything is bound to it, so a child with no
        // matching actions is set GONE (8) and not bound.
        boolean any = false;
        for (Action action : actions) {
            if (action.isPrimary()) {
                any = true;
                break;
            }
        }
        if (any) {
            getPrimaryActionView().setVisibility(0);
            GalleryBottomSheetPrimaryActionView primaryActionView = getPrimaryActionView();
            Iterator it = actions.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // This cannot fire, because the scan above already found a primary action. The
                    // search stops at the first primary action, so any later primary actions reach
                    // neither child.
                    throw new NoSuchElementException("Collection contains no element matching the predicate.");
                }
                Object next = it.next();
                Action action = (Action) next;
                if (action.isPrimary()) {
                    primaryActionView.bindPrimaryAction(action);
                    break;
                }
            }
        } else {
            getPrimaryActionView().setVisibility(8);
        }
        boolean any2 = false;
        for (Action action : actions) {
            if (!action.isPrimary()) {
                any2 = true;
                break;
            }
        }
        if (any2) {
            getSecondaryActionsView().setVisibility(0);
            GalleryBottomSheetSecondaryActionsView secondaryActionsView = getSecondaryActionsView();
            ArrayList arrayList = new ArrayList();
            // For example, actions [P1, S1, P2, S2] bind P1 to the primary child and pass [S1, S2]
            // to the secondary child, and P2 is shown nowhere.
            for (Object action2 : actions) {
                if (!((Action) action2).isPrimary()) {
                    arrayList.add(action2);
                }
            }
            secondaryActionsView.setActions(arrayList);
            return;
        }
        getSecondaryActionsView().setVisibility(8);
    }

    private final GalleryBottomSheetPrimaryActionView getPrimaryActionView() {
        Lazy lazy = this.primaryActionView$delegate;
        return (GalleryBottomSheetPrimaryActionView) lazy.getValue();
    }

    private final GalleryBottomSheetSecondaryActionsView getSecondaryActionsView() {
        Lazy lazy = this.secondaryActionsView$delegate;
        return (GalleryBottomSheetSecondaryActionsView) lazy.getValue();
    }

    public final void hide() {
        setVisibility(8);
    }

    /**
     * Both children are themed and filled before the panel itself becomes VISIBLE (0).
     */
    public final void show(Theme theme, List<Action> actions) {
        applyTheme(theme);
        updateActions(actions);
        setVisibility(0);
    }

    public final void setProgressIndicator(ProgressIndicator progressIndicator) {
        getPrimaryActionView().updateProgress(progressIndicator);
    }

    /**
     * Binds directly and leaves the primary child's visibility as the last show call set it.
     */
    public final void setPrimaryAction(Action primaryAction) {
        getPrimaryActionView().bindPrimaryAction(primaryAction);
    }

    public final void setSecondaryActions(List<Action> actions) {
        getSecondaryActionsView().setActions(actions);
    }

    /**
     * The same listener is handed to both children.
     */
    public final void setClickListener(ClickListener listener) {
        getPrimaryActionView().setupOnClickListener(listener);
        getSecondaryActionsView().setupOnClickListener(listener);
    }
}
