package app.databinding

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrerex.oneleicaapp.resources.widget.DownloadProgressHeaderView

/** View binding of fragment_phone_gallery, the phone gallery in the home screen's bottom sheet. */
class FragmentValleTixBinding(
    val downloadProgressHeader: DownloadProgressHeaderView,
    val errorButton: Button,
    val errorView: ConstraintLayout,
    val emptyView: ConstraintLayout,
    val galleryList: RecyclerView,
    val grantPermissionButton: Button,
    val errorMessage: TextView,
    val permissionView: ConstraintLayout,
    val selectionModeInfo: SelectionModeInfoBinding,
    val toolbar: Toolbar,
)
