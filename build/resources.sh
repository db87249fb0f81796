#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path and has aapt build R and the resource apk
# that Robolectric loads (com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
args=()
for file in $(find $T/aar -name '*.aar' | sort); do
    aar=${file%.aar}
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes -x 'META-INF/*'
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.v7.recyclerview:android.support.coordinatorlayout:android.support.coreui:android.support.fragment:com.devspark.appmsg \
    -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dvir.application
PROPS
