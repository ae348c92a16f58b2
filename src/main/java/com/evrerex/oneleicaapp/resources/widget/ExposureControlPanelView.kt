package com.evrerex.oneleicaapp.resources.widget

import D2.b_2

import app.gallery.ExposureOption
import app.gallery.ExposureValueView
import app.gallery.NoData

import app.util2.DensityUtil

import Z1.g_2

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import w6.e_2
import w6.f_2
import w6.k

/**
 * Adds one vertical button per exposure control and keeps the resulting options in items, in the
 * order they were added.
 */
class ExposureControlPanelView : f_2 {
  private val items = ArrayList<ExposureOption>()

  private val itemStyleRes = 2130969102

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 2130969102) {
    i = -1
    r = b_2(this)
    s = ArrayList()
    t = g_2()
    context.obtainStyledAttributes(attrs, k.a, itemStyleRes, 0).apply {
      d = getInt(5, 0)
      e = getInt(6, 0)
      f = getInt(7, 0)
      g = getInt(1, 0)
      h = getInt(0, 0)
      i = getInt(8, -1)
      // A drawable at index 2 sets both dividers; indices 3 and 4 are read afterwards, so either
      // one overrides that shared value for its own direction.
      getDrawable(2)?.let {
        dividerDrawableHorizontal = it
        dividerDrawableVertical = it
      }

      getDrawable(3)?.let { dividerDrawableHorizontal = it }
      getDrawable(4)?.let { dividerDrawableVertical = it }

      // Same pattern as the dividers: a non-zero index 9 sets both m and l_2, then non-zero 11 or
      // 10 override one each; zero leaves the current value.
      val dm = getInt(9, 0)
      if (dm != 0) {
        m = dm
        l_2 = dm
      }
      getInt(11, 0).let { if (it != 0) m = it }
      getInt(10, 0).let { if (it != 0) l_2 = it }
      // The typed array must not be read after recycle, so every attribute is fetched above it.
      this.recycle()
    }
  }

  fun getAll(): List<ExposureOption> = items

  /**
   * Disabling locks and unchecks every button; enabling only unlocks, so earlier checked states
   * are not restored.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    items.forEach {
      it.button.isLocked = !enabled
      if (!enabled) it.button.setChecked(false)
    }
  }

  fun addExposureControl(@StringRes titleRes: Int, exposureState: NoData): ExposureOption {
    val title = context.getString(titleRes)
    val btn = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      layoutParams = e_2(ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)).apply {
        d = 1
        f = 1f
        g = -1
        i = -1
        j = -1
        k = 16777215
        l = 16777215
        e = 1f
        h = 1f
        gravity = Gravity.CENTER_HORIZONTAL
        i = DensityUtil.dpToPx(60f).toInt()
      }
    }
    val labelView = TextView(context, null, itemStyleRes).apply {
      layoutParams = LinearLayout.LayoutParams(
        WRAP_CONTENT,
        WRAP_CONTENT
      ).apply { setMargins(0, DensityUtil.dpToPx(8f).toInt(), 0, 0) }
      maxLines = 1
      this.textAlignment = View.TEXT_ALIGNMENT_CENTER
      text = title
    }

    val widget = ExposureValueView(context).apply {
      layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
      this.state = exposureState
    }

    // The value view is added before the label, so the title sits below the value in the vertical
    // layout.
    btn.addView(widget)
    btn.addView(labelView)
    addView(btn)
    val option = ExposureOption(widget, this)
    option.bindTransformer(null)
    items.add(option)
    return option
  }
}
