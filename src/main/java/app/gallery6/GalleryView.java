package app.gallery6;

import app.gallery4.GalleryBaseView;

/**
 * Adds no members; GalleryClickListener casts a presenter's view to this type.
 */
public interface GalleryView extends GalleryBaseView {}
