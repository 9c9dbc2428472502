#!/bin/bash
# Run by Maven (exec-maven-plugin, generate-sources) after maven-dependency-plugin has
# copied every AAR dependency to target/aar/<scope>/<artifact>-<version>.aar.
#   - compile-scope AARs: classes.jar -> target/classes, res/ -> aapt overlays, R for their package
#   - test-scope AARs (androidx.test:monitor ...): classes.jar -> target/aar-test-classes (surefire)
#   - aapt: R.java -> target/generated-sources/r, binary resources -> target/resources.ap_
#   - Robolectric build-system API file: target/test-classes/com/android/tools/test_config.properties
# Usage: android-res.sh <project.build.directory> <app package>
set -euo pipefail
basedir=$(pwd)
target=$1
app_package=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$basedir/src/main/AndroidManifest.xml

command -v aapt >/dev/null && [ -f "$framework" ] ||
  { echo "android-res.sh: needs Debian's aapt and android-framework-res (apt-get install aapt android-framework-res fonts-roboto-unhinted)" >&2; exit 1; }

mkdir -p "$target/classes" "$target/aar-test-classes" "$target/generated-sources/r" \
         "$target/test-classes/com/android/tools"

unpack() { # <aar>...: unpack each AAR next to itself, print the directories
  local aar
  for aar in "$@"; do
    rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}" && (cd "${aar%.aar}" && jar xf "$aar")
    echo "${aar%.aar}/"
  done
}
extract_jars() { # <dest dir> <aar dir>...: classes.jar (+ libs/*.jar) of each into dest
  local dest=$1 d j; shift
  for d in "$@"; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && (cd "$dest" && jar xf "$j")
    done
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
}

shopt -s nullglob
mapfile -t compile_aars < <(unpack "$target"/aar/compile/*.aar)
mapfile -t test_aars < <(unpack "$target"/aar/test/*.aar "$target"/aar/runtime/*.aar)
extract_jars "$target/classes" "${compile_aars[@]}"
extract_jars "$target/aar-test-classes" "${test_aars[@]}"

overlays=()
packages=()
for d in "${compile_aars[@]}"; do
  [ -n "$(ls -A "${d}res" 2>/dev/null)" ] && overlays+=(-S "${d}res")
  # a library whose R.txt is non-empty reads its own <package>.R at run time
  if [ -s "${d}R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n1)
    [[ " ${packages[*]-} " == *" $pkg "* ]] || packages+=("$pkg")
  fi
done
# assets: src/main/assets plus the fonts the code loads, copied from Debian's fonts-roboto
fonts=/usr/share/fonts/truetype/roboto/unhinted/RobotoTTF
[ -f "$fonts/Roboto-Regular.ttf" ] ||
  { echo "android-res.sh: needs Debian's fonts-roboto-unhinted" >&2; exit 1; }
rm -rf "$target/assets" && mkdir -p "$target/assets/fonts"
[ -d "$basedir/src/main/assets" ] && cp -r "$basedir/src/main/assets/." "$target/assets/"
cp "$fonts/Roboto-Regular.ttf" "$target/assets/fonts/Roboto.ttf"
cp "$fonts/Roboto-Regular.ttf" "$target/assets/fonts/Roboto-Regular.ttf"
cp "$fonts/Roboto-Thin.ttf" "$target/assets/fonts/Roboto-Thin.ttf"
assets=(-A "$target/assets")

aapt package -f -m --auto-add-overlay \
  -M "$manifest" \
  -I "$framework" \
  -S "$basedir/src/main/res" "${overlays[@]}" \
  "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
