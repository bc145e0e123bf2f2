#!/usr/bin/env bash
# Turns the Android libraries (AARs) into classes and resources, and runs aapt to make R and the
# resource APK for the app and for Robolectric. Called by the pom in generate-sources; $1 is target/.
set -euo pipefail
T=$1
B=$(cd "$(dirname "$0")/.." && pwd)
FW=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$FW" ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi

mkdir -p "$T/aapt" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-test-resources/config"
RES=()
PKGS=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in "$T/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # a test-scope copy of a main AAR is already handled
    [ $scope = test ] && [ -e "$T/aars/main/$name.aar" ] && continue
    u=$T/aars/unpacked/$name
    if [ ! -d "$u" ]; then
      mkdir -p "$u" && unzip -qo "$aar" -d "$u"
      [ -f "$u/classes.jar" ] && unzip -qo "$u/classes.jar" -d "$dest" -x 'META-INF/*'
      for j in "$u"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$dest" -x 'META-INF/*'; done
      if [ -d "$u/res" ]; then
        find "$u/res" -path '*/values*/*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
          -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
        find "$u/res" -name '*.xml' ! -path '*/values*' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
      fi
    fi
    [ $scope = main ] || continue
    if [ -d "$u/res" ]; then RES+=(-S "$u/res"); fi
    if [ -s "$u/R.txt" ]; then
      PKGS+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$u/AndroidManifest.xml" | head -1)")
    fi
  done
done

ASSETS=()
[ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
extra=$(IFS=:; echo "${PKGS[*]}")
# aapt's framework (API 29) has no usesPermissionFlags (API 31): its copy of the manifest goes without it.
sed -E 's/ android:usesPermissionFlags="[^"]*"//' "$B/src/main/AndroidManifest.xml" > "$T/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$T/aapt/AndroidManifest.xml" -S "$B/src/main/res" "${RES[@]}" \
  "${ASSETS[@]}" -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

mkdir -p "$T/generated-test-resources/config/com/android/tools"
cat > "$T/generated-test-resources/config/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalterio.app
P
