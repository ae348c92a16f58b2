set -e
cd "$(dirname "$0")/.."
# Joins the camera's Bluetooth LE client (part blecl) once app/scan/ScanManager (CameraBleClient stops
# the scan through it) and app/bluetooth3/ServiceLocator (WifiController's logger) are in the build:
# its files into the blecl list, its test into src/test.
for f in app/ble/camera/CameraBleClient.kt app/ble/camera/GattCharacteristicMapper.kt app/ble/camera/UuidDescriptorMapper.kt app/ble/camera/ResponseMapper.kt app/ble/camera/RequestFactory.java app/ble/camera/WifiController.kt app/ble/camera/WifiFrequencyMapper.kt app/ble/camera/WifiStateFunctions.kt app/ble/camera/WifiSwitchLogger.kt app/ble/camera/FrequencyLogAction.kt app/prileza/ServicePair.java app/prileza/BondingErrorMapper.kt app/retry/RetryPolicy.kt app/camera/status/WifiState.kt app/camera/status/PowerState.kt app/camera/state/WifiFrequency.kt app/camera/parse/StateParser.kt app/format/ByteFormat.kt app/util2/LoggerLog.kt app/camera/state/WifiCredentials.kt app/wifi2/WifiScanTimeouts.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/blecl.txt; else echo "already listed: $f"; fi
done
mkdir -p src/test/kotlin/app/ble/camera && cp pending/CameraBleClientTest.kt src/test/kotlin/app/ble/camera/
