#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AAR and apklib libraries ($1, space-separated) onto
# the class path and links their resources with the app's through Debian's aapt, which writes R
# for every package and the resource apk that Robolectric loads. Of the AARs in $2 only the classes
# are taken, and of those in $3 (test scope) they go to the test classes.
set -euo pipefail
T=target
rm -rf "$T/libs" "$T/generated-sources/r"
mkdir -p "$T/libs" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() packages=()
unpack() { # file, folder its classes go to
  local d="$T/libs/$(basename "$1")"
  unzip -qo "$1" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2"; fi
}
for f in $1; do
  unpack "$f" "$T/classes"
  d="$T/libs/$(basename "$f")"
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for f in ${2:-}; do unpack "$f" "$T/classes"; done
for f in ${3:-}; do unpack "$f" "$T/test-classes"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.news.paoknews
EOF
