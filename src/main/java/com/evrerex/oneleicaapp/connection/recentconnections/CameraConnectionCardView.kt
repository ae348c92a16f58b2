/*
 * Builds a card for one camera connection: it inflates its binding into itself, then styles the
 * divider, the details background and five text views from theme attributes read once during
 * construction. Callers then show or hide sections and set the battery level, model name and error
 * or recovery text through setters that write straight to the binding. Firmware-update and
 * recovery-detail clicks go to nullable callback fields that are read only at click time, so
 * callers may assign them before or after showing those sections.
 */
package com.evrerex.oneleicaapp.connection.recentconnections

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import app.camera.connection2.ProgressState
import binding.CardBinding
import com.evrerex.oneleicaapp.R

class CameraConnectionCardView(context: Context, attrs: AttributeSet?) :
    CardView(context, attrs, R.attr.cameraConnectionCardViewStyle) {

    /**
     * Declared before the init block, so the binding already exists when init styles its views.
     */
    @JvmField
    val viewBinding = CardBinding.inflate(LayoutInflater.from(context), this)
    @JvmField
    var firmwareUpdateClickListener: (() -> Unit)? = null

    @JvmField
    var recoveryInformationClickListener: (() -> Unit)? = null

    @JvmField
    var moreOptionsClickListener: (() -> Unit)? = null

    init {
        // The same style attribute is passed as defStyleAttr, and UNSET_STATE (0) as defStyleRes
        // means no fallback style resource is consulted.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CameraConnectionCardView, R.attr.cameraConnectionCardViewStyle, UNSET_STATE)
        // If the theme supplies no color here, the divider falls back to the camera_card_divider
        // color resource.
        val dividerColor = typedArray.getColor(0, typedArray.resources.getColor(R.color.camera_card_divider, null))
        val background = typedArray.getResourceId(3, R.color.camera_card_details_background)
        val modelNameAppearance = typedArray.getResourceId(6, -1)
        val cameraNameAppearance = typedArray.getResourceId(5, -1)
        val recoveryAppearance = typedArray.getResourceId(4, -1)
        val errorAppearance = typedArray.getResourceId(1, -1)
        val titleAppearance = typedArray.getResourceId(2, -1)

        viewBinding.dividerView.setBackgroundColor(dividerColor)
        viewBinding.detailsLayout.setBackgroundResource(background)
        viewBinding.cameraTypeText.setTextAppearance(modelNameAppearance)
        viewBinding.cameraNameText.setTextAppearance(cameraNameAppearance)
        viewBinding.recoveryText.setTextAppearance(recoveryAppearance)
        viewBinding.errorText.setTextAppearance(errorAppearance)
        viewBinding.titleText.setTextAppearance(titleAppearance)
        // Recycled only after every value has been read; the array must not be used after this.
        typedArray.recycle()
    }

    @Volatile
    @JvmField
    var lazyHolder: ProgressState? = null

    fun setBatteryVisibility(shouldBeVisible: Boolean) {
        viewBinding.batteryLayout.visibility = if (shouldBeVisible) View.VISIBLE else View.GONE
    }

    fun setFirmwareUpdateVisible(visible: Boolean) {
        viewBinding.firmwareUpdateView.apply {
            setVisibility(if (visible) View.VISIBLE else View.GONE)
            if (visible) {
                // The lambda reads firmwareUpdateClickListener when the click happens, so a
                // listener set later still fires, and a null one makes the click do nothing.
                setOnClickListener { firmwareUpdateClickListener?.invoke() }
            } else {
                // Hiding the view also drops its click handler, so a gone view holds no callback.
                setOnClickListener(null)
            }
        }
    }

    fun setRecoveryInformationVisible(visible: Boolean) {
        viewBinding.detailsLayout.apply {
            setVisibility(if (visible) View.VISIBLE else View.GONE)
            if (visible) {
                // Same pattern as the firmware view: while visible, the whole details layout is
                // the click target for the recovery callback.
                setOnClickListener { recoveryInformationClickListener?.invoke() }
            } else {
                setOnClickListener(null)
            }
        }
    }

    // BatteryView part
    fun setBatteryLevel(level: Int) {
        viewBinding.batteryView.setProgress(level)
    }

    // Model Name part
    fun setCameraModelName(cameraModelName: String) {
        viewBinding.cameraTypeText.text = cameraModelName
    }

    // Error part
    fun setErrorInformation(errorInformation: String?) {
        viewBinding.errorText.text = errorInformation
    }

    fun setErrorName(errorName: String?) {
        viewBinding.titleText.text = errorName
    }

    // Recovery part
    fun setRecoveryInformation(recoveryInformation: String?) {
        viewBinding.recoveryText.text = recoveryInformation
    }

    companion object {
        /**
         * Zero passed as defStyleRes to obtainStyledAttributes, which tells Android to use no
         * default style resource.
         */
        const val UNSET_STATE = 0
    }
}
