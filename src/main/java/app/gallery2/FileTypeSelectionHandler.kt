/*
 * Turns a picker change into a selection for onSelected. Selector 0 takes a chosen photo type and
 * keeps the current video choice; any other selector takes the video toggle and keeps the current
 * main type. PhotoAndVideo is sent when video is on and Photo otherwise, and the call always
 * returns Unit.
 */
package app.gallery2

class FileTypeSelectionHandler(
    private val onSelected: (Any) -> Unit,
    private val content: Content,
    private val selector: Int
) : Function1<Any?, Any?> {
        override operator fun invoke(isSelected: Any?): Any {
            when (selector) {
                0 -> {
                    val photo = isSelected as PhotoFileType
                    onSelected.invoke(
                        if (content.isVideoSelected) PhotoAndVideo(photo) else Photo(
                            photo
                        )
                    )
                }

                else -> {
                    val isSelected = isSelected as Boolean
                    when (isSelected) {
                        true -> {
                            onSelected.invoke(PhotoAndVideo(content.mainSelection))
                        }

                        else -> {
                            onSelected.invoke(Photo(content.mainSelection))
                        }
                    }
                }

            }
            return Unit
        }

    }
