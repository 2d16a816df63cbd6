#!/usr/bin/env bash
# Unpacks the AARs that pom.xml copied into target/aar: their classes go on the class path (target/classes,
# or target/test-classes for test ones), their resources are linked with the app's by Debian's aapt 1,
# which writes R (for the app and each library package) and the resource table Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar/res
unpack() { # $1 aar, $2 class folder
    local name dir
    name=$(basename "$1" .aar); dir=$T/aar/x/$name
    [ -d "$dir" ] && return 0
    mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    if [ -d "$dir/res" ]; then
        # Three fixes let aapt 1 read resources written for newer tools.
        cp -r "$dir/res" "$T/aar/res/$name"
        find "$T/aar/res/$name" -path '*/values*/*.xml' -exec perl -0pi -e \
            's/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g; s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g; s/(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
        find "$T/aar/res/$name" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
    return 0
}
for aar in $T/aar/main/*.aar; do unpack "$aar" $T/classes; done
for aar in $T/aar/test/*.aar; do unpack "$aar" $T/test-classes; done
args=() pkgs=()
for res in $T/aar/res/*; do
    args+=(-S "$res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$T/aar/x/$(basename "$res")/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I $FRAMEWORK -F $T/app.ap_ -J $T/generated-sources/r
