#!/bin/bash
# Run by Maven in generate-sources. Unpacks the Android libraries (AARs) that copy-dependencies put
# in target/aar/main and target/aar/test, adds their classes to target/classes (test-only ones to
# target/test-classes), links the app's resources with theirs through Debian's aapt (R.java for the
# app and for every library package whose classes load their own R) and writes the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar/unpacked $T/aar/ids $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/unpacked $T/aar/ids/values

res_args=(-S src/main/res)
packages=""
for aar in $T/aar/main/*.aar $T/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    out=$T/classes
    if [[ $aar == */test/* ]]; then
        [[ -e $T/aar/main/$name.aar ]] && continue
        out=$T/test-classes
    fi
    dir=$T/aar/unpacked/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] || continue
        unzip -q -o "$jar" -d $out
        packages+=" $(unzip -p "$jar" '*.class' | grep -a -o '[A-Za-z0-9_/]*/R\$' | sed 's#/R\$##; s#/#.#g' || true)"
    done
    if [[ -d $dir/res && $out == $T/classes ]]; then
        # aapt 0.2 reads neither <id name="x"/> nor a format on an android: attribute
        find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        res_args+=(-S "$dir/res")
    fi
done

# aapt 0.2 rejects an @id used before its @+id: declare every @+id up front
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $T/aar/unpacked/*/res 2>/dev/null | sed 's#@+id/##' | sort -u \
        | sed 's#.*#    <item type="id" name="&"/>#'
    echo '</resources>'
} > $T/aar/ids/values/ids.xml
res_args+=(-S $T/aar/ids)

extra=$(echo $packages | tr ' ' '\n' | grep -vxE 'android|tr\.com\.ixtenia\.mobilonay' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r --extra-packages "$extra" \
    -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=tr.com.ixtenia.mobilonay
PROPS
