/*
 * Draws one exposure choice as a checkable text button whose label, enabled flag and colors follow
 * an ExposureEditorState. Setting state builds the label: A for auto, an icon for auto-lock, and
 * otherwise the label's string, prefixed for the auto modes. It then applies enablement and
 * recolors, and locked overrides enablement until it is cleared. Every checked change also
 * recolors. All touches go through a gesture detector built in init, so the detector's taps and
 * double taps, not the platform click path, drive toggling.
 */
package app.gallery

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.GestureDetector
import android.view.Gravity
import android.view.MotionEvent
import android.widget.CompoundButton
import androidx.core.content.res.ResourcesCompat
import app.session.RangeSeekBarStyleable
import com.evrerex.oneleicaapp.R

class ExposureValueView(context: Context) : CompoundButton(context, null, R.attr.exposureValueViewStyle) {

    var state: ExposureEditorState = NoData.INSTANCE
        set(s) {
            // The field is stored first because buildLabel reads state.isAutoLockMode, which must
            // already reflect the new state.
            field = s
            val lv = s.exposureValue
            val labelText: CharSequence = when (lv) {
                is AutoLabel -> "A"
                is AutoLockLabel -> autoLockIcon
                else -> {
                    val text: String = when (lv) {
                        is StringResLabel -> context.getString(lv.text)
                        is TextStateLabel -> lv.text
                        else -> ""
                    }
                    when {
                        s.isAutoLockMode -> buildLabel(text)
                        // For example, an auto state with text "+1" shows "A +1", and an auto
                        // state with no text shows just "A".
                        s.isAutoMode -> if (text.isEmpty()) "A" else ("A " + text)
                        else -> text
                    }
                }
            }
            setText(labelText)
            setEnabled(if (locked) false else s.enabled)
            // A disabled or locked button is forced unchecked, so it never shows the checked
            // color.
            if (locked || !s.enabled) setChecked(false)
            updateTextColors()
        }

    var locked: Boolean = false
        set(v) {
            field = v
            setEnabled(if (v) false else state.enabled)
            if (v) setChecked(false)
            updateTextColors()
        }

    var onDoubleTapListener: (() -> Unit)? = null

    val gestureDetector: GestureDetector

    var activeColor: Int = 0
    var autoColor: Int = 0
    var lockColor: Int = 0
    var disabledColor: Int = 0

    private val autoLockIcon: SpannableString
        get() = buildLabel("")

    fun addTintedIcon(sb: SpannableString, color: Int) {
        val drawable = context.getDrawable(R.drawable.ic_exposure_auto_lock)
        drawable?.let {
            it.setTint(color)
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            sb.setSpan(ImageSpan(it, 2), 0, 1, 33)
        }
    }

    /**
     * In auto-lock mode two spaces are prepended and the first becomes an icon span, so "1/60"
     * turns into icon, space, "1/60".
     */
    fun buildLabel(text: String): SpannableString {
        val sb = SpannableStringBuilder(text)
        if (state.isAutoLockMode) {
            context.getDrawable(R.drawable.ic_exposure_auto_lock)?.let { drawable ->
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                val span = ImageSpan(drawable, 2)
                sb.insert(0, "  ")
                sb.setSpan(span, 0, 1, 33)
            }
        }
        return SpannableString.valueOf(sb)
    }

    /**
     * Rebuilds the text with color spans from the checked flag and the state. Checked uses
     * activeColor. An enabled auto state paints the leading A in autoColor and the rest, from
     * index 1, in lockColor. An enabled auto-lock state tints the icon with activeColor and the
     * text with lockColor. Disabled and other states use disabledColor.
     */
    fun updateTextColors() {
        val spanned = SpannableString(text)
        var spanStart = 0
        val color: Int = when {
            isChecked -> activeColor
            state is EnabledState && isEnabled -> {
                val es = state as EnabledState
                if (es.isAutoMode) { spanned.setSpan(ForegroundColorSpan(autoColor), 0, 1, 33); spanStart = 1; lockColor }
                else if (es.isAutoLockMode) { addTintedIcon(spanned, activeColor); lockColor }
                else activeColor
            }
            state is DisabledState -> {
                val ds = state as DisabledState
                if (ds.autoLockMode) { addTintedIcon(spanned, disabledColor); disabledColor }
                else disabledColor
            }
            else -> disabledColor
        }
        spanned.setSpan(ForegroundColorSpan(color), spanStart, spanned.length, 33)
        setText(spanned)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning true claims every touch stream, so the view keeps receiving the later events
        // the detector needs.
        return true
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        updateTextColors()
    }

    init {
        val ta = context.obtainStyledAttributes(null, RangeSeekBarStyleable.attrs, R.attr.exposureValueViewStyle, 0)
        activeColor = ta.getColor(4, resources.getColor(R.color.gallery_actions_background_light, null))
        autoColor = ta.getColor(2, resources.getColor(R.color.exposure_value_auto, null))
        lockColor = ta.getColor(1, resources.getColor(R.color.exposure_value_lock, null))
        disabledColor = ta.getColor(3, resources.getColor(R.color.exposure_value_disabled, null))
        setBackgroundResource(ta.getResourceId(0, R.drawable.bg_exposure_value))
        ta.recycle()
        if (!isInEditMode) {
            typeface = ResourcesCompat.getFont(getContext(), R.font.font_lc_regular)
        }
        letterSpacing = -0.05f
        gravity = Gravity.CENTER
        // Registering the double tap listener is what makes onDoubleTap and onSingleTapConfirmed
        // fire.
        val listenerHandler = ExposureValueGestures(this)
        val gd = GestureDetector(context, listenerHandler)
        gd.setOnDoubleTapListener(listenerHandler)
        gestureDetector = gd
        // Assigning through the setter applies the label, enablement and colors now that the
        // colors are loaded; the declared initial value does not run the setter.
        state = NoData.INSTANCE
        setChecked(false)
        isClickable = true
    }
}
