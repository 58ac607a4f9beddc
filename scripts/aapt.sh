#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars (classes into
# target/classes), makes R for the app and every AAR with aapt, writes Robolectric's
# test_config.properties, and makes the stand-in server's certificate for the https hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=() pkgs="cn.lanbedor.iqt:com.selnolix.kkuserpay:com.lenovo.stv.payment"
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p "$T/aar/$n"
  (cd "$T/aar/$n" && jar xf "$f")
  [ -f "$T/aar/$n/classes.jar" ] && (cd "$T/classes" && jar xf "$T/aar/$n/classes.jar" && rm -rf META-INF)
  [ -d "$T/aar/$n/res" ] && res+=(-S "$T/aar/$n/res")
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)"
done
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  -F "$T/resources.ap_" --auto-add-overlay --extra-packages "$pkgs"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=cn.lanbedor.ibst
P
if [ ! -f "$T/stubs.jks" ]; then
  san=$(awk '/^127/{for(i=2;i<=NF;i++) printf "%sdns:%s", (n++?",":""), $i}' stubs/hosts)
  keytool -genkeypair -keystore "$T/stubs.jks" -storepass changeit -keypass changeit -alias stubs \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost -ext "san=$san" >/dev/null
fi
