/*
 * A ConstraintLayout that inflates the playback controls and forwards each button click and each
 * user seek to an optional listener; while the listener is null, input is ignored. The companion
 * helper shows or hides any view, either at once or with a fade. It records the requested state in
 * the view's tag so that repeated requests do nothing.
 */
package com.evrerex.videoplayer

import databinding.ViewPlaybackControlsBinding

import kotlinx.coroutines.Job

import app.player.PlaybackControlsClickListener

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout

@SuppressLint("ClickableViewAccessibility")
class PlaybackControls(
        context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

    var listener: PlaybackControlsClickListener? = null

    var controller: Job? = null

    /**
     * Attaching to this layout makes the inflated controls its children.
     */
    private val binding = ViewPlaybackControlsBinding.inflate(
            LayoutInflater.from(context), this, true
    )

    init {
        binding.btnControlsBack.setOnClickListener {
            listener?.onSecBackClick(it)
        }
        binding.btnControlsForward.setOnClickListener {
            listener?.onSecForwardClick(it)
        }
        binding.btnControlsPlayPause.setOnClickListener {
            listener?.onPlayPauseClick(it)
        }
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user reach the listener; programmatic changes such as
                // setProgress below pass fromUser as false.
                if (fromUser) listener?.onProgressSet(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
        binding.zoomControl.setOnClickListener {
            listener?.onSwitchZoom(it)
        }
        binding.btnMute.setOnClickListener {
            listener?.onVolumeClick(it)
        }
        // Consume touches on the shadow
        binding.shadow.setOnTouchListener { _, _ ->
            true
        }
    }

    companion object {
        fun setVisibleAnimated(view: View, visible: Boolean, duration: Long) {
            // The tag starts out null, so the first call always proceeds. A repeat with the same
            // Boolean returns early and does not restart a running fade.
            if (view.tag == visible) {
                return
            }

            view.tag = visible

            // Zero duration: switch visibility without animating
            if (0L == duration) {
                view.visibility = if (visible) View.VISIBLE else View.GONE
            } else {
                if (visible) {
                    // The view must be visible before the alpha animation, or the fade-in would
                    // not be seen.
                    view.visibility = View.VISIBLE
                }
                view.animate()
                        .alpha(if (visible) 1.0f else 0.0f)
                        .setDuration(duration)
                        .withEndAction {
                            // GONE is applied only after the fade-out ends, so the fade stays
                            // visible until then.
                            if (!visible) view.visibility = View.GONE
                        }
            }
        }

    }

    private fun setDuration(duration: Long) {
        // The seek bar's units are the Long values passed in, truncated to Int, so a progress
        // value maps back directly to a time.
        binding.seekBar.max = duration.toInt()
    }

    private fun setProgress(timeMillis: Long) {
        binding.seekBar.setProgress(timeMillis.toInt(), false)
    }

}
