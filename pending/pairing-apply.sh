set -e
cd "$(dirname "$0")/.."
# Joins the pairing pop-up's manager once app/bluetooth3/ServiceLocator (part ble) and the scan
# mapping (MultiStepFunction, part msf) are in the build: its files into the pairing list, its Koin
# module into OneLeicaApp, its test into src/test. ServiceLocator's scan is called scan(Boolean) by
# both its callers (FlowSource, bluetooth/advertising/PermissionAwareDiscovery): its one definition takes that name.
sed -i 's/public final Observable createRepository(boolean allowDuplicates)/public final Observable scan(boolean allowDuplicates)/' src/main/java/app/bluetooth3/ServiceLocator.java
for f in app/bluetooth/BluetoothStateManager.kt app/bluetooth/BluetoothStateMonitor.kt app/bluetooth/PairingPopupSteps.kt app/bluetooth/PairingPopupFlow.kt app/bluetooth/PairingPopupStart.kt app/bluetooth/FlowSource.kt app/bluetooth/PairingFilterFlow.kt app/bluetooth/PairingPopupCamera.kt app/bluetooth/PairingPopupState.kt app/bluetooth/AddItemsContinuation.kt app/errors/ErrorStateProvider.kt app/state/ErrorState.kt com/evrerex/feature/pairingpopup/PairingPopupModule.kt com/evrerex/bluetooth/ble/domain/AdvertisementData.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/pairing.txt; else echo "already listed: $f"; fi
done
sed -i 's/modules(applicationModule, /modules(applicationModule, pairingPopupModule, /; s/^import org.koin.dsl.module$/import org.koin.dsl.module\nimport com.evrerex.feature.pairingpopup.pairingPopupModule/' src/main/java/com/evrerex/oneleicaapp/OneLeicaApp.kt
mkdir -p src/test/kotlin/app/bluetooth && cp pending/PairingPopupManagerTest.kt src/test/kotlin/app/bluetooth/
