#!/usr/bin/env bash
# Build step (run by Maven in generate-sources, from the project root): unpacks the AARs that Maven
# copied to target/aars, puts their classes into target/classes, and compiles the app's and the
# AARs' resources with Debian's aapt into R classes and the resource apk that Robolectric loads.
set -euo pipefail
mkdir -p target/classes target/generated-sources/r
res=() packages=()
for aar in target/aars/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d target/classes
    done
    # Debian's aapt rejects three forms in the AARs' values files.
    for values in "$dir"/res/values*/*.xml; do
        [ -f "$values" ] && sed -i -E \
            -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/<attr name="android:lStar"\s*\/>/<attr name="android_lStar" format="float"\/>/g' \
            "$values"
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    # The package of the AAR's manifest, skipping a commented-out package= line.
    package=$(grep -v '^\s*<!--' "$dir/AndroidManifest.xml" | grep -oP -m1 '\bpackage="\K[^"]+' || true)
    [ -n "$package" ] && packages+=("$package")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    -A src/main/assets -F target/resources.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -S src/main/res "${res[@]}"
