/*
 * Header that reports image-download progress with a title, a progress bar and an action button,
 * all inflated from one layout. Callers push a State through setState. A Progress state enables
 * the button as a cancel action, fills the bar on a 0 to 1000 scale and shows current-of-total
 * text. A Finished state shows the downloaded count, fills the bar and disables the button. The
 * click listener reads the cancel callback at click time, so the callback may be set before or
 * after the state.
 */
package net.grandcentrix.ola.resources.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import common.ui.res.values.AppColors;
import common.ui.res.values.AppIds;
import common.ui.res.values.AppLayouts;
import common.ui.res.values.AppPlurals;
import common.ui.res.values.AppStrings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

public final class DownloadProgressHeaderView extends FrameLayout {

    private final Button actionButton;
    /**
     * Run by the action button while a Progress state is shown; if it is null, the click does
     * nothing.
     */
    private Function0<Unit> onCancelDownloadClicked;
    private Function0<Unit> onRetryClicked;
    private final ProgressBar progressBar;
    /**
     * Starts as Finished(0), but the constructor never calls setState, so the views keep the
     * layout's defaults until the first setState.
     */
    private State state = new State.Finished(0);
    private final TextView titleView;

    /**
     * Value-like states: each subclass compares and hashes by its fields, so two states built from
     * equal values are equal.
     */
    public static abstract class State {
        private State() {
        }

        public State(DefaultConstructorMarker marker) {
            this();
        }

        public static final class Finished extends State {
            private final int downloadedImages;

            public Finished(int downloadedImages) {
                super(null);
                this.downloadedImages = downloadedImages;
            }

            public final int getDownloadedImages() {
                return downloadedImages;
            }

            @Override
            public boolean equals(Object obj) {
                if (!(this == obj)) {
                    // Equal only to another Finished with the same count; hashCode returns the
                    // count itself, which keeps it consistent with this.
                    return !(obj instanceof Finished) ?
                            false : downloadedImages == ((Finished) obj).downloadedImages;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return downloadedImages;
            }

            @Override
            public String toString() {
                return "Finished(downloadedImages=" + downloadedImages + ')';
            }
        }

        public static final class Progress extends State {
            private final int currentFile;
            /**
             * Fraction of the whole download, expected around 0..1; setState scales it by 1000 and
             * clamps the result.
             */
            private final float progress;
            private final int numberOfFilesToDownload;

            public Progress(float progress, int currentFile, int numberOfFilesToDownload) {
                super(null);
                this.progress = progress;
                this.currentFile = currentFile;
                this.numberOfFilesToDownload = numberOfFilesToDownload;
            }

            public final int getCurrentFile() {
                return currentFile;
            }

            public final int getNumberOfFilesToDownload() {
                return numberOfFilesToDownload;
            }

            public final float getProgress() {
                return progress;
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof Progress)) {
                    return false;
                }
                Progress other = (Progress) obj;
                // Float.compare rather than == makes two NaN values equal and 0.0 differ from
                // -0.0, which matches Float.hashCode.
                if (Float.compare(progress, other.progress) != 0) {
                    return false;
                }
                if (currentFile != other.currentFile) {
                    return false;
                }
                return numberOfFilesToDownload == other.numberOfFilesToDownload;
            }

            @Override
            public int hashCode() {
                // Combines the same three fields that equals compares, using the 31 multiplier.
                return (Float.hashCode(progress) * 31 + Integer.hashCode(currentFile)) * 31 + Integer.hashCode(numberOfFilesToDownload);
            }

