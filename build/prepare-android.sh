#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path
# (target/classes), makes R (app and every AAR package with resources) and the resource apk with
# aapt, and writes Robolectric's test_config.properties.
# Usage: prepare-android.sh <framework-res.apk> <android-all.jar>
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
framework=$1
android_all=$2
target=$root/target
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$aars" "$target/classes" "$gen" "$target/test-classes/com/android/tools"

# AARs unpacked; their classes (and the jars they bundle)
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  [ -d "$aars/$name" ] && [ "$aars/$name" -nt "$file" ] || unzip -qo "$file" -d "$aars/$name"
done
for dir in "$aars"/*/; do
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
done

# android-all's nullness annotations masked for the Kotlin step (build/android-platform-types.py)
python3 "$root/build/android-platform-types.py" "$android_all" "$target/classes" "$target/platform-types.txt"

# R and the resource apk
args=()
packages=()
for dir in "$aars"/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
manifest=$root/src/main/AndroidManifest.xml
args=(-S "$root/src/main/res" "${args[@]}")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" "${args[@]}" -I "$framework" \
  --extra-packages "$extra" -F "$target/resources.apk"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.apk
android_merged_manifest=$manifest
android_custom_package=com.eldetra
EOF
