#!/usr/bin/env bash
# Links src/main/res with the res of every AAR in target/aar through Debian's aapt: writes R for the
# app and for each library package, the resource package Robolectric loads, and its test config.
set -euo pipefail
root=$(cd "$1" && pwd); target=$(mkdir -p "${2:-$root/target}" && cd "${2:-$root/target}" && pwd); gen=$target/generated-sources/r
mkdir -p "$gen" "$target/test-classes/com/android/tools"
args=(); pkgs=()
for d in "$target"/aar/*/; do
  aar=$(ls "$d"*.aar 2>/dev/null | head -1) || true
  [ -n "$aar" ] || continue
  (cd "$d" && unzip -qo "$aar" AndroidManifest.xml 'res/*' 2>/dev/null || true)
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs+=("$pkg")
  [ -d "$d/res" ] && args+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.jz.jxzteacher
PROPS
