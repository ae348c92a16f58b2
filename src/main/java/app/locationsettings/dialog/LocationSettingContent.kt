package app.locationsettings.dialog

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.camera.util.SelectionListUi
import app.ui.ActionHeader
import app.ui.BottomSpacer
import kotlinx.collections.immutable.toImmutableList

/**
 * Lays out a column with an action header, a single-choice list of every LocationState and a
 * bottom spacer. The enabled flag picks which state shows as selected, and a pick goes through
 * ActionCallbackAdapter id 0, so onSelected receives true only for Enabled. Because remember is
 * keyed on onSelected, one adapter is kept until that lambda changes.
 */
@Composable
fun LocationSettingContent(
    onAction: () -> Unit,
    enabled: Boolean,
    onSelected: (Any?) -> Any?,
) = Column(
    modifier = androidx.compose.foundation.layout.a_2.f(
        Modifier,
        h0.c_2.c(h0.M_2(h0.b_2.e().k, h0.c_2.g or 0x20)),
    ),
    verticalArrangement = h0.j_2.c,
    horizontalAlignment = H0.b_2.p,
) {
    ActionHeader(onAction, null)
    SelectionListUi(
        selected = if (enabled) LocationState.Enabled else LocationState.Disabled,
        items = LocationState.entries.toImmutableList(),
        onSelect = remember(onSelected) { ActionCallbackAdapter(onSelected, 0) },
        optionPrefix = LocationSettingComposables.optionContent,
    )
    BottomSpacer()
}
