/*
 * Shows a three-page upgrade-info carousel for one camera model and leads into adding that camera.
 * onCreate reads the model from the intent and sets up the pager and the back, next and connect
 * buttons. It then either submits the three pages or finishes at once when the model's upgrade
 * info is not supported. Back and next move the pager one page at a time and close the screen at
 * either end. onDestroy detaches the adapter and the page callback from the pager.
 */
package com.evrerex.oneleicaapp.cameraupgrade

import app.gallery.PageIndicatorDecoration
import app.databinding.CarouselBinding
import app.util2.WindowInsetsHelper
import app.camera.util.toDisplayModelFromFamily
import app.ui.main.DispatchingListener
import androidx.recyclerview.widget.AsyncDifferConfig
import android.os.Bundle
import id.CameraModel2
import androidx.appcompat.app.AppCompatActivity
import app.sections.SectionAdapter
import app.sections.SectionItem
import app.util2.createAddCameraIntent
import app.util2.startActivitySafely
import app.sections.UpgradeInfoFirstPage
import app.sections.UpgradeInfoSecondPage
import app.sections.UpgradeInfoThirdPage

class CameraUpgradeInfoActivity : AppCompatActivity() {

    companion object {
        /**
         * Fallback index when the intent carries no model, so a missing extra resolves to
         * CameraModel2.entries[0].
         */
        const val INITIAL_VALUE: Int = 0
    }

    /**
     * Constant true, so the toolbar always shows the up arrow.
     */
    val isFirstPage = true

    val isAnimated = true

    var cameraModel: CameraModel2 = CameraModel2.UNKNOWN

    /**
     * Inflated on first access in onCreate; NONE mode uses no locking, so the binding must only be
     * read on the main thread.
     */
    private val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        CarouselBinding.inflate(layoutInflater)
    }

    val pagerAdapter = SectionAdapter(AsyncDifferConfig.Builder(SectionItem.DIFF).build())

    val pageChangeCallback = DispatchingListener(this, 2)

    val binding: CarouselBinding
        get() = bindingLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowInsetsHelper.applySystemBarPadding(binding.root)
        setContentView(binding.root)

        // An index outside entries throws IndexOutOfBoundsException here.
        cameraModel =
            CameraModel2.entries[intent.getIntExtra("intent_camera_model", INITIAL_VALUE)]

        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(isFirstPage)
            show()
        }

        with(binding) {
            pager.run {
                adapter = pagerAdapter
                // With three pages, keeping up to 2 pages on each side of the current one keeps
                // all three created from any position.
                offscreenPageLimit = 2
                addItemDecoration(PageIndicatorDecoration(context, isAnimated))
                registerOnPageChangeCallback(pageChangeCallback)
            }

            btnBack.setOnClickListener {
                if (pager.getCurrentItem() == 0) {
                    finish()
                } else {
                    pager.setCurrentItem(pager.getCurrentItem() - 1, true)
                }
            }

            btnNext.setOnClickListener {
                when {
                    // With three pages, items 0 and 1 advance and item 2 closes the screen. With
                    // an empty list, getItemCount() - 1 is -1, so neither branch matches and the
                    // tap does nothing.
                    binding.pager.getCurrentItem() < pagerAdapter.getItemCount() - 1 -> {
                        binding.pager.setCurrentItem(binding.pager.getCurrentItem() + 1, true)
                    }
                    binding.pager.getCurrentItem() == pagerAdapter.getItemCount() - 1 -> {
                        finish()
                    }
                }
            }

            // On the last page: the add-camera wizard for this model, in place of this screen.
            connectButton.setOnClickListener {
                startActivitySafely(this@CameraUpgradeInfoActivity, createAddCameraIntent(this@CameraUpgradeInfoActivity, cameraModel))
                finish()
            }
        }

        // When the model is not supported, nothing is submitted and the activity closes before any
        // page is shown.
        if (cameraModel.toDisplayModelFromFamily().upgradeInfo.isSupported) {
            pagerAdapter.submitList(listOf(UpgradeInfoFirstPage, UpgradeInfoSecondPage, UpgradeInfoThirdPage))
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        binding.pager.run {
            // pageChangeCallback was built with this activity, so clearing it and the adapter
            // stops the pager from holding a destroyed instance.
            adapter = null
            unregisterOnPageChangeCallback(pageChangeCallback)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return false
    }
}
