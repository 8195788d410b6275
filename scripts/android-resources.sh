#!/usr/bin/env bash
# Builds what the Android Gradle plugin would: unpacks the AARs, compiles and links all
# resources with Debian's aapt2 into R classes and a resources apk, and writes the keys
# Robolectric reads. Run by Maven (exec-maven-plugin) in generate-sources.
# Usage: android-resources.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/android
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work/aar" "$work/res" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# unpack: classes (with META-INF/*.kotlin_module) into the given classes folder, resources compiled
unpack() {
  local aar=$1 classes=$2 name dir
  name=$(basename "$aar" .aar)
  dir=$work/aar/$name
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$work/res/$name.zip"
    if [ -s "$dir/R.txt" ]; then
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1 >> "$work/packages"
    fi
  fi
}
for aar in "$target"/aars/*.aar; do unpack "$aar" "$target/classes"; done
for aar in "$target"/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done

aapt2 compile --dir "$base/src/main/res" -o "$work/app.zip"
args=()
for zip in "$work"/res/*.zip; do args+=(-R "$zip"); done
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  -o "$target/resources.apk" --java "$target/generated-sources/r" --auto-add-overlay \
  --extra-packages "$(sort -u "$work/packages" | paste -sd: -)" "${args[@]}" -R "$work/app.zip"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=com.melvonex.stewrecipes
PROPS
