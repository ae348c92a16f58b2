/*
 * Renders one pager page by handing the instruction at that index, together with the text height
 * limit, to SectionHost, which fills the page inside 32 dp horizontal margins.
 */
package app.instructions

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.camera.util.SectionHost
import kotlinx.collections.immutable.ImmutableList

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun PagerScope.InstructionPagerContent(instructions: ImmutableList<InstructionData>, indentedPadding: Dp, page: Int) {
    // page must be a valid index into instructions, or the lookup throws.
    val data = instructions[page]

    SectionHost(
        data,
        indentedPadding,
        Modifier
            .fillMaxSize()
            .padding(horizontal = 32.dp)
    )
}
