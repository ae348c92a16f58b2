package app.gallery6;

import app.gallery4.ConnectionState;

/**
 * The phone gallery as its presenter drives it; GalleryClickListener casts a presenter's view to
 * this type.
 */
public interface GalleryView extends ConnectionState {
    /** Shows the presenter's items, or what stands in for them, and rebuilds the toolbar. */
    void invalidateToolbar();

    void openItem(String mediaObjectId);

    /** A selection header (GalleryBottomEvent) or the list's title (ToolbarGalleryHeaderState). */
    void showHeader(Object header);

    void showDownloadFinished(int downloadedImages);
}