            @Override
            public String toString() {
                return "Progress(progress=" + progress + ", currentFile=" + currentFile + ", numberOfFilesToDownload=" + numberOfFilesToDownload + ')';
            }
        }
    }

    public DownloadProgressHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Bit 2 drops attrs and bit 4 replaces defStyleAttr with 0; the two-argument constructor
        // passes 4.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    private final void showFinished(int count) {
        TextView textView = this.titleView;
        // The count both selects the plural form and fills the format argument, e.g. 3 gives the
        // three-image text.
        textView.setText(textView.getContext().getResources().getQuantityString(AppPlurals.downloadFinished, count, Integer.valueOf(count)));
        textView.setTextColor(ResourcesCompat.d(textView.getResources(), AppColors.downloadFinishedText, null));
        final Button button = this.actionButton;
        // The button keeps the cancel label but is disabled and loses its listener, so no callback
        // fires after finishing.
        button.setEnabled(false);
        button.setText(button.getContext().getString(AppStrings.cancelDownload));
        button.setTextColor(ResourcesCompat.d(button.getResources(), AppColors.actionButtonDisabled, null));
        button.setOnClickListener(null);
        // 1000 is the bar's max set in the constructor, so the bar shows full whatever the count.
        this.progressBar.setProgress(1000);
    }

    private final void showProgress() {
        TextView textView = this.titleView;
        textView.setTextColor(ResourcesCompat.d(textView.getResources(), AppColors.downloadProgressText, null));
        Button button = this.actionButton;
        button.setEnabled(true);
        button.setText(button.getContext().getString(AppStrings.cancelDownload));
        button.setTextColor(ResourcesCompat.d(button.getResources(), AppColors.actionButtonEnabled, null));
        // Looks up the callback on each click instead of capturing it, so a later
        // setOnCancelDownloadClicked takes effect without setting the state again.
        button.setOnClickListener(view -> {
            Function0<Unit> onCancelDownloadClicked = getOnCancelDownloadClicked();
            if (onCancelDownloadClicked != null) {
                onCancelDownloadClicked.invoke();
            }
        });
    }

    public final State getState() {
        return this.state;
    }

    public final Function0<Unit> getOnRetryClicked() {
        return this.onRetryClicked;
    }

    public final Function0<Unit> getOnCancelDownloadClicked() {
        return this.onCancelDownloadClicked;
    }

    public final void setState(State value) {
        // The value is stored even when it matches neither subclass, in which case no view
        // changes.
        this.state = value;
        if (value instanceof State.Progress) {
            showProgress();
            // Example: progress 0.456 becomes 456 of 1000, while 1.2 rounds to 1200 and is clamped
            // to 1000, and negatives become 0.
            this.progressBar.setProgress(RangesKt.coerceIn(MathKt.roundToInt(((State.Progress) value).getProgress() * ((float) 1000)), 0, 1000));
            // The total selects the plural form, and the current and total values fill the text,
            // e.g. 2 and 5.
            this.titleView.setText(getContext().getResources().getQuantityString(AppPlurals.downloadProgress, ((State.Progress) value).getNumberOfFilesToDownload(), ((State.Progress) value).getCurrentFile(), ((State.Progress) value).getNumberOfFilesToDownload()));
        } else if (value instanceof State.Finished) {
            showFinished(((State.Finished) value).getDownloadedImages());
        }
    }

    public DownloadProgressHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // -1 for both sizes makes the header fill its parent.
        setLayoutParams(new LayoutParams(-1, -1));
        // Inflates with this view as root, so the ids below are found among its new children; the
        // casts require them to be a TextView, a ProgressBar and a Button.
        inflate(context, AppLayouts.downloadProgressHeader, this);

        View findViewById = findViewById(AppIds.title);
        this.titleView = (TextView) findViewById;
        View findViewById2 = findViewById(AppIds.download_progressbar);
        this.progressBar = (ProgressBar) findViewById2;
        // A 1000-step scale that both state renderers depend on.
        this.progressBar.setMax(1000);
        View findViewById3 = findViewById(AppIds.action_button);
        this.actionButton = (Button) findViewById3;
    }

    public DownloadProgressHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, null);
    }

    public final void setOnCancelDownloadClicked(Function0<Unit> value) {
        this.onCancelDownloadClicked = value;
    }

    public final void setOnRetryClicked(Function0<Unit> value) {
        this.onRetryClicked = value;
    }

}
