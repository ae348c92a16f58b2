package app.gallery2

import app.camera.dispatch.CallbackLambda
import app.camera.dispatch.EventCollector
import app.camera.dispatch.ScreenProvider
import app.camera.util.FragmentEffects
import app.ble.ClickActionListener
import app.databinding.GallerySelectionBinding
import app.flow.FunctionAdapter
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.MutableStateFlow

class GallerySelectionDialog(
    private val useDarkTheme: Boolean,
    content: ContentMarker,
    private val viewModel: CallbackLambda,
    private val onSelected: FunctionAdapter
) : BottomSheetDialogFragment() {

    /**
     * Holds the current content, which is collected again each time the view is created.
     */
    private val contentState = MutableStateFlow(content)
    /**
     * Created on first access without locking, so it must only be touched from one thread.
     */
    private val binding: GallerySelectionBinding by lazy(LazyThreadSafetyMode.NONE, ScreenProvider(28, this))

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentEffects.launch(this) {
            // Every content emission is passed to the view through EventCollector.
            contentState.collect(EventCollector<Any?>(21, this@GallerySelectionDialog))
        }
        binding.confirmButton.setOnClickListener(ClickActionListener<Any>(23, this))
    }

    /**
     * The theme is picked from useDarkTheme, which is fixed at construction.
     */
    override fun getTheme() = if (useDarkTheme) {
        R.style.LeicaCamApp_FileTypeSelectDialog_Dark
    } else {
        R.style.LeicaCamApp_FileTypeSelectDialog_Light
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Expands the sheet when it is shown instead of leaving it collapsed.
        dialog.setOnShowListener(BottomSheetShowListener())
        return dialog
    }
}
