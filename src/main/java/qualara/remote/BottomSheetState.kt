package qualara.remote

/** The remote screen's bottom sheet: whether it is shown. */
abstract class BottomSheetState(val isVisible: Boolean)
