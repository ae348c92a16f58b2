/*
 * Composable that loads an image from a URI through AsyncImage. It uses the URI's last path
 * segment as the content description and passes any load failure, together with the URI, to
 * onImageLoadError.
 */
package app.ui2

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import android.net.Uri
import app.camera.util.AsyncImage
import coil3.request.ImageRequest
import coil3.request.transformations

class AsyncImageContent(
    private val imageMode: Int,
    private val uri: Uri,
    private val modifier: Modifier
) {
    @Composable
    operator fun invoke() {
        // A non-zero mode is applied as a rotation of the loaded image.
        val imageRequest = if(imageMode==0) uri else ImageRequest.Builder(LocalContext.current).data(uri).transformations(RotateCacheKey(imageMode)).build()
        val contentDescription = uri.lastPathSegment
        AsyncImage(
            model = imageRequest, contentDescription = contentDescription,
            modifier = modifier,
            onError = { error -> onImageLoadError(uri, error) },
        )
    }
}
