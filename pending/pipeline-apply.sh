set -e
cd "$(dirname "$0")/.."
# Joins the connector pipeline together with pending/blecl-apply.sh and pending/statelog-apply.sh (part
# blecl's CameraBleClient waits on this ServiceLocator, and this on it and statelog's QualaraDeviceCommands:
# the three lists go in at once; together they compile):
# ServiceLocator with its two connectors, their steps, and DependencyModule.module (the locator,
# CameraConnectionController as ConnectionManager, the scan stack and both connectors) into OneLeicaApp.
for f in app/pipeline/ProprietaryConnector.kt app/pipeline/ConnectSupplier2.kt app/pipeline/PairSupplier.kt app/pipeline/CameraRequestMapper.kt app/pipeline/CameraSessionMapper.kt app/pipeline/CheckStateConnector.kt app/pipeline/ConnectErrorHandler.kt app/pipeline/PairErrorHandler.kt app/pipeline/RevisionConsumer.kt app/pipeline/NativeConnector.kt app/pipeline/LazyProvider.kt app/pipeline/ErrorFlatMapper.kt app/pipeline/SessionStateHandler.kt app/pipeline/PairSupplierStep.kt app/pipeline/RequestFactory.java app/pipeline/ToggleRunnable.java app/bluetooth3/ServiceLocator.java app/bluetooth3/ServiceResolver.kt app/di2/DependencyModule.kt com/evrerex/oneleicaapp/connection/CameraConnectionController.kt app/prileza/AdvertisementObserver.kt app/prileza/CameraDependencies.kt app/rx/SubjectAction.kt app/keys/StoredKeyAction.kt app/pairing/SubscriptionHelper.kt app/util2/Connect.kt app/camera/state/SelectionType.kt app/camera/state/ErrorState.kt app/camera/state/DateTimeSync.kt com/evrerex/bluetooth/ble/UnsupportedOperation.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/pipeline.txt; else echo "already listed: $f"; fi
done
sed -i 's/modules(applicationModule, /modules(applicationModule, DependencyModule.module, /; s/^import org.koin.dsl.module$/import org.koin.dsl.module\nimport app.di2.DependencyModule/' src/main/java/com/evrerex/oneleicaapp/OneLeicaApp.kt
mkdir -p src/test/kotlin/app/bluetooth3 && cp pending/ServiceLocatorTest.kt src/test/kotlin/app/bluetooth3/
