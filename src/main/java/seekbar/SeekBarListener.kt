/*
 * Keeps a seek bar and its owner in step across a drag. For a preference it maps progress through
 * the offset Q and calls x only when the result differs from P. It writes during the drag only
 * when Y is set or no drag is active, and always checks again on release. For playback it shows
 * elapsed and remaining time as the bar moves. It dispatches a PlayerCommand when a touch starts
 * and a SeekCommand carrying the released progress when it ends.
 */
package seekbar

import android.text.format.DateUtils
import android.widget.SeekBar
import androidx.preference.SeekBarPreference
import com.evrerex.videoplayer.PlaybackControls
import kotlin.math.max
import player.PlayerCommand
import player.SeekCommand

/**
 * Seek bar listener for a [SeekBarPreference] (kind 0) or for [PlaybackControls] (any other kind).
 */
class SeekBarListener(val kind: Int, val owner: Any) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar, value: Int, changed: Boolean) {
        when (kind) {
            0 -> {
                val preference = owner as SeekBarPreference
                // T is true only between onStartTrackingTouch and onStopTrackingTouch here, so
                // with Y false a drag only relabels until release.
                if (changed && (preference.Y || !preference.T)) {
                    // user change that is applied right away
                    val mappedValue = seekBar.progress + preference.Q
                    if (mappedValue != preference.P) {
                        preference.x(mappedValue, false)
                    }
                } else {
                    // only refresh the value label
                    val mapped = value + preference.Q
                    // The label shows value plus the same offset, so it matches what would be
                    // written.
                    val view = preference.V
                    view?.text = mapped.toString()
                }
            }

            else -> {
                val controls = owner as PlaybackControls
                val binding = controls.binding

                // Progress is taken as milliseconds and divided down to seconds. For example,
                // value 65000 shows "01:05", and with max 200000 the remaining label shows
                // "-02:15". Negative results are clamped to zero.
                binding.elapsedTime.text = DateUtils.formatElapsedTime(max(0L, value.toLong()) / 1000L)
                binding.remainingTime.text = "-" + DateUtils.formatElapsedTime(max(0L, (binding.seekBar as SeekBar).max - value.toLong()) / 1000L)
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val preference = owner as SeekBarPreference
                preference.T = true
            }

            else -> {
                val controls = owner as PlaybackControls
                val controller = controls.playerController
                val command = PlayerCommand(controller, 3)
                controller.dispatch(intArrayOf(1), command)
            }
        }
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        when (kind) {
            0 -> {
                val preference = owner as SeekBarPreference
                preference.T = false
                val currentValue = seekBar.progress
                val offset = preference.Q
                // This is the write that lands on release even when T suppressed writes during the
                // drag.
                if (currentValue + offset != preference.P) {
                    val newValue = seekBar.progress + offset
                    if (newValue != preference.P) {
                        preference.x(newValue, false)
                    }
                }
            }

            else -> {
                val progress = seekBar.progress.toLong()
                val controls = owner as PlaybackControls

                // The controls are updated first, then the seek is dispatched, and only then is
                // the seeking state cleared.
                PlaybackControls.applyProgress(controls, progress)
                val controller = controls.playerController
                val command = SeekCommand(controller, progress)
                controller.dispatch(intArrayOf(5), command)
                controls.playerController.setSeeking(false)
            }
        }
    }
}
