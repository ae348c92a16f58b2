/*
 * Shows instruction pages for one camera model and instruction type as a horizontally scrolling
 * list that snaps to single items. The launching Intent carries both values as extras, which
 * createPresenter reads, applying defaults when an extra is absent. The presenter then either
 * passes a list to showInstructions or calls showLoadError. The layout is inflated by LayoutBinder
 * on the first access to binding, which onCreate makes through setContentView. IntentFactory
 * builds the matching Intent.
 */
package com.evrerex.oneleicaapp.connection.hintscreens

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.leica_camera.app.R
import common.ListDividerDecoration
import databinding.InstructionBinding
import instructions.ActivityInstructionView
import instructions.Instruction
import instructions.InstructionAdapter
import instructions.InstructionPresenter
import instructions.InstructionPresenterInitializer
import instructions.InstructionType
import instructions.InstructionView
import net.grandcentrix.libleica.CameraModel
import util.ViewUtils

class InstructionActivity : BaseActivity(), InstructionView {

    /**
     * Inflated once, on first access, without locking, since the NONE mode skips synchronization.
     */
    private val binding: InstructionBinding by lazy(LazyThreadSafetyMode.NONE, LayoutBinder(this))
    lateinit var viewAdapter: InstructionAdapter
    lateinit var cameraModel: CameraModel
    lateinit var instructionType: InstructionType

    override fun createPresenter(): InstructionPresenter {
        // Falls back to CameraModel.UNKNOWN when the extra is absent; a present extra of another
        // type makes the cast throw ClassCastException.
        cameraModel =
            if (intent.hasExtra(EXTRA_CAMERA_MODEL)) {
                intent.extras!!.get(EXTRA_CAMERA_MODEL) as CameraModel
            } else {
                CameraModel.UNKNOWN
            }
        // Without the extra, the screen defaults to the Wi-Fi/BLE instruction set.
        instructionType =
            if (intent.hasExtra(EXTRA_INSTRUCTION_TYPE)) {
                intent.extras!!.get(EXTRA_INSTRUCTION_TYPE) as InstructionType
            } else {
                InstructionType.WIFI_BLE_INSTRUCTION
            }
        val activityView = ActivityInstructionView(this)
        // Reading the lazy delegate in the return statement runs the initializer at once, so the
        // presenter is built here.
        val presenter: InstructionPresenter by lazy(InstructionPresenterInitializer(this, activityView))
        return presenter
    }

    /**
     * Shows a short toast, then closes the screen, because there is nothing to display.
     */
    override fun showLoadError() {
        Toast.makeText(this, "Couldn't load instructions", Toast.LENGTH_SHORT).show()
        // And close
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
        }

        // showInstructions uses this lateinit adapter, so it must not run before onCreate has
        // assigned it.
        viewAdapter = InstructionAdapter()

        // Pages run left to right, and the false argument means the order is not reversed.
        val linearLayoutManager = LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)

        with(binding.recyclerView) {
            layoutManager = linearLayoutManager
            setHasFixedSize(true)
            adapter = viewAdapter
        }

        // Settles each fling so that one page sits centered rather than stopping between pages.
        LinearSnapHelper().attachToRecyclerView(binding.recyclerView)
        binding.recyclerView.addItemDecoration(ListDividerDecoration(binding.recyclerView.context, true))
    }

    override fun showInstructions(instructions: List<Instruction>) {
        // Hands the whole list to the adapter, which displays it.
        viewAdapter.setInstructions(instructions)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return false
    }

    class IntentFactory {
        companion object {
            /**
             * Stores both values under the same keys that createPresenter reads back.
             */
            fun createIntent(context: Context?, cameraModel: CameraModel, instructionType: InstructionType?): Intent {
                val intent = Intent(context, InstructionActivity::class.java).apply {
                    putExtra(EXTRA_CAMERA_MODEL, cameraModel)
                    putExtra(EXTRA_INSTRUCTION_TYPE, instructionType)
                }
                return intent
            }
        }
    }

    /**
     * Serves as the lazy initializer for binding; it inflates the layout without a parent and
     * checks that both required children exist.
     */
    private class LayoutBinder(private val activity: Activity) : () -> InstructionBinding {
        override fun invoke(): InstructionBinding {
            val view = activity.layoutInflater.inflate(R.layout.activity_wifi_instruction, null, false)
            // Tracks which required child view is being looked up, for the error message
            var missingId = R.id.recyclerView
            val recyclerView = ViewUtils.findChildViewById(view, R.id.recyclerView) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.toolbar
                val toolbar = ViewUtils.findChildViewById(view, R.id.toolbar) as Toolbar?
                if (toolbar != null) {
                    // Requires the root view to be a ConstraintLayout, or the cast throws.
                    return InstructionBinding(view as ConstraintLayout, recyclerView, toolbar)
                }
            }
            // Reports the first ID that failed, so if recyclerView is found but toolbar is not,
            // the message names toolbar.
            val resourceName = view.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }

    companion object {
        const val UNSET_CODE = 0
        /**
         * These keys are private and are shared only by IntentFactory and createPresenter.
         */
        private const val EXTRA_CAMERA_MODEL = "camera_model"
        private const val EXTRA_INSTRUCTION_TYPE = "instruction_type"
    }
}
