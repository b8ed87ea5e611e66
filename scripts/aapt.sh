#!/usr/bin/env bash
# Build step run by Maven (generate-sources): takes the classes and resources of the unpacked AARs,
# compiles all resources with Debian's aapt into R classes (the app's and each AAR's package) and a
# resource package, and writes the config through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$t/aar-unpacked" "$t/aar-res" "$t/generated-sources/r"
mkdir -p "$t/aar-res" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar-unpacked/$name/"
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && (cd "$t/classes" && unzip -qqo "$jar")
  done
  if [ -d "${dir}res" ] && [ -n "$(ls -A "${dir}res")" ]; then
    cp -r "${dir}res" "$t/aar-res/$name"
    # aapt v1 rejects <id name="x"/> in values; it takes the <item type="id"> form.
    find "$t/aar-res/$name" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$t/aar-res/$name")
  fi
  package=$(grep -o 'package="[^"]*"' "${dir}AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$package" ] && packages+=("$package")
done
rm -rf "$t/classes/META-INF"
python3 "$base/scripts/jetify.py" "$t/classes/com/scwang"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.mibetia.mathfun
PROPS
