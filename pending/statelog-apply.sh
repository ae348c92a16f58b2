set -e
cd "$(dirname "$0")/.."
# Joins the print camera's Bluetooth LE session, QualaraDeviceCommands (part statelog), once the
# camera's Bluetooth LE client (pending/blecl-apply.sh) and app/bluetooth3/ServiceLocator (the
# session's logger, as WifiController's) are in the build: its files into the statelog list, its
# test into src/test. WifiController's log steps are StateLogger's kinds 0, 4, 11 and 12 (the first
# commit calls it AuthorizationRequest there): they log through it.
for f in app/ble/camera/StateLogger.kt app/ble/camera/QualaraDeviceCommands.kt app/ble/camera/WifiInfoLogger.kt app/ble/camera/BssidMapper.kt app/ble/camera/TimeInfoLogger.kt app/util2/LoggerLog.kt; do
  if ! grep -qx "$f" buildset/*.txt; then echo "$f" >> buildset/statelog.txt; else echo "already listed: $f"; fi
done
python3 - <<'PY'
import re
p = "src/main/java/app/ble/camera/WifiController.kt"
s = open(p).read()
for method, step, kind in (("fun createRequest", "doOnSubscribe", 0), ("fun observeWifiState", "doOnNext", 4),
                           ("fun observeWifiFrequency", "doOnSubscribe", 11), ("fun observeWifiFrequency", "doOnSuccess", 12)):
    i = s.index(method)
    head, n = re.subn(r"\.%s(\s*\{[^}]*\}|\(\s*AuthorizationRequest\(this, %d\)\s*\))" % (step, kind),
                      ".%s(StateLogger(this, %d))" % (step, kind), s[i:], count=1)
    if n != 1:
        raise SystemExit("WifiController: no %s step for StateLogger kind %d" % (step, kind))
    s = s[:i] + head
helper = re.compile(r"\n\n    private fun log\(message: String\)[^\n]*\n")
if not re.search(r"[\s{]log\(\"", helper.sub("\n", s)):
    s = helper.sub("\n", s)
open(p, "w").write(s)
PY
mkdir -p src/test/kotlin/app/ble/camera && cp pending/QualaraDeviceCommandsTest.kt src/test/kotlin/app/ble/camera/
