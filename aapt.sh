#!/usr/bin/env bash
# Unpacks the aar dependencies (their classes go to target/classes) and runs Debian's aapt over the app's
# resources and each aar's: R for the app and for each library package, and target/resources.ap_.
set -euo pipefail
target=${1:-target}
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r"
res=() packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'; done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
# the repo holds its own Manifest class
rm -f "$target/generated-sources/r/com/seltazo/cyworker/Manifest.java"
