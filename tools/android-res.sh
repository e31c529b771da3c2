#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) in the project folder.
# $1 = ${project.build.directory}
# In:  $1/aars-main.txt, $1/aars-all.txt  (':'-separated AAR paths, written by dependency:build-classpath,
#      in Maven's dependency order), src/main/AndroidManifest.xml, src/main/res, src/main/assets (optional)
# Out: $1/classes/...        classes of every main AAR (classes.jar + libs/*.jar) -> compile + test class path
#      $1/test-classes/...   classes of test-only AARs (androidx.test:monitor, ...) -> test class path
#      $1/generated-sources/r/**/R.java   app R + an R for every AAR package that has resources
#      $1/resources.ap_      compiled resources + merged assets, read by Robolectric (binary resources)
#      $1/test-classes/com/android/tools/test_config.properties
set -euo pipefail
T=$1
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=src/main/AndroidManifest.xml
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
CONFIG=$T/test-classes/com/android/tools/test_config.properties
MARK=$T/classes/META-INF/aar-classes.txt

# Nothing changed since the last run: leave R.java alone, so javac need not recompile everything.
if [ -f "$T/resources.ap_" ] && [ -f "$CONFIG" ] && [ -f "$MARK" ] &&
   [ -z "$(find "$MANIFEST" src/main/res src/main/assets "$T"/aars-*.txt "$0" -newer "$T/resources.ap_" 2>/dev/null | head -1)" ]; then
  echo "android-res: up to date"; exit 0
fi

mapfile -t MAIN < <(tr ':' '\n' < "$T/aars-main.txt" | sed '/^$/d')
mapfile -t ALL  < <(tr ':' '\n' < "$T/aars-all.txt"  | sed '/^$/d')
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar/assets" "$T/classes/META-INF" "$(dirname "$CONFIG")" "$T/generated-sources/r"

unzip_() {  # unzip's exit 11 ("some names not found") is fine here; any other failure stops the build
  unzip -qo "$@" 2>/dev/null || [ $? -eq 11 ] || { echo "android-res: unzip $* failed" >&2; return 1; }
}

res=() pkgs=() assets=() i=0
for aar in "${MAIN[@]}"; do
  i=$((i + 1)); d=$T/aar/$(printf %02d $i)-$(basename "$aar" .aar)
  unzip_ "$aar" classes.jar 'libs/*.jar' AndroidManifest.xml R.txt 'res/*' 'assets/*' -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip_ "$j" -x 'META-INF/*' -d "$T/classes"; fi
  done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then assets+=("$d/assets"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
printf '%s\n' "${MAIN[@]}" > "$MARK"

# test-only AARs: classes only, onto the test class path
for aar in "${ALL[@]}"; do
  if printf '%s\n' "${MAIN[@]}" | grep -qxF "$aar"; then continue; fi
  unzip -p "$aar" classes.jar > "$T/aar/test.jar"
  unzip_ "$T/aar/test.jar" -x 'META-INF/*' -d "$T/test-classes"
done

# assets: libraries (dependencies first, so consumers overwrite them), then the app's own
for ((k = ${#assets[@]} - 1; k >= 0; k--)); do cp -r "${assets[k]}/." "$T/aar/assets/"; done
if [ -d src/main/assets ]; then cp -r src/main/assets/. "$T/aar/assets/"; fi
A=(); if [ -n "$(ls -A "$T/aar/assets")" ]; then A=(-A "$T/aar/assets"); fi

# R.java for the app and every library package, resources.ap_ for Robolectric.
# The first -S wins: the app's res, then the AARs in Maven's order (a consumer before its dependencies).
# the app's code also reads R from the packages of its own library modules, which share its resources
pkgs+=(com.common.androidlib com.common.android.share com.netease.nim.uikit)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vxF "$APP_PKG" | paste -sd: -)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S src/main/res "${res[@]}" "${A[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$T/generated-sources/r" --extra-packages "$extra" \
  -F "$T/resources.ap_"
# the app's code holds its own Manifest class of permission names
rm -f "$T/generated-sources/r/${APP_PKG//.//}/Manifest.java"

cat > "$CONFIG" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOF
echo "android-res: ${#MAIN[@]} AARs, R for $APP_PKG + $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -cvxF "$APP_PKG") library packages"
