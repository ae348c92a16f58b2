/*
 * A header that shows batch download progress and swaps between a downloading look and a finished
 * look. Callers push a DownloadState through setState: a Progress value fills the bar, sets a
 * pluralised title and arms the cancel button, while Idle shows the finished look with a full bar
 * and a disabled button. The cancel click is forwarded to whatever callback is stored at the
 * moment of the click.
 */
package com.evrerex.oneleicaapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.leica_camera.app.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public final class DownloadProgressHeaderView extends FrameLayout {

    /**
     * The private constructor means the only subclasses are the nested Idle and Progress.
     */
    public abstract static class DownloadState {
        private DownloadState() {

        }

        public static final class Idle extends DownloadState {
            /**
             * The single shared Idle instance; setState compares against it with equals.
             */
            public static final Idle IDLE = new Idle();

            private Idle() {
            }
        }

        /**
         * progress is a fraction, where 1.0 is complete, since setState scales it by 1000 and
         * clamps it to the bar range.
         */
        public static final class Progress extends DownloadState {
            private final float progress;
            private final int numberOfFilesToDownload;

            public Progress(float progress, int numberOfFilesToDownload) {
                this.progress = progress;
                this.numberOfFilesToDownload = numberOfFilesToDownload;
            }

            public final int getNumberOfFilesToDownload() {
                return numberOfFilesToDownload;
            }

            public final float getProgress() {
                return progress;
            }

            @Override
            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof Progress) {
                        Progress other = (Progress) o;
                        // Float.compare treats NaN as equal to itself and tells 0.0 and -0.0
                        // apart, in line with floatToIntBits in hashCode.
                        if (Float.compare(progress, other.progress) == 0
                                && numberOfFilesToDownload == other.numberOfFilesToDownload) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                return Float.floatToIntBits(progress) * 31 + numberOfFilesToDownload;
            }

            @Override
            public String toString() {
                return "Progress(progress=" + progress + ", numberOfFilesToDownload=" + numberOfFilesToDownload + ")";
            }
        }
    }

    private final MaterialProgressBar progressBar;
    private final TextView titleView;
    private final Button actionButton;

    /**
     * The view starts as Idle, but the constructor does not apply it, so the UI keeps the layout's
     * defaults until setState is first called.
     */
    private DownloadState state = DownloadState.Idle.IDLE;

    private Function0<Unit> onCancelDownloadClicked;
    private Function0<Unit> onRetryClicked;

    public DownloadProgressHeaderView(Context context) {
        this(context, null, 0);
    }

    public DownloadProgressHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.inflate(context, R.layout.download_progress_header, this);
        titleView = findViewById(R.id.title);
        progressBar = (MaterialProgressBar) findViewById(R.id.download_progressbar);
        // A maximum of 1000 gives per-mille steps, which the fraction from Progress is scaled to.
        progressBar.setMax(1000);
        actionButton = findViewById(R.id.action_button);
    }

    public final Function0<Unit> getOnCancelDownloadClicked() {
        return onCancelDownloadClicked;
    }

    public final Function0<Unit> getOnRetryClicked() {
        return onRetryClicked;
    }

    public final DownloadState getState() {
        return state;
    }

    /**
     * Finished look: the button stays labelled cancel but is disabled, greyed and has its click
     * handler removed, and the bar is full.
     */
    private void showDownloaded() {
        titleView.setText(titleView.getContext().getString(R.string.generic_downloaded));
        titleView.setTextColor(ResourcesCompat.getColor(titleView.getResources(), R.color.black, null));

        actionButton.setEnabled(false);
        actionButton.setText(actionButton.getContext().getString(R.string.generic_cancel));
        actionButton.setTextColor(ResourcesCompat.getColor(actionButton.getResources(), R.color.primaryRed_54, null));
        actionButton.setOnClickListener(null);

        progressBar.setProgress(1000);
    }

    /**
     * Downloading look; the title text is set by setState right after this call.
     */
    private void showDownloading() {
        titleView.setTextColor(ResourcesCompat.getColor(titleView.getResources(), R.color.black_54, null));

        actionButton.setEnabled(true);
        actionButton.setText(actionButton.getContext().getString(R.string.generic_cancel));
        actionButton.setTextColor(ResourcesCompat.getColor(actionButton.getResources(), R.color.primaryRed, null));
        actionButton.setOnClickListener(new OnClickListener() {
            @Override public final void onClick(View view) {
                // The callback is read at click time, so replacing it later needs no new state.
                Function0<Unit> onCancelDownloadClicked = DownloadProgressHeaderView.this.getOnCancelDownloadClicked();
                if (onCancelDownloadClicked != null) {
                    onCancelDownloadClicked.invoke();
                }
            }
        });
    }

    public final void setOnCancelDownloadClicked(Function0<Unit> onCancelDownloadClicked) {
        this.onCancelDownloadClicked = onCancelDownloadClicked;
    }

    public final void setOnRetryClicked(Function0<Unit> onRetryClicked) {
        this.onRetryClicked = onRetryClicked;
    }

    public final void setState(DownloadState value) {
        state = value;

        if (value instanceof DownloadState.Progress) {
            DownloadState.Progress progress = (DownloadState.Progress) value;

            showDownloading();
            // Example: 0.4567 × 1000 = 456.7, which rounds to 457; 1.2 gives 1200, which is
            // clamped to 1000, and negatives clamp to 0.
            progressBar.setProgress(RangesKt.coerceIn(MathKt.roundToInt(progress.getProgress() * 1000), 0, 1000));
            // The file count both picks the plural form and fills the format argument.
            titleView.setText(getContext().getResources().getQuantityString(
                    R.plurals.camera_gallery_downloading_photos,
                    progress.getNumberOfFilesToDownload(),
                    progress.getNumberOfFilesToDownload()
            ));
        } else if (value.equals(DownloadState.Idle.IDLE)) {
            showDownloaded();
        }
    }
}
