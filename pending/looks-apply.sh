set -e
# The Looks catalog, a Look's details and transfer: they wait on app.connection.ConnectedCameraPublisher
# (SafeStateCollector's constructor) and on the connection's Koin definitions of ConnectionStateSource,
# ConnectionRepository and ConnectedCameraPublisher. Once those are in the build, this lists the files,
# moves the test in and adds looksModule to OneLeicaApp.
cd "$(dirname "$0")/.."
for f in com/evrerex/feature/leicalooks/catalog/LeicaLooksCatalogFragment.kt app/camera/layout/LeicaLooksCatalogViewModel.java app/camera/layout/CatalogLoadContinuation.kt app/camera/layout/CatalogFragmentAction.java app/sync2/LeicaLookRepository.kt app/sync2/SafeStateCollector.kt app/camera/settings3/CameraModelFilter.java app/descriptors/LookGroup.kt app/sync2/LookFlowResult.kt app/camera/dispatch/LooksCatalogScreenContent.kt app/camera/layout/CatalogRefreshContinuation.kt com/evrerex/feature/leicalooks/LooksModule.kt com/evrerex/feature/leicalooks/detail/LeicaLooksDetailFragment.kt app/camera/dispatch/LeicaLooksViewModel.kt app/camera/dispatch/LeicaLooksDetailUiState.kt app/camera/dispatch/LeicaLooksStorageFullUiState.kt app/camera/dispatch/TransferState2.java app/camera/dispatch/TransferSuccessful.java app/camera/dispatch/TransferToAnotherCameraState.kt app/camera/dispatch/TransferToMultipleCamerasState.kt app/camera/dispatch/TransferToSingleCameraState.kt app/camera/dispatch/CameraSupport.java app/camera/dispatch/DeletableLook.kt app/camera/feature/LookDeleter.kt app/camera/dispatch/LazyFactory.kt app/camera/dispatch/PairingStatus.kt app/camera/dispatch/TransferEffects.kt app/camera/dispatch/TransferTimeout.java app/camera/dispatch/NoSupportedCameras.java app/camera/dispatch/TransferToSpecificCamera.java app/camera/dispatch/LookTransferAnalytics.kt app/camera/dispatch/LeicaLooksDetailFragmentArgs.kt app/camera/dispatch/LooksDetailScreenContent.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/looks.txt; else echo "already listed: $f"; fi
done
mkdir -p src/test/kotlin/com/evrerex/feature/leicalooks
cp pending/LeicaLooksEntryActivityTest.kt src/test/kotlin/com/evrerex/feature/leicalooks/
f=src/main/java/com/evrerex/oneleicaapp/OneLeicaApp.kt
grep -q looksModule "$f" || sed -i -e 's/^import com.evrerex.feature.promotion.whatsnew.whatsNewModule$/&\nimport com.evrerex.feature.leicalooks.looksModule/' -e '/^            modules(/s/)$/, looksModule)/' "$f"
