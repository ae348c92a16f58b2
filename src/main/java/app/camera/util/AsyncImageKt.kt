/*
 * Composable that shows an image through a Coil request. It turns the model's value into an
 * ImageRequest that carries a size resolver, rejects request shapes the painter cannot handle, and
 * then lays out an empty node. The ContentPainterElement modifier on that node does the loading
 * and drawing. The request is kept with remember, so recomposing with the same data and resolver
 * reuses the same instance. The model also supplies the image loader and equality delegate handed
 * to the element.
 */
package app.camera.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalInspectionMode
import app.compose.preview.LocalPreviewHandler
import app.compose.state.MinConstraintsMeasurePolicy
import app.compose.state.ValueKey
import app.compose.state.rememberSizeResolver
import app.compose.state.unsupportedData
import app.locationsettings.dialog.ActionCallbackAdapter
import coil3.compose.AsyncImagePainter
import coil3.compose.internal.ContentPainterElement
import coil3.request.ImageRequest
import coil3.request.lifecycle

@Composable
fun AsyncImage(
    model: ValueKey,
    contentDescription: String?,
    modifier: Modifier,
    transform: (AsyncImagePainter.State) -> AsyncImagePainter.State,
    onState: ActionCallbackAdapter?,
    alignment: Alignment,
    contentScale: ContentScale,
) {
    // Attach a remembered size resolver unless the request already defines one
    val data = model.value
    // A request that already has its own size resolver is used as it is; any other request or raw
    // data gets a resolver derived from contentScale, so the loaded size follows the layout.
    val request = if (data is ImageRequest) {
        if (data.defined.sizeResolver != null) {
            data
        } else {
            val sizeResolver = rememberSizeResolver(contentScale)
            remember(data, sizeResolver) {
                data.newBuilder().size(sizeResolver).build()
            }
        }
    } else {
        val context = LocalContext.current
        val sizeResolver = rememberSizeResolver(contentScale)
        // Context is part of the remember key because the builder needs it; a new context rebuilds
        // the request.
        remember(context, data, sizeResolver) {
            ImageRequest.Builder(context).data(data).size(sizeResolver).build()
        }
    }

    val requestData = request.data
    if (requestData is ImageRequest.Builder) {
        throw IllegalArgumentException("Unsupported type: ImageRequest.Builder. Did you forget to call ImageRequest.Builder.build()?")
    }
    // These three types are passed to unsupportedData instead of being used as request data.
    if (requestData is ImageBitmap) {
        unsupportedData("ImageBitmap")
    }
    if (requestData is ImageVector) {
        unsupportedData("ImageVector")
    }
    if (requestData is Painter) {
        unsupportedData("Painter")
    }
    // The element handles delivery of the result and lifecycle itself, so a request carrying its
    // own target or lifecycle is refused with IllegalArgumentException.
    if (request.target != null) {
        throw IllegalArgumentException("request.target must be null.")
    }
    if (request.lifecycle != null) {
        throw IllegalArgumentException("request.lifecycle must be null.")
    }

    // The preview handler is read only in inspection mode; outside it, null is passed.
    val previewHandler = if (LocalInspectionMode.current) LocalPreviewHandler.current else null
    Layout(
        modifier = modifier.then(
            ContentPainterElement(
                request,
                model.imageLoader,
                model.equalityDelegate,
                transform,
                onState,
                alignment,
                contentScale,
                previewHandler,
                contentDescription,
            )
        ),
        measurePolicy = MinConstraintsMeasurePolicy,
    )
}
