package app.gallery6;

import app.gallery4.ConnectionState;

/**
 * Adds no members; GalleryClickListener casts a presenter's view to this type.
 */
public interface GalleryView extends ConnectionState {}
