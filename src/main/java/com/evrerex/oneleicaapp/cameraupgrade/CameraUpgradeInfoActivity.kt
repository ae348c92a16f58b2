package com.evrerex.oneleicaapp.cameraupgrade

import Mc.PageIndicatorDecoration
import Ob.CarouselBinding
import T6.F0_2
import U6.toDisplayModelFromFamily
import Wb.DispatchingListener
import Xa.a_2
import android.os.Bundle
import id.CameraModel2
import j.i_2
import app.sections.SectionAdapter
import app.sections.UpgradeInfoFirstPage
import app.sections.UpgradeInfoSecondPage
import app.sections.UpgradeInfoThirdPage

/**
 * Carousel of upgrade-info pages. It closes immediately when the camera's family does not support
 * upgrade info.
 */
class CameraUpgradeInfoActivity : i_2() {

    companion object {
        const val INITIAL_VALUE: Int = 0
    }

    val isFirstPage = true

    val isAnimated = true

    var cameraModel: CameraModel2 = CameraModel2.UNKNOWN

    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        CarouselBinding.inflate(layoutInflater)
    }

    private val pagerAdapter = SectionAdapter(a_2(1).g())

    val pageChangeCallback = DispatchingListener(this, 2)

    val binding: CarouselBinding
        get() = bindingLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        F0_2.e(this, binding.root, false, 14)
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The extra holds an ordinal into CameraModel2.entries. A missing extra reads index 0, and
        // an out-of-range value throws.
        cameraModel =
            CameraModel2.entries[intent.getIntExtra("intent_camera_model", INITIAL_VALUE)]

        r(binding.toolbar)

        k()?.apply {
            n(isFirstPage)
            o()
        }

        with(binding) {
            pager.run {
                adapter = pagerAdapter
                offscreenPageLimit = 2
                addItemDecoration(PageIndicatorDecoration(context = context, loop = isAnimated))
                registerOnPageChangeCallback(pageChangeCallback)
            }

            // Back moves one page back. On the first page it closes the screen instead.
            btnBack.setOnClickListener {
                if (pager.getCurrentItem() == 0) {
                    finish()
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true)
                }
            }

            btnNext.setOnClickListener {
                when {
                    // Next advances until the last page, where it closes the screen. With an empty
                    // adapter the count minus one is -1, so neither branch matches and the tap
                    // does nothing.
                    binding.pager.getCurrentItem() < pagerAdapter.getItemCount() - 1 -> {
                        binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1, true)
                    }
                    binding.pager.getCurrentItem() == pagerAdapter.getItemCount() - 1 -> {
                        finish()
                    }
                }
            }
        }

        // Pages are supplied only after the pager, adapter and callback are wired. Unsupported
        // models finish without content.
        if (cameraModel.toDisplayModelFromFamily().upgradeInfo.isSupported) {
            pagerAdapter.m(listOf(UpgradeInfoFirstPage, UpgradeInfoSecondPage, UpgradeInfoThirdPage))
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detach the adapter and callback so the pager keeps no reference to them after
        // destruction.
        binding.pager.run {
            adapter = null
            unregisterOnPageChangeCallback(pageChangeCallback)
        }
    }

    override fun q(): Boolean {
        finish()
        return false
    }
}
