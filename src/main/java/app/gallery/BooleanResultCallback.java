/*
 * Callback that receives a gallery bottom action tag together with a boxed Boolean.
 */
package app.gallery;

public interface BooleanResultCallback {

        void onResult(GalleryBottomActionTag tag, Boolean value);
}
