/*
 * Shows the lens detection settings screen by inflating its view binding once and using that
 * binding's root as the activity's content.
 */
package com.evrerex.oneleicaapp.settings.camera.obvaRen

import android.os.Bundle
import databinding.ActivityLensDetectionSettingBinding
import androidx.appcompat.app.AppCompatActivity

class ObvaRenSettingActivity : AppCompatActivity() {

    /**
     * Inflated only on first access; NONE skips locking, and that access happens in onCreate on
     * the main thread.
     */
    val binding: Lazy<ActivityLensDetectionSettingBinding> = lazy(LazyThreadSafetyMode.NONE) {
        ActivityLensDetectionSettingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.value.root)
    }
}
