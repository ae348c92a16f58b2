package app.presenter

import app.base.BasePresenter
import app.gallery6.GalleryView

/** Runs the update on the presenter's phone gallery view, now or once a view is attached. */
fun <V> BasePresenter<V>.updateGalleryFragment(update: (GalleryView) -> Unit) = sendToView { update(it as GalleryView) }
