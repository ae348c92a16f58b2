/*
 * Draws the gallery body inside a constraints scope. It reads the theme colors and builds a
 * modifier that paints the background, fills the size and blurs by the current progress. It then
 * hands a remembered TabLayoutHost to DefaultSurfaceBox with no bars, drawer or overlay.
 * visibleState and the scope p1 go to the host unread, so only the blur radius reads state here.
 */
package app.albums

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import com.evrerex.mediastore.Media
import common.DefaultSurfaceBox
import composables.ThemedContent
import i0.x_2
import theme.ThemeColors

/**
 * Content of the gallery's BoxWithConstraints: a full-size surface on the theme's
 * background, blurred by [progressState], that hosts the gallery tabs.
 */
internal class GalleryBoxContent(
    private val layoutScope: x_2,
    private val uiState: GalleryUiState,
    private val onMemoriesClick: () -> Unit,
    private val onMediaClick: () -> Unit,
    private val onAlbumClick: () -> Unit,
    private val onPermissionRequest: () -> Unit,
    private val onSettingsClick: () -> Unit,
    private val onAlbumSelected: (AlbumBucket) -> Unit,
    private val onPhotoSelected: (Media) -> Unit,
    private val onRefresh: () -> Unit,
    private val onClose: () -> Unit,
    private val progressState: State<Int>,
    private val visibleState: State<Boolean>
) : (BoxWithConstraintsScope, Composer, Int) -> Unit {

    override fun invoke(p1: BoxWithConstraintsScope, p2: Composer, p3: Int) {
        // dirty records whether the scope p1 changed; when the caller left those bits unset, the
        // composer compares it and sets 4 for changed or 2 for unchanged.
        var dirty = p3
        if ((dirty and 6) == 0) {
            dirty = dirty or if (p2.changed(p1)) 4 else 2
        }
        // The body is skipped only when the masked bits equal 18 (p1 unchanged, low bit clear) and
        // the composer allows skipping.
        if ((dirty and 0x13) == 18 && p2.skipping) {
            p2.skipToGroupEnd()
            return
        }
        val spacing = 16.dp
        p2.startReplaceGroup(-1427093385)
        // Theme colors are read from the composition through ThemedContent.defaultProviders
        // instead of being passed in.
        val themeColors: ThemeColors = p2.consume(ThemedContent.defaultProviders)
        p2.endReplaceGroup()
        var modifier1: Modifier = Modifier

        // Opaque background in the theme's color
        val modifier2 = modifier1.background(themeColors.background, RectangleShape)
        modifier1 = modifier2
        val outerBoxModifier = modifier1.fillMaxSize()
        // Reading progressState during composition ties the blur to it: a value of 8 gives an 8.dp
        // radius, and 0 a zero radius.
        val progress = progressState.value
        val blurredModifier = outerBoxModifier.blur(progress.dp)

        // Remembered tab content, rebuilt when the state, a callback or the scope changes
        p2.startReplaceGroup(-1224400529)
        // uiState is compared by instance and the callbacks by equality, so an equal but new
        // uiState object still rebuilds the host.
        val invalid = p2.changedInstance(uiState) or p2.changed(onMemoriesClick) or p2.changed(onMediaClick) or
            p2.changed(onAlbumClick) or p2.changed(onPermissionRequest) or p2.changed(onSettingsClick) or
            ((dirty and 0xe) == 4) or p2.changed(onAlbumSelected) or p2.changed(onPhotoSelected) or
            p2.changed(onRefresh) or p2.changed(onClose)
        var remembered = p2.rememberedValue()
        if (invalid || remembered === Composer.Empty) {
            remembered = TabLayoutHost(
                uiState,
                spacing,
                onMemoriesClick,
                onMediaClick,
                onAlbumClick,
                onPermissionRequest,
                onSettingsClick,
                visibleState,
                p1,
                onAlbumSelected,
                onPhotoSelected,
                onRefresh,
                onClose
            )
            p2.updateRememberedValue(remembered)
        }
        // The cast holds because this group's slot only ever receives a TabLayoutHost.
        val content = remembered as TabLayoutHost
        p2.endReplaceGroup()
        // Every bar, drawer and floating slot is null, so the surface shows only the tab content.
        DefaultSurfaceBox(
            modifier = blurredModifier,
            scope = layoutScope,
            topBar = null,
            bottomBar = null,
            drawerContent = null,
            floatingBottomControls = null,
            directionalOverlay = false,
            content = content
        )
    }
}
