set -e
cd "$(dirname "$0")/.."
# Joins the print camera's Bluetooth LE session, QualaraDeviceCommands (part statelog), once the
# camera's Bluetooth LE client (pending/blecl-apply.sh) and app/bluetooth3/ServiceLocator (the
# session's logger, as WifiController's) are in the build: its files into the statelog list, its
# test into src/test. StateLogger comes in with WifiController (pending/blecl-apply.sh), whose log
# steps are its kinds 0, 4, 11 and 12.
for f in app/ble/camera/StateLogger.kt app/ble/camera/QualaraDeviceCommands.kt app/ble/camera/WifiInfoLogger.kt app/ble/camera/BssidMapper.kt app/ble/camera/TimeInfoLogger.kt app/util2/LoggerLog.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/statelog.txt; else echo "already listed: $f"; fi
done
mkdir -p src/test/kotlin/app/ble/camera && cp pending/QualaraDeviceCommandsTest.kt src/test/kotlin/app/ble/camera/
