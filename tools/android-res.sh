#!/usr/bin/env bash
# Unpacks the support library AARs listed by maven-dependency-plugin, puts their classes into
# target/classes, compiles src/main/res, stubs/res and the AARs' res with aapt (R classes into
# target/generated-sources/r) and writes the test_config.properties that Robolectric reads.
set -euo pipefail
framework=$1
base=$(pwd)
target=$base/target
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res" -S "$base/stubs/res")
packages=com.aliyun.vodplayerview
n=0
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
  n=$((n + 1))
  dir=$target/aar/$n
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.apk" \
  --extra-packages "$packages"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.lt.plugin.video
PROPS
