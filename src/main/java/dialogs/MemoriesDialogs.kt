package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.evrerex.feature.qualara.R

/** A dialog: its text, the button that answers it and optionally one that declines. */
@Composable
fun Dialog(
    onDismissRequest: () -> Unit,
    confirmButton: @Composable () -> Unit,
    dismissButton: (@Composable () -> Unit)?,
    text: @Composable () -> Unit,
    title: (@Composable () -> Unit)?,
    containerColor: Color,
    iconContentColor: Color,
    icon: (@Composable () -> Unit)?,
) = AlertDialog(
    onDismissRequest, confirmButton, dismissButton = dismissButton, icon = icon, title = title, text = text,
    containerColor = containerColor, iconContentColor = iconContentColor,
)

/** The button that answers a dialog. */
@Composable
fun DismissButton(onClick: () -> Unit) = TextButton(onClick) { Text(stringResource(R.string.delete_gallery)) }

/** The question before a memory is deleted. */
@Composable
fun MemoriesDialogText() = Text(stringResource(R.string.memories_delete_question))
