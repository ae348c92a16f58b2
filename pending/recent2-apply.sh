set -e
cd "$(dirname "$0")/.."
# Joins the recent connections list (the home's content while no camera is connected) once the
# home screen's chain is in the build (pending/scaffold-apply.sh, pgallery-apply.sh and
# camgallery-apply.sh: ScaffoldViewModel, ScaffoldActivity, CameraGalleryFragment): its files into
# the recent2 list, its test into src/test. Its presenter, adapter and Koin module
# (recentConnectionsModule) are in the build already.
for f in app/camera/connection2/RecentConnectionsFragment.kt app/camera/connection2/ServiceProvider.kt app/camera/connection2/StoreOrAdapterProvider.kt app/camera/connection2/RecentConnectionsCallbacks.kt app/camera/connection2/ToolbarClickListener.kt app/camera/connection2/GridSpacingDecoration.kt app/mvp/Presenter.kt app/mvp/PresenterFragment.kt app/lifecycle/ViewModelLoader.kt app/contracts/ResultContract.kt app/scaffold/content/ContentController.kt app/di/ScopeLookup.kt app/util2/AddCameraIntentKt.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/recent2.txt; else echo "already listed: $f"; fi
done
mkdir -p src/test/kotlin/app/camera/connection2 && cp pending/RecentConnectionsFragmentTest.kt src/test/kotlin/app/camera/connection2/
