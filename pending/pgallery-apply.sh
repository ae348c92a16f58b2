set -e
cd "$(dirname "$0")/.."
# Joins the phone gallery sheet (the home's bottom sheet) once the home screen's chain is in the
# build (pending/scaffold-apply.sh): its files into the pgallery list, its Koin modules into
# OneLeicaApp, its test into src/test.
for f in com/evrerex/oneleicaapp/resources/widget/DownloadProgressHeaderView.kt databinding/DownloadProgressHeaderBinding.kt app/gallery/ConnectionProcessHelper.kt app/gallery/DownloadProgress.java app/gallery/FinishedState.java app/databinding/FragmentValleTixBinding.kt app/databinding/SelectionModeInfoBinding.kt app/gallery4/GalleryViews.kt app/gallery4/GalleryHeaders.kt app/gallery6/GalleryBindingFunction.kt app/gallery6/ValleTixFragment.kt app/gallery6/GallerySelectionPresenter.kt app/gallery6/GalleryView.java app/gallery6/ServiceProvider.kt app/gallery6/GalleryLambdas.java app/gallery6/PermissionCallback.kt app/gallery6/PermissionState.kt app/gallery6/GallerySelectionState.kt app/gallery6/PhoneGalleryModule.kt app/dialog/SystemNotificationSink.java app/presenter/GalleryViewUpdates.kt resources/StringResource.java; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/pgallery.txt; else echo "already listed: $f"; fi
done
mkdir -p src/test/kotlin/app/gallery6 && cp pending/PhoneGallerySheetTest.kt src/test/kotlin/app/gallery6/
sed -i 's/galleryFilterModule, /galleryFilterModule, phoneGalleryModule, /; s/^import filter.galleryFilterModule$/import filter.galleryFilterModule\nimport app.gallery6.phoneGalleryModule/' src/main/java/com/evrerex/oneleicaapp/OneLeicaApp.kt
