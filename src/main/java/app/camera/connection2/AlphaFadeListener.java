/*
 * Fades a header overlay as an AppBarLayout scrolls, and marks the owning screen ready only while
 * the bar is fully expanded. The kind given at construction decides how owner and binding are
 * cast: 0 pairs RecentConnectionsFragment with RecentConnectionsBinding, and any other value pairs
 * CameraGalleryFragment with FragmentCameraGalleryBinding. A mismatched pair throws
 * ClassCastException on the first offset change.
 */
package app.camera.connection2;

import app.base.BaseFragment;
import app.gallery5.CameraGalleryFragment;

import com.evrerex.oneleicaapp.databinding.FragmentCameraGalleryBinding;
import app.databinding.RecentConnectionsBinding;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

public final class AlphaFadeListener implements AppBarLayout.OnOffsetChangedListener {
    public final int kind;
    public final BaseFragment owner;
    public final ViewBinding view;

    public AlphaFadeListener(BaseFragment owner, ViewBinding binding, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = binding;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        float alpha;
        ViewBinding viewBinding = this.view;
        boolean atTop = false;
        switch (this.kind) {
            case 0:
                RecentConnectionsFragment.Companion recentCompanion = RecentConnectionsFragment.Companion;
                RecentConnectionsFragment recentConnectionFragment = (RecentConnectionsFragment) this.owner;
                boolean recentAtTop = offset == 0;
                recentConnectionFragment.setReady(recentAtTop);
                RecentConnectionsBinding recentBinding = (RecentConnectionsBinding) viewBinding;
                alpha = 1;
                // AppBarLayout reports 0 when expanded and negative offsets as it collapses, so
                // alpha = 1 + offset / headerHeight * 3.5. With a 400 px header and offset -40,
                // the ratio is -0.1, which gives alpha 0.65.
                float ratio = (float) offset / recentBinding.getHeader().getHeight();
                float scaled = ratio * 3.5F;
                alpha = alpha + scaled;
                recentBinding.getFadingView().setAlpha(alpha);
                break;
            default:
                CameraGalleryFragment.Companion companion = CameraGalleryFragment.Companion;
                CameraGalleryFragment cameraGalleryFragment = (CameraGalleryFragment) this.owner;
                // Same readiness rule and fade formula as kind 0, applied to the gallery fragment
                // and its binding.
                atTop = offset == 0;
                cameraGalleryFragment.isViewReady = atTop;
                FragmentCameraGalleryBinding binding = (FragmentCameraGalleryBinding) viewBinding;
                alpha = 1;
                alpha = alpha + ((float) offset / binding.header.getHeight()) * 3.5F;
                binding.fadingView.setAlpha(alpha);
        }
    }
}
