package com.evrerex.oneleicaapp.settings.camera.obvaRen

import android.os.Bundle
import databinding.ActivityLensDetectionSettingBinding
import k.i_2

class ObvaRenSettingActivity : i_2() {

    /**
     * Deferred and unsynchronized, so first access must come from the main thread after attach.
     */
    val binding: Lazy<ActivityLensDetectionSettingBinding> = lazy(LazyThreadSafetyMode.NONE) {
        ActivityLensDetectionSettingBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // First access inflates the layout here.
        setContentView(binding.value.root)
    }
}
