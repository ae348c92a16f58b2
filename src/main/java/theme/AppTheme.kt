/*
 * Holds one shared instance of the colour set and one of the text style set. Their constructor
 * defaults carry the app's values, and LocalAppColors and LocalAppTypography give these instances
 * to composables.
 */
package theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The app's Compose colours and text styles.
 */
object AppTheme {
    val colors = Colors()
    val typography = Typography()

    /**
     * Every colour has a default, so Colors() gives the app's scheme. secondaryText and
     * textSecondary are the same grey, and textPrimary and contentColor the same near-black.
     */
    class Colors(
        val primary: Color = Color(0xFFC8102E),
        val onPrimary: Color = Color.White,
        val secondaryText: Color = Color(0xFF5F5F5F),
        val textSecondary: Color = Color(0xFF5F5F5F),
        val outline: Color = Color(0xFF8A8A8A),
        val disabled: Color = Color(0xFFBDBDBD),
        val textPrimary: Color = Color(0xFF1A1A1A),
        val surface: Color = Color(0xFFF2F2F2),
        val background: Color = Color.White,
        val contentColor: Color = Color(0xFF1A1A1A),
        val buttonBackground: Color = Color(0xFF333333),
        val onButton: Color = Color.White,
    )

    /**
     * Sizes run from 12 sp for label and caption up to 32 sp for headline. body and presetThree
     * are both 16 sp and differ only in weight.
     */
    class Typography(
        val title: TextStyle = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.SemiBold),
        val body: TextStyle = TextStyle(fontSize = 16.sp),
        val presetThree: TextStyle = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Medium),
        val headline: TextStyle = TextStyle(fontSize = 32.sp, fontWeight = FontWeight.Bold),
        val label: TextStyle = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium),
        val button: TextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium),
        val caption: TextStyle = TextStyle(fontSize = 12.sp),
    )
}
