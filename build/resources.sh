#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the AARs' classes on the class path, builds the
# resources with Debian's aapt and tells Robolectric where the manifest and resources apk are.
set -euo pipefail
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_dirs=() packages=()
for aar in "$target"/aar/main/*.aar; do
  dir="$target/aar/x/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"; done
  if [ -d "$dir/res" ]; then
    # aapt2's <id name="x"/> is not read by aapt; the same id as an item is.
    { grep -rl '<id name=' "$dir/res" || true; } | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g'
    res_dirs+=(-S "$dir/res")
  fi
  # Each library that has resources of its own or of its dependencies gets an R of its package.
  [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# Robolectric's own AARs are for the tests alone.
for aar in "$target"/aar/test/*.aar; do
  [ -f "$target/aar/main/$(basename "$aar")" ] && continue
  dir="$target/aar/x/$(basename "$aar" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  unzip -q -o "$dir/classes.jar" -d "$target/test-classes"
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'androidx.fragment' | sort -u | paste -sd:)
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_dirs[@]}" -F "$target/resources.apk" -J "$target/generated-sources/r" \
  -m --extra-packages "$extra"
# The committed R classes keep their numbers; aapt's own copies of them are not compiled.
rm -f "$target/generated-sources/r/com/dorrara/kiosk/R.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.apk
android_custom_package=com.dorrara.kiosk
PROPS
