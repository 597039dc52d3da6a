#!/usr/bin/env bash
# Resource step of the Maven build (no Android SDK): unpacks every AAR, puts its classes into target/classes,
# makes R (for the app package and every library package) and resources.ap_ with Debian's aapt, and writes the
# test_config.properties that Robolectric reads.
# Usage: android-resources.sh <basedir> <target> <aar list file> <R package> <extra R packages> <framework-res.apk>
set -euo pipefail
base=$1 target=$2 list=$3 pkg=$4 packages=$5 framework=$6
aars=$target/aars gen=$target/generated-sources/r assets=$target/merged-assets
rm -rf "$aars" "$gen" "$assets"
mkdir -p "$aars" "$gen" "$assets" "$target/classes" "$target/test-classes/com/android/tools"
res=(-S "$base/src/main/res")
cp -r "$base/src/main/assets/." "$assets/" 2>/dev/null || true
IFS=: read -ra files < "$list" || true
for aar in "${files[@]}"; do
    dir=$aars/$(basename "$aar" .aar)
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 reads neither aapt2's <id> tags, nor a format on android: attributes, nor @id forward references.
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[A-Za-z_]+") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' {} +
        find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && packages="$packages:$p"
done
packages=$(tr ':' '\n' <<< "$packages" | grep -v -x -e '' -e "$pkg" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$assets" -I "$framework" -J "$gen" --extra-packages "$packages" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
