#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path,
# makes R for the app and every library package with Debian's aapt, and writes the file through
# which Robolectric finds the app's resources, manifest and assets.
# Arguments: build directory, aapt executable, framework-res.apk to link against.
set -euo pipefail
B=$1; AAPT=$2; FRAMEWORK=$3
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/aar" "$B/aar-res"
res_args=(); packages=()
for file in "$B"/aar-files/*.aar; do
    dir="$B/aar/$(basename "$file" .aar)"
    [ "$dir" -nt "$file" ] || { rm -rf "$dir"; unzip -qo "$file" -d "$dir"; }
done
for aar in "$B"/aar/*/; do
    name=$(basename "$aar")
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$B/classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$B/classes"; done
    [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] || continue
    res="$aar/res"
    if grep -rqs '<id name=' "$res"/values*; then
        # aapt v1 rejects <id name="x"/> in values files: rewrite those as <item type="id" .../>
        rm -rf "$B/aar-res/$name"; cp -r "$res" "$B/aar-res/$name"; res="$B/aar-res/$name"
        sed -i 's/<id name=\("[^"]*"\)[^/]*\/>/<item type="id" name=\1\/>/g' "$res"/values*/*.xml
    fi
    res_args+=(-S "$res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
done
assets=(); [ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}")
"$AAPT" package -f -m --auto-add-overlay -M "$ROOT/src/main/AndroidManifest.xml" \
    -S "$ROOT/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
    -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$extra"
mkdir -p "$B/classes/com/android/tools"
cat > "$B/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
PROPS
