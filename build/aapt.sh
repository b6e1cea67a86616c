#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path
# (target/classes) and runs Debian's aapt to make R for the app and every library, and the
# resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=(-S src/main/res)
pkgs=()
for aar in "$target"/aar/*.aar; do
    dir="$target/aar-unpacked/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
PROPS
