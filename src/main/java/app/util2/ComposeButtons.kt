/*
 * Builds themed Compose buttons and a few view-system color helpers. The public buttons
 * (DefaultActionButton, TwoLineActionButton, TintedActionButton) pick their colors, border and
 * text presets, then pass them to one of two private Button wrappers. One wrapper shows a single
 * text and the other stacks two. resolveContentColor supplies the transparent-background colors
 * that each button uses unless a caller of DefaultActionButton passes its own. The plain functions
 * read theme attributes, test luminance and blend colors, and the object builds a looping Lottie
 * view and an icon button.
 */
package app.util2

import android.graphics.Color as AndroidColor
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.core.graphics.ColorUtils
import app.ui.screens.CustomNavigationIcon
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.resources.MaterialAttributes
import theme.AppTheme

/**
 * Theme-aware button composables sharing a rounded 6dp shape and a 48dp minimum height.
 *
 * The isSecondary flag of DefaultActionButton adds a 1.5dp border in the theme's outline color.
 */

@Composable
private fun ActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier,
    contentsPadding: PaddingValues,
    buttonColors: ButtonColors,
    enabled: Boolean,
    borderStroke: BorderStroke? = null,
    textStyle: TextStyle
) {
    // defaultMinSize comes after the caller's modifier, so size modifiers the caller sets there
    // win over the 48dp minimum.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(minHeight = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(6.dp),
        colors = buttonColors,
        contentPadding = contentsPadding,
        border = borderStroke,
    ) {
        Text(
            text = text,
            style = textStyle
        )
    }
}


/**
 * Shows primaryText above secondaryText, and only the second line takes userColor.
 */
@Composable
private fun LabeledActionButton(
    primaryText: String,
    secondaryText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    buttonColors: ButtonColors,
    userColor: Color = AppTheme.colors.textSecondary,
    enabled: Boolean = true,
    borderStroke: BorderStroke? = null,
    primaryPreset: TextStyle = AppTheme.typography.presetThree,
    secondaryPreset: TextStyle = AppTheme.typography.presetThree
) {
    // No contentPadding is passed here, so Button's default padding applies, unlike ActionButton
    // which takes it from the caller.
    Button(
        onClick = onClick,
        modifier = modifier
            .heightIn(min = 48.dp),
        enabled = enabled,
        shape = RoundedCornerShape(6.dp),
        colors = buttonColors,
        border = borderStroke,
    ) {
        Column {
            Text(text = primaryText, style = primaryPreset)
            // TwoLineActionButton never passes userColor, so this line always falls back to the
            // theme's textSecondary.
            Text(text = secondaryText, color = userColor, style = secondaryPreset)
        }
    }
}


/**
 * Because isSecondary defaults to true, callers must pass false to get a borderless button.
 */
@Composable
fun DefaultActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    textPreset: TextStyle = AppTheme.typography.presetThree,
    buttonColors: ButtonColors=resolveContentColor(),
    contentsPadding: PaddingValues = PaddingValues(horizontal = 16.dp),
    isSecondary: Boolean = true
)
{
    val borderStroke =if (isSecondary) BorderStroke(1.5.dp, AppTheme.colors.outline) else null
    // Arguments are positional and must match ActionButton's parameter order, with borderStroke
    // before textStyle.
    ActionButton(text, onClick, modifier, contentsPadding, buttonColors, enabled, borderStroke, textPreset)
}

@Composable
fun TwoLineActionButton(
    primaryText: String,
    secondaryText: String,
    onClick: () -> Unit,
    modifier: Modifier,
    enabled: Boolean = true,
    primaryPreset: TextStyle = AppTheme.typography.presetThree,
    secondaryPreset: TextStyle = AppTheme.typography.presetThree
) {

    // Unlike DefaultActionButton, the outline border and colors here are fixed, and callers cannot
    // change them.
    LabeledActionButton(
        primaryText = primaryText,
        secondaryText =secondaryText,
        onClick = onClick,
        primaryPreset = primaryPreset,
        secondaryPreset =secondaryPreset,
        modifier = modifier,
        buttonColors = resolveContentColor(),
        enabled = enabled,
        borderStroke = BorderStroke(1.5.dp, AppTheme.colors.outline)
    )
}

