/*
 * Builds an animated continue screen and offers a forgiving placeholder formatter. The screen
 * holds one boolean that flips to true once after the first composition. Two
 * enterTransitionProgress animations watch it and drive vertical offsets, so the image slides from
 * a screen-height offset to rest in 600 ms and the texts and button in 800 ms. The button passes
 * its click straight to the caller's callback. lenientFormat stands apart: it turns every argument
 * into a string first, then fills %s placeholders in order and appends any extras.
 */
package app.camera.util

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.util2.ComposeButtons
import java.util.logging.Level
import java.util.logging.Logger
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun showContinueScreen(onContinueClicked: () -> Unit, enabled: Boolean = true) {
    val current = LocalConfiguration.current
    val current2 = LocalDensity.current
    // Starts false, so each animation's first target, and therefore its starting value, is the
    // full screen-height offset; remember keeps it across recompositions.
    var showState by remember { mutableStateOf(false) }
    val screenHeight = with(current2) { current.screenHeightDp.toDp().value }
    val animProgress1 = enterTransitionProgress(
        currentSize = screenHeight,
        duration = 600.milliseconds,
        targetState = showState
    )
    // Same start and end values as animProgress1 but slower, so the texts and button trail the
    // image.
    val animProgress2 = enterTransitionProgress(
        currentSize = screenHeight,
        duration = 800.milliseconds,
        targetState = showState
    )
    // Runs once on entering composition; setting the flag retargets both animations to 0, which
    // starts the slide-in.
    LaunchedEffect(Unit) {
        showState = true
    }

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .widthIn(max = 420.dp)
                .fillMaxWidth()
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The weighted spacers above the image and below the subtitle split the free height,
            // centring the text block and pushing the button to the bottom.
            Spacer(modifier = Modifier.weight(1f))
            // The State is read inside the offset lambda, so each animation frame only re-places
            // the image instead of recomposing it.
            Image(
                painter = painterResource(2131231003),
                contentDescription = null,
                modifier = Modifier
                    .padding(bottom = 24.dp)
                    .offset { IntOffset(0, animProgress1.value.roundToInt()) }
            )

            Text(
                text = stringResource(2132018250),
                modifier = Modifier
                    .padding(bottom = 8.dp)
                    .offset { IntOffset(0, animProgress2.value.roundToInt()) },
                color = AppTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.title
            )

            Text(
                text = stringResource(2132018249),
                modifier = Modifier
                    .widthIn(max = 250.dp)
                    .fillMaxWidth()
                    .offset { IntOffset(0, animProgress2.value.roundToInt()) },
                color = AppTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.subtitle
            )
            Spacer(modifier = Modifier.weight(1f))

            ComposeButtons.PrimaryButton(
                stringResource(2132017935),
                onContinueClicked,
                Modifier
                    .widthIn(max = 320.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .padding(bottom = 42.dp)
                    .offset { IntOffset(0, animProgress2.value.roundToInt()) }
            )
        }
    }
}

/**
 * Returns a State that holds currentSize while targetState is false and moves linearly to 0 over
 * duration once it becomes true; for example 600.milliseconds gives a 600 ms tween.
 */
@Composable
fun enterTransitionProgress(
    currentSize: Float,
    duration: Duration,
    targetState: Boolean
): State<Float> =
    animateFloatAsState(
        if (targetState) 0f else currentSize,
        tween(
            durationMillis = duration.inWholeMilliseconds.toInt(),
            easing = LinearEasing
        ),
        label = "enter transition animation progress"
    )

// Replaces each "%s" in the template with the next argument; leftover arguments are appended in square brackets.
fun lenientFormat(template: String, vararg args: Any?): String {
    // The vararg array is overwritten in place with each argument's string form before any
    // substitution happens.
    @Suppress("UNCHECKED_CAST")
    val values = args as Array<Any?>
    for (i in values.indices) {
        val arg = values[i]
        values[i] = if (arg == null) {
            "null"
        } else {
            // If toString throws, the argument becomes "<ClassName@hexIdentityHash threw
            // ExceptionClass>" and a warning is logged, so one bad argument does not abort
            // formatting.
            try {
                arg.toString()
            } catch (e: Exception) {
                val objectToString = arg.javaClass.name + "@" + Integer.toHexString(System.identityHashCode(arg))
                Logger.getLogger("com.google.common.base.Strings")
                    .logp(
                        Level.WARNING, "com.google.common.base.Strings", "lenientToString",
                        "Exception during lenientFormat for $objectToString", e
                    )
                "<" + objectToString + " threw " + e.javaClass.name + ">"
            }
        }
    }
    val builder = StringBuilder(template.length + values.size * 16)
    var templateStart = 0
    var i = 0
    // Consumes placeholders left to right, one per argument, and stops when the template has no
    // more %s; for example ("a=%s b=%s", 1) yields "a=1 b=%s".
    while (i < values.size) {
        val placeholderStart = template.indexOf("%s", templateStart)
        if (placeholderStart == -1) {
            break
        }
        builder.append(template, templateStart, placeholderStart)
        builder.append(values[i])
        i++
        templateStart = placeholderStart + 2
    }
    // Copies whatever follows the last filled placeholder, including any unfilled %s.
    builder.append(template, templateStart, template.length)
    // Arguments left without a placeholder are listed at the end; for example ("x=%s", 1, 2, 3)
    // gives "x=1 [2, 3]".
    if (i < values.size) {
        builder.append(" [")
        builder.append(values[i])
        for (j in i + 1 until values.size) {
            builder.append(", ")
            builder.append(values[j])
        }
        builder.append(']')
    }
    return builder.toString()
}
