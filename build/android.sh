#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build>/aars, puts their classes on the class path
# (target/classes, or target/test-classes for the test-only ones), and runs Debian's aapt over
# src/main/res and the AARs' res: R.java for the app and each AAR package, and the resource
# table Robolectric reads (test_config.properties).
set -euo pipefail
out="$1"
top="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$out/aar" "$out/aarclasses" "$out/aar-test-classes" "$out/classes" "$out/test-classes" "$out/generated-sources/r" "$out/robolectric-config/com/android/tools"
res_args=()
packages=()
for aar in "$out"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$out/aar/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar")
    dest="$out/aarclasses"
    case "$name" in androidx.*) dest="$out/aar-test-classes";; esac
    if [ -f "$dir/classes.jar" ]; then (cd "$dest" && unzip -qo "$dir/classes.jar"); fi
  fi
  case "$name" in androidx.*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  [ -n "$pkg" ] && packages+=("$pkg")
done
cp -r "$out/aarclasses/." "$out/classes/"
cp -r "$out/aar-test-classes/." "$out/test-classes/"
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
  -M "$top/src/main/AndroidManifest.xml" \
  -S "$top/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" \
  -F "$out/resources.ap_" \
  --extra-packages "$extra"
cat > "$out/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.mirito.forbuild
PROPS