@Composable
fun TintedActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    userColor: Color = AppTheme.colors.primary,
    contentsPadding: PaddingValues = PaddingValues(horizontal = 16.dp),
    textStyle: TextStyle = AppTheme.typography.presetThree,
    enabled: Boolean = true
) {

    // userColor becomes the enabled text color over a transparent background.
    val buttonColors = resolveContentColor(userColor)

    // borderStroke is left at its null default, so this button never draws an outline.
    ActionButton(
        text = text,
        onClick = onClick,
        contentsPadding = contentsPadding,
        modifier = modifier,
        buttonColors = buttonColors,
        enabled = enabled,
        textStyle = textStyle
    )
}

/** Button colors with a transparent background and [baseColor] as the content color. */
@Composable
fun resolveContentColor(baseColor: Color = AppTheme.colors.primary): ButtonColors {
    val theme = AppTheme.colors

    // Disabled content uses theme.disabled whatever baseColor is.
    return ButtonDefaults.buttonColors(
        backgroundColor = Color.Transparent,
        contentColor = baseColor,
        disabledBackgroundColor = Color.Transparent,
        disabledContentColor = theme.disabled,
    )
}

// --- View-system theme helpers ---

/** Resolves a color attribute from the view's context theme; a referenced color resource is loaded from the context. */
fun resolveThemeColor(view: View, @AttrRes attr: Int): Int {
    val context = view.context
    // Throws if the theme does not define attr. The view's class name is passed only to build the
    // error message.
    val value = MaterialAttributes.resolveTypedValueOrThrow(
        view.context,
        attr,
        view.javaClass.canonicalName
    )
    // A nonzero resourceId means the attribute points at a color resource, which must be loaded.
    // Otherwise data already holds the color int.
    return if (value.resourceId != 0) context.getColor(value.resourceId)
    else value.data
}

/**
 * Returns true if [color] is not transparent and has a luminance above 0.5.
 */
fun isLightColor(@ColorInt color: Int): Boolean {
    // Only fully transparent zero is excluded. Other translucent colors are judged by their RGB
    // luminance alone, since calculateLuminance ignores alpha.
    return color != AndroidColor.TRANSPARENT && ColorUtils.calculateLuminance(color) > 0.5
}

/**
 * Composites [baseColor], with its alpha scaled by [alpha], over [color].
 */
fun blendColorWithAlpha(@ColorInt color: Int, alpha: Float, @ColorInt baseColor: Int): Int {
    // Scales baseColor's own alpha. For example, alpha 255 with a factor of 0.5 gives round(127.5)
    // = 128.
    val a = Math.round(AndroidColor.alpha(baseColor) * alpha)
    val translucentBase = ColorUtils.setAlphaComponent(baseColor, a)
    // The translucent base is the foreground and color is the background.
    return ColorUtils.compositeColors(translucentBase, color)
}

object ComposeButtons {
    /** A view that plays the raw Lottie animation resId over and over. */
    fun create(context: android.content.Context, resId: Int): View =
        LottieAnimationView(context).apply {
            setAnimation(resId)
            // Repeats with no limit.
            repeatCount = LottieDrawable.INFINITE
            // Playback starts as soon as the view is built, before the caller attaches it.
            playAnimation()
        }

    /** The custom title's icon as a button. */
    @Composable
    fun CustomNavigationIcon(icon: CustomNavigationIcon, onClick: () -> Unit) {
        IconButton(onClick = onClick) {
            // The description comes from the icon, so accessibility services read whatever the
            // icon carries.
            Icon(icon.icon, contentDescription = icon.contentDescription)
        }
    }
}
