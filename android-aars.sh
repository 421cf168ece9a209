#!/usr/bin/env bash
# Unpacks the AARs fetched by maven-dependency-plugin (target/aar/{main,test}/*.aar):
#   classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test),
# then runs Debian's aapt once over the app's res + every AAR's res to produce
#   target/generated-sources/r/**/R.java   (app package + every library package, same ids)
#   target/android/resources.ap_          (compiled resources Robolectric loads)
# and writes com/android/tools/test_config.properties for Robolectric.
# Usage: android-aars.sh <basedir> <builddir>
set -euo pipefail
B=$(cd "$1" && pwd); T=$(mkdir -p "$2" && cd "$2" && pwd)
FRES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
if ! command -v aapt >/dev/null || [ ! -f "$FRES" ]; then   # a fresh machine: install Debian's aapt (root only)
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  fi
  command -v aapt >/dev/null && [ -f "$FRES" ] || { echo "need Debian packages: apt-get install -y aapt android-framework-res" >&2; exit 1; }
fi
STAMP=$T/android/.stamp
if [ -f "$STAMP" ] && [ -z "$(find "$T/aar" "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/src/main/assets" "$0" -newer "$STAMP" -print -quit 2>/dev/null)" ]; then
  exit 0   # nothing changed since the last run
fi
X=$T/aar/x; rm -rf "$X" "$T/generated-sources/r" "$T/android"
mkdir -p "$X" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/android/assets"
RES=(); PKGS=()
for set in main test; do
  dest=$T/classes; [ $set = test ] && dest=$T/test-classes
  for aar in "$T"/aar/$set/*.aar; do
    d=$X/$(basename "$aar" .aar); mkdir -p "$d"
    unzip -qo "$aar" -d "$d" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'assets/*' 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$dest"; fi
    done
    [ -d "$d/res" ] && RES+=(-S "$d/res")
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$T/android/assets/"
    pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && PKGS+=("$pkg")
  done
done
# aapt (v1) predates some aapt2 syntax used in AAR res: rewrite it
find "$X" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
rm -rf "$T"/classes/META-INF/MANIFEST.MF "$T"/classes/META-INF/versions "$T"/classes/module-info.class "$T"/test-classes/META-INF/MANIFEST.MF
# Debian's framework-res.apk is API 29; AndroidX core needs android:attr/lStar and the manifest
# android:attr/dataExtractionRules (both API 31). Add them,
# at their real ids, in a tiny extra 'android' package that aapt -I merges with framework-res.
FX=$T/android/fw-extra; mkdir -p "$FX/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$FX/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/>
  <attr name="dataExtractionRules" format="reference"/><public type="attr" name="dataExtractionRules" id="0x0101063e"/></resources>' > "$FX/res/values/attrs.xml"
aapt package -f -x -M "$FX/AndroidManifest.xml" -S "$FX/res" -F "$FX.apk"
PKGS+=(app)   # the design system's R (app.R) shares the app's resources
APP_RES=(); [ -d "$B/src/main/res" ] && APP_RES=(-S "$B/src/main/res")
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/android/assets/"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${APP_RES[@]}" "${RES[@]}" \
  -I "$FRES" -I "$FX.apk" -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F "$T/android/resources.ap_" 2> >(grep -v '^ResourceType W' >&2)
cp "$B/src/main/AndroidManifest.xml" "$T/android/AndroidManifest.xml"
APP_PKG=$(tr '\n' ' ' < "$B/src/main/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/android/AndroidManifest.xml
android_merged_assets=$T/android/assets
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PKG
PROPS
touch "$STAMP"
