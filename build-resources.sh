#!/usr/bin/env bash
# Unpacks the served aar libraries into target/classes (Robolectric's into target/test-classes) and makes R.java and the resource apk with
# Debian's aapt; writes the config that tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/aar-res $out/generated-sources/r $out/test-classes/com/android/tools
res_args=()
packages=()
for aar in $out/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-res/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out/classes
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in $out/test-aars/*.aar; do
    # test libraries (Robolectric's) go on the test class path only
    if [ ! -f "$out/aars/$(basename "$aar")" ]; then
        unzip -p "$aar" classes.jar > $out/test-lib.jar
        unzip -qo $out/test-lib.jar -d $out/test-classes
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$extra" -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.apk
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.ixvonex.player
PROPS
