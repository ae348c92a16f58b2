/*
 * Draws the camera's Looks as a column of tappable rows, each with its icon, its name and, when
 * marked, a check at the end. The two Items overloads differ only in the predicate that marks a
 * row: membership in the removal selection or equality with the current selection. Both compare a
 * SelectedItemHolder built from the look. A tap only hands a new holder to the caller, which owns
 * the selection.
 */
package app.camera.util

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.camera2.LookBase
import app.ui.actions.SelectedItemHolder
import app.ui.actions.SelectionItem
import kotlinx.collections.immutable.ImmutableSet

/** The camera's Looks, each marked while it is picked for removal. */
@Composable
fun Items(looks: ImmutableSet<*>, selectionForRemoval: ImmutableSet<*>, onLookClicked: (SelectionItem) -> Unit) =
    LookRows(looks, { SelectedItemHolder(it) in selectionForRemoval }, onLookClicked)

/** The camera's Looks, the active one marked. */
@Composable
fun Items(looks: ImmutableSet<*>, selection: SelectionItem, onLookClicked: (SelectionItem) -> Unit) =
    LookRows(looks, { SelectedItemHolder(it) == selection }, onLookClicked)

/**
 * The clickable comes before the padding in the row's modifier, so the whole 64 dp row, padding
 * included, takes the tap.
 */
@Composable
private fun LookRows(looks: ImmutableSet<*>, marked: (LookBase) -> Boolean, onLookClicked: (SelectionItem) -> Unit) {
    Column {
        // The sets are untyped, so any entry that is not a LookBase is skipped without a row. The
        // rows follow the set's iteration order.
        looks.filterIsInstance<LookBase>().forEach { look ->
            Row(
                modifier = Modifier.fillMaxWidth().height(64.dp).clickable { onLookClicked(SelectedItemHolder(look)) }.padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(painterResource(look.iconResId), contentDescription = null, modifier = Modifier.padding(end = 14.dp))
                Text(stringResource(look.nameStringResId))
                // The weighted spacer takes the row's free width, pushing the check to the end
                // edge.
                Spacer(Modifier.weight(1f))
                if (marked(look)) Icon(Icons.Filled.Check, contentDescription = null)
            }
        }
    }
}
