package palette

import androidx.compose.ui.graphics.Color

/** Text and icons drawn over a photo. */
val OnImageColor: Color = Color.White
