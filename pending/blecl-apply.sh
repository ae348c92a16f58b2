set -e
cd "$(dirname "$0")/.."
# Joins the camera's Wi-Fi controller over the Bluetooth LE client (part blecl) once
# app/bluetooth3/ServiceLocator (its logger; pending/pipeline-apply.sh) and StateLogger (its log
# steps; pending/statelog-apply.sh) come in with it (its test takes it from the Koin module that
# pipeline-apply.sh adds to OneLeicaApp): its files into the blecl list, its test into
# src/test. CameraBleClient itself is in the build already.
for f in app/ble/camera/WifiController.kt app/ble/camera/WifiFrequencyMapper.kt app/ble/camera/WifiSwitchLogger.kt app/ble/camera/FrequencyLogAction.kt app/ble/camera/RequestFactory.java app/ble/camera/ResponseMapper.kt app/ble/camera/WifiStateFunctions.kt app/camera/status/WifiState.kt app/camera/status/PowerState.kt app/camera/state/WifiFrequency.kt app/camera/parse/StateParser.kt app/camera/state/WifiCredentials.kt app/util2/LoggerLog.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/blecl.txt; else echo "already listed: $f"; fi
done
mkdir -p src/test/kotlin/app/ble/camera && cp pending/WifiControllerTest.kt src/test/kotlin/app/ble/camera/
