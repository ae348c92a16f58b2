package app.gallery2

import app.camera.util.FragmentEffects
import app.databinding.GallerySelectionBinding
import android.app.Dialog
import android.content.DialogInterface
import android.text.format.Formatter
import android.widget.RadioButton
import androidx.core.view.isVisible
import com.evrerex.oneleicaapp.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.flow.MutableStateFlow

/** Every parameter has a default, so the system can re-create the picker with no arguments. */
class GallerySelectionDialog(
    private val useDarkTheme: Boolean = false,
    content: ContentMarker = LoadingContent,
    private val viewModel: () -> Unit = {},
    private val onSelected: (Any) -> Unit = {}
) : BottomSheetDialogFragment() {

    /**
     * Holds the current content, which is collected again each time the view is created.
     */
    val contentState = MutableStateFlow(content)
    /**
     * Created on first access without locking, so it must only be touched from one thread.
     */
    private val binding: GallerySelectionBinding by lazy(LazyThreadSafetyMode.NONE) { GallerySelectionBinding.inflate(layoutInflater) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentEffects.launchOnViewLifecycle(this) {
            // Every content emission is shown.
            contentState.collect { showContent(it) }
        }
        // The choice on screen is confirmed and the picker closes.
        binding.confirmButton.setOnClickListener {
            (contentState.value as? Content)?.let {
                onSelected(OnFileTypesChosen(it.mainSelection, it.isVideoSelected))
                dismiss()
            }
        }
    }

    /** Cancelling the picker ends the whole download. */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel()
    }

    /**
     * One option per photo file type, the videos as a toggle, and the size of what is chosen; a
     * change goes to onSelected, which shows the picker again with it.
     */
    private fun showContent(content: ContentMarker) {
        binding.loading.isVisible = content == LoadingContent
        val options = content as? Content ?: return
        binding.fileTypes.removeAllViews()
        options.selectableFileTypes.filter { it != PhotoFileType.VIDEO }.forEach { type ->
            binding.fileTypes.addView(RadioButton(requireContext()).apply {
                id = View.generateViewId()
                setText(type.labelRes())
                isChecked = type == options.mainSelection
                setOnClickListener { FileTypeSelectionHandler(onSelected, options, 0)(type) }
            })
        }
        binding.includeVideo.isVisible = PhotoFileType.VIDEO in options.selectableFileTypes
        binding.includeVideo.isChecked = options.isVideoSelected
        binding.includeVideo.setOnClickListener { FileTypeSelectionHandler(onSelected, options, 1)(binding.includeVideo.isChecked) }
        binding.size.text = Formatter.formatShortFileSize(requireContext(), options.totalFileSizeBytes)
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
