package databinding

import com.evrerex.oneleicaapp.resources.widget.GalleryBottomPrimaryActionView
import com.evrerex.oneleicaapp.resources.widget.GalleryBottomSheetSecondaryActionsView

/** View binding of view_gallery_bottom_actions: the primary action and the secondary actions. */
class GalleryBottomActionsBinding(
    val primaryActionView: GalleryBottomPrimaryActionView,
    val secondaryActionsView: GalleryBottomSheetSecondaryActionsView,
)
