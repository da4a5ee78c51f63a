#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun in generate-sources):
# unpacks the AAR/apklib libraries that copy-dependencies put in target/android-libs,
# makes R.java for the app and each library package and the resource apk with aapt,
# and writes Robolectric's test_config.properties.
set -euo pipefail
top=$(pwd)
t=${1:-$top/target}
libs=$t/android-libs
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/generated-sources/apklib $t/unpacked
res=() pkgs=()
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
for aar in "$libs"/*.aar; do
    d=$t/unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; mkdir -p "$d"; unzip -q "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $t/classes -x 'META-INF/*'
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res"); pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
    fi
done
for apklib in "$libs"/*.apklib; do
    d=$t/unpacked/$(basename "$apklib" .apklib)
    rm -rf "$d"; mkdir -p "$d"; unzip -q "$apklib" -d "$d"
    # the PullToRefresh web-view classes do not compile against a new SDK; the app does not use them
    rm -f "$d"/src/com/handmark/pulltorefresh/library/PullToRefreshWebView.java "$d"/src/com/handmark/pulltorefresh/library/extras/PullToRefreshWebView2.java
    cp -r "$d"/src/. $t/generated-sources/apklib/
    res+=(-S "$d/res"); pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
done
# a private method of ViewPagerIndicator's IcsLinearLayout that LinearLayout has made protected since
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' $t/generated-sources/apklib/com/viewpagerindicator/IcsLinearLayout.java
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/sharebar.ap_ --extra-packages "$extra"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$t/sharebar.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.ixrelin.sharebar
PROPS
