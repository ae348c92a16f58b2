/*
 * Provides Compose building blocks for settings-style selection lists. SelectableItemList and
 * SingleSelectionList both delegate to ItemListContent; the single-selection form wraps its one
 * item in a set and drops the icon slot. ItemListContent draws one clickable row per item and
 * shows the marker slot only for items that are in the selection set. ItemRow is a separate
 * fixed-height row whose trailing content depends on its selected flag. The small icon composables
 * serve as default slot contents, and getInstructionIconRes maps a model and instruction type to a
 * resource ID.
 */
package app.camera.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.gallery.ui.SettingsItem
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.persistentSetOf

@Composable
fun SelectableItemList(
    selection: ImmutableSet<SettingsItem>,
    items: ImmutableSet<SettingsItem>,
    onItemClicked: (SettingsItem) -> Unit,
    modifier: Modifier = Modifier,
    itemBackground: ComposableSlot = { ItemCheckmark() },
    itemIcon: ComposableSlot = { ItemIcon() },
    verticalItem: ComposableSlot = { ItemVerticalEnd() }
) {
    ItemListContent(
        selection = selection,
        items = items,
        onItemClicked = onItemClicked,
        itemBackground = itemBackground,
        modifier = modifier,
        itemIcon = itemIcon,
        verticalItem = verticalItem,
    )
}

@Composable
fun SingleSelectionList(
    selection: SettingsItem,
    items: ImmutableSet<SettingsItem>,
    onItemClicked: (SettingsItem) -> Unit,
    modifier: Modifier = Modifier,
    itemBackground: ComposableSlot = { ItemCheckmark() },
    verticalItem: ComposableSlot = { ItemVerticalEnd() }
) {
    // persistentSetOf builds a one-element set, so the shared membership check marks exactly this
    // item; itemIcon is null, so the rows get no icon.
    ItemListContent(
        selection = persistentSetOf(selection),
        items = items,
        onItemClicked = onItemClicked,
        itemBackground = itemBackground,
        modifier = modifier,
        itemIcon = null,
        verticalItem = verticalItem,
    )
}

@Composable
fun ItemListContent(
    selection: ImmutableSet<SettingsItem>,
    items: ImmutableSet<SettingsItem>,
    onItemClicked: (SettingsItem) -> Unit,
    itemBackground: ComposableSlot,
    modifier: Modifier,
    itemIcon: ComposableSlot?,
    verticalItem: ComposableSlot
) {
    Surface(modifier = modifier) {
        Column {
            // Rows follow the iteration order of items, and clicking a row reports that item
            // whether or not it is selected.
            items.forEach { item ->
                Row(
                    modifier = Modifier.clickable { onItemClicked(item) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    itemBackground()
                    itemIcon?.invoke()
                    Spacer(modifier = Modifier.weight(1f))
                    // The end marker appears only for items found in selection, so an empty
                    // selection shows no markers.
                    if (item in selection) {
                        verticalItem()
                    }
                }
            }
        }
    }
}

@Composable
fun ItemRow(
    textRes: Int,
    selected: Boolean,
    onItemClicked: () -> Unit,
    background: ComposableSlot,
    modifier: Modifier = Modifier,
    iconDrawable: Int?,
    formatArg: String?,
    secondaryText: String?,
    iconEnd: ComposableSlot?
) {
    Row(
        modifier = modifier
            .clickable(onClick = onItemClicked)
            .height(64.dp)
            .padding(start = 16.dp, end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading icon is drawn only when a drawable ID is given; it is tinted with the
        // secondary text colour and kept 14 dp from the label.
        iconDrawable?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.padding(end = 14.dp),
                tint = AppTheme.colors.textSecondary
            )
        }

        // With formatArg, textRes is used as a format string taking formatArg as its argument; without it,
        // textRes is read plainly.
        Text(
            text = formatArg?.let { stringResource(textRes, it) }
                ?: stringResource(textRes),
            style = AppTheme.typography.body
        )
        secondaryText?.let {
            Text(
                text = it,
                modifier = Modifier.padding(start = 4.dp),
                color = AppTheme.colors.textSecondary,
                style = AppTheme.typography.body
            )
        }
        // The weighted spacer pushes the trailing slot to the row's end edge.
        Spacer(modifier = Modifier.weight(1f))
        // Selected rows show the background slot in the trailing position, while unselected rows
        // show iconEnd, or nothing when it is null.
        if (selected) {
            background()
        } else {
            iconEnd?.invoke()
        }
    }
}
/**
 * Lets slot parameters be declared as composable lambdas that take no arguments and return
 * nothing.
 */
typealias ComposableSlot = @Composable (() -> Unit)

// Returns the string resource that describes the instruction for the given model, or null.
fun getInstructionIconRes(
    model: CameraModel2,
    instructionType: InstructionType
): Int? = when (model) {
    // For CONTINUOUS, only FADE_FILTER and CHANNEL_MIX_FILTER map to a resource; every other type
    // yields null.
    CameraModel2.CONTINUOUS -> when (instructionType) {
        InstructionType.FADE_FILTER -> 2132018013
        InstructionType.CHANNEL_MIX_FILTER -> 2132017264
        else -> null
    }

    else -> when (instructionType) {
        // STEADY_DRIFTING_CLOCK_PIP and STEADY_TICKING_CLOCK_PIP share one resource ID; together
        // with CENTER_CROP, these are the only types mapped for models other than CONTINUOUS.
        InstructionType.STEADY_DRIFTING_CLOCK_PIP, InstructionType.STEADY_TICKING_CLOCK_PIP -> 2132019006
        InstructionType.CENTER_CROP -> 2132019007
        else -> null
    }
}

/**
 * Default content for the verticalItem slot, drawn as an untinted Image.
 */
@Composable
fun ItemVerticalEnd() {
    Image(
        painter = painterResource(2131231246),
        contentDescription = null
    )
}

/**
 * Default content for the itemBackground slot; with no tint given, the Icon uses the current
 * content colour.
 */
@Composable
fun ItemCheckmark() {
    Icon(
        painter = painterResource(2131231247),
        contentDescription = null
    )
}

/**
 * Default content for the itemIcon slot, tinted with the theme's secondary text colour.
 */
@Composable
fun ItemIcon() {
    Icon(
        painter = painterResource(2131231025),
        contentDescription = null,
        tint = AppTheme.colors.textSecondary
    )
}
