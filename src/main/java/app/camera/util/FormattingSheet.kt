/*
 * Builds the bottom-sheet cards used around formatting: a prompt with Cancel and OK buttons, a
 * title-only card, an empty placeholder, a plain-text card, and a full sheet that hosts
 * FormattingSheetContent. Every card variant goes through showCard, which hands its modifier and
 * content to ModalBottomSheetContent.show, so each card's size is set by the modifier its caller
 * builds. The full sheet instead wraps its content in a Surface with inset-aware padding and
 * rounded corners. The functions hold no state of their own; they only forward click lambdas and
 * read the text or FormattingState they are given.
 */
package app.camera.util

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.camera.format.FormattingSheetContent
import app.camera.format.FormattingState
import app.theme.AppTheme
import app.ui.Dimens
import app.util2.ModalBottomSheetContent

object FormattingSheet {
    @Composable
    fun showFormatButtons(
        text: String,
        onFormatClicked: () -> Unit,
        onCancelClicked: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        // defaultMinSize lets this card grow past 220dp when the text wraps, unlike the other card
        // helpers, which fix the height at exactly 220dp.
        showCard(
            modifier = modifier
                .defaultMinSize(minHeight = 220.dp)
                .fillMaxWidth(),
            content = {
                Column {
                    Text(text = text)
                    // Cancel is placed before OK, and both labels come from platform string
                    // resources, so they follow the device language.
                    Row {
                        TextButton(onClick = onCancelClicked) {
                            Text(text = stringResource(android.R.string.cancel))
                        }
                        TextButton(onClick = onFormatClicked) {
                            Text(text = stringResource(android.R.string.ok))
                        }
                    }
                }
            }
        )
    }

    @Composable
    fun showTitleText(
        text: String,
        modifier: Modifier = Modifier
    ) {
        // The text uses h6 typography here, while showTitledSheet renders its text in the default
        // style at the same fixed size.
        showCard(
            modifier = modifier
                .height(220.dp)
                .fillMaxWidth(),
            content = {
                Text(
                    text = text,
                    style = MaterialTheme.typography.h6
                )
            }
        )
    }

    @Composable
    fun showFormattingSheet(
        formattingState: FormattingState,
        onFormatClicked: () -> Unit,
        onCancelClicked: () -> Unit
    ) {
        // Both corner sizes target the same Dimens.sheetCornerRadius, so they animate only when
        // that value differs between compositions; otherwise they hold it and all four corners
        // match.
        val topCorners by animateDpAsState(
            targetValue = Dimens.sheetCornerRadius,
            label = "Sheet top corner animation"
        )
        val bottomCorners by animateDpAsState(
            targetValue = Dimens.sheetCornerRadius,
            label = "Sheet bottom corner animation"
        )
        val shape = RoundedCornerShape(
            topStart = topCorners,
            topEnd = topCorners,
            bottomEnd = bottomCorners,
            bottomStart = bottomCorners
        )

        // The insets are applied before sheetPadding, so the sheet keeps its own margin beyond the
        // system bars and cutouts on the sides and bottom; the top is left out. The transparent
        // color leaves the background to the content, and the shape still clips it.
        Surface(
            modifier = Modifier
                .padding(
                    WindowInsets.safeDrawing
                        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                        .asPaddingValues()
                )
                .padding(Dimens.sheetPadding),
            shape = shape,
            color = Color.Transparent,
            contentColor = contentColorFor(AppTheme.colors.background)
        ) {
            FormattingSheetContent(formattingState, onFormatClicked, onCancelClicked)
        }
    }

    @Composable
    fun showCard(
        modifier: Modifier,
        content: @Composable () -> Unit
    ) {
        // This is the single path every card variant takes, so a change here affects all four
        // cards but not showFormattingSheet.
        ModalBottomSheetContent.show(
            modifier = modifier,
            content = { content() }
        )
    }

    @Composable
    fun showEmptySheet(
        modifier: Modifier = Modifier
    ) {
        // Empty content at the same fixed 220dp height gives a placeholder the same size as the
        // title cards.
        showCard(
            modifier = modifier
                .height(220.dp)
                .fillMaxWidth(),
            content = { }
        )
    }

    @Composable
    fun showTitledSheet(
        text: String,
        modifier: Modifier = Modifier
    ) {
        showCard(
            modifier = modifier
                .height(220.dp)
                .fillMaxWidth(),
            content = {
                Text(text = text)
            }
        )
    }
}
