#!/usr/bin/env bash
# Unpacks the support libraries' aars (Maven puts none on a class path) and links the app's resources with theirs:
# their classes go to target/classes (androidx.test's to target/test-classes), aapt makes R and the resources apk,
# and Robolectric finds the apk, manifest and assets through test_config.properties.
set -euo pipefail
top=$(pwd)
t=$top/target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"
res_args=() packages=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar-unpacked/$name
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  dest=$t/classes
  case "$name" in androidx.test*) dest=$t/test-classes ;; esac
  [ -f "$dir/classes.jar" ] && (cd "$dest" && jar xf "$dir/classes.jar")
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=torsavio.yarapps.com
PROPS
# The theme app stand-in (stubs/themeapp), which the tests install in Robolectric's package manager.
aapt package -f -M stubs/themeapp/AndroidManifest.xml -S stubs/themeapp/res \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/themeapp.apk"
