set -e
cd "$(dirname "$0")/.."
# Joins the home's camera gallery (CameraGalleryFragment, which ScaffoldPresenter adds as the home's
# content while a camera is connected) once the home's chain (pending/scaffold-apply.sh: its
# ScaffoldViewModel) and the pairing pop-up's manager (pending/pairing-apply.sh: BluetoothStateManager,
# which the view model starts) are in the build: its files into the camgallery list, its test (the
# presenter's tests and the fragment's grid) in place of the presenter's test. The app bar's offset
# listener (app/camera/connection2/AlphaFadeListener.java) serves it and the recent connections
# list: apply it with pending/recent2-apply.sh.
for f in app/actions/PendingAction.kt app/callbacks/Callback.kt app/camera/RxConsumer.kt app/common/ScopedProvider.kt app/details/DetailsFunctions.kt app/download/CameraDownloadHandler.kt app/download/DownloadHandler.kt app/gallery/BaseGalleryFragment.kt app/gallery/GalleryHeader.kt app/gallery/GalleryScreen.kt app/gallery/GalleryViews.kt app/gallery/SelectionEvents.kt app/gallery/list/GalleryScrollListener.kt app/gallery5/CameraGalleryFragment.kt app/gallery5/CameraGalleryHeader.kt app/gallery5/FragmentAction.kt app/gallery5/FragmentClickListener.kt app/gallery5/FragmentDependency.kt app/gallery5/GalleryEventCollector.kt app/gallery5/GalleryStateCollector.kt app/metrics/MetricsCompletion.kt app/mvp/MvpPresenter.kt app/scaffold/ScaffoldAction.kt app/screen/ToolbarConfig.kt app/screen/ToolbarTheme.kt app/scroll/ScrollListenerHost.kt app/share/DownloadShareDialog.kt app/stats/ThumbnailStats.kt app/thumbnails/ThumbnailLoadedHandler.kt app/thumbnails/ThumbnailLoadingTracker.kt app/toolbar/FragmentToolbarConfig.kt app/tracking/CameraGalleryAnalytics.kt app/tracking/GalleryAnalytics.kt app/util/CameraModels.kt app/util/RepeatWhileStarted.kt app/util2/PrimaryButton.kt com/evrerex/oneleicaapp/databinding/FragmentCameraGalleryBinding.kt com/evrerex/oneleicaapp/resources/widget/DisableAppBarBehavior.kt ; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/camgallery.txt; else echo "already listed: $f"; fi
done
git mv src/test/kotlin/app/gallery5/CameraGalleryPresenterTest.kt src/test/kotlin/app/gallery5/CameraGalleryTest.kt
cp pending/CameraGalleryTest.kt src/test/kotlin/app/gallery5/CameraGalleryTest.kt
