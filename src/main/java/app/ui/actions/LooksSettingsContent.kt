/*
 * Builds composable content lambdas for a looks settings screen: a selectable row with a trailing
 * check mark, a row with a switch, and a card summarising a collection of looks. Each function
 * only captures its arguments and returns a lambda, so the caller decides where the content is
 * composed, and none of them holds state of its own. In both rows the click or toggle modifier
 * comes before height and padding, so the whole padded row is the touch target.
 */
package app.ui.actions

import Kf.c_2
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.theme.LocalAppColors
import app.theme.LocalAppTypography
import app.ui.components.AppSwitch
import app.ui.components.appColors
import app.ui.components.appTypography
import app.ui.looks.LookThumbnailPlaceholder
import app.ui.looks.LookThumbnailStack

/** Clickable row with an icon and a check mark shown while [selected]. */
fun lookRowContent(onClick: () -> Unit, selected: Boolean): @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .clickable { onClick() }
            .height(64.dp)
            .padding(start = 16.dp, end = 24.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The leading icon has no content description, so accessibility services read only the
        // row's text.
        Icon(
            painter = painterResource(2131231120),
            contentDescription = null,
            modifier = Modifier.padding(end = 14.dp),
            tint = LocalAppColors.current.primary,
        )
        Text(
            text = stringResource(2132018750),
            style = LocalAppTypography.current.listItem,
        )
        // The weighted spacer takes all remaining width, which pushes the check mark to the row's
        // end edge.
        Spacer(Modifier.weight(1f))
        // When the row is not selected nothing is drawn here, so the row keeps its fixed 64dp
        // height and leaves the end area empty.
        if (selected) {
            Icon(
                painter = painterResource(2131231025),
                contentDescription = null,
                tint = LocalAppColors.current.secondary,
            )
        }
    }
}

/** Row that toggles as a whole and shows a switch for [checked]. */
fun switchRowContent(onCheckedChange: (Boolean) -> Unit, checked: Boolean): @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .minimumInteractiveComponentSize()
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = stringResource(2132017912),
            color = LocalAppColors.current.primary,
            style = LocalAppTypography.current.switchLabel,
        )
        Spacer(Modifier.weight(1f))
        // With a null handler the switch does not take clicks itself. Taps reach the row's
        // toggleable modifier, which calls onCheckedChange with the flipped value, for example
        // false when checked is true.
        AppSwitch(checked = checked, onCheckedChange = null)
    }
}

/** Card with a looks thumbnail, a title and a subtitle depending on availability and count. */
fun looksCardContent(looks: c_2<*>, isAvailable: Boolean): @Composable () -> Unit = {
    Row(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 66dp box gives the placeholder and the stack the same area, so the text column
        // starts at the same place in both cases.
        Box(
            modifier = Modifier.size(66.dp),
            contentAlignment = Alignment.Center,
        ) {
            // An empty collection shows the placeholder, called with null, instead of a thumbnail
            // stack.
            if (looks.isEmpty()) {
                LookThumbnailPlaceholder(null)
            } else {
                LookThumbnailStack(looks)
            }
        }
        Column(modifier = Modifier.padding(horizontal = 10.dp)) {
            Text(
                text = stringResource(2132017408),
                color = appColors().primary,
                style = appTypography().cardTitle,
            )
            Spacer(Modifier.height(5.dp))
            // Availability is checked first, so an unavailable card shows the unavailable text
            // even when looks exist. Only an available card can show the empty text or a count.
            val subtitle = if (!isAvailable) {
                stringResource(2132017501)
            } else if (looks.isEmpty()) {
                stringResource(2132017407)
            } else {
                // The size is both the plural selector and the format argument. For example, three
                // looks selects the plural form for 3 and inserts 3 into it.
                pluralStringResource(2131886081, looks.size, looks.size)
            }
            Text(
                text = subtitle,
                color = appColors().secondary,
                style = appTypography().cardSubtitle,
            )
        }
    }
}
