#!/usr/bin/env bash
# Android build step for Maven (called by exec-maven-plugin in generate-sources).
#  1. explodes every AAR that maven-dependency-plugin copied to target/aar/{main,test}; their
#     classes.jar (and libs/*.jar) go into target/classes (main) or target/test-classes (test),
#     because Maven puts no AAR on a class path;
#  2. unpacks each apklib (sources + res): its Java sources go to target/generated-sources/apklib
#     (for viewpagerindicator only the two classes the app uses: IcsLinearLayout does not compile);
#  3. runs Debian's aapt over src/main/res plus each library's res (overlays), writing R.java for the
#     app package, the extra packages and every library package into target/generated-sources/r,
#     and a resource apk into target/android/resources.ap_;
#  4. writes com/android/tools/test_config.properties into target/test-classes for Robolectric.
# The manifest that aapt and Robolectric read is src/main/AndroidManifest.xml with the build's
# channel (UMENG_CHANNEL, 5th argument, Maven property "channel") written in.
set -euo pipefail

BASEDIR=$1
TARGET=$2
APP_PACKAGE=${3:-cn.bramevan.bramevan}
EXTRA_PACKAGES=${4:-com.quavanex.utils}          # colon-separated
CHANNEL=${5:-bramevan}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

MAIN_CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/r
APKLIB_SRC=$TARGET/generated-sources/apklib
OUT=$TARGET/android
mkdir -p "$MAIN_CLASSES" "$TEST_CLASSES" "$OUT" "$TEST_CLASSES/com/android/tools"

explode() { # $1: folder of *.aar files, $2: class output folder
  local aar dir jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
explode "$TARGET/aar/main" "$MAIN_CLASSES"
explode "$TARGET/aar/test" "$TEST_CLASSES"

rm -rf "$APKLIB_SRC.new"; mkdir -p "$APKLIB_SRC.new"
for apklib in "$TARGET"/aar/main/*.apklib; do
  [ -e "$apklib" ] || continue
  dir=${apklib%.apklib}
  rm -rf "$dir"
  unzip -q -o "$apklib" -d "$dir"
  case "$apklib" in
    *viewpagerindicator*)
      mkdir -p "$APKLIB_SRC.new/com/viewpagerindicator"
      cp "$dir"/src/com/viewpagerindicator/{CirclePageIndicator,PageIndicator}.java "$APKLIB_SRC.new/com/viewpagerindicator/" ;;
    *) cp -r "$dir"/src/. "$APKLIB_SRC.new/" ;;
  esac
done
if ! diff -rq "$APKLIB_SRC.new" "$APKLIB_SRC" >/dev/null 2>&1; then
  rm -rf "$APKLIB_SRC"; mv "$APKLIB_SRC.new" "$APKLIB_SRC"
else
  rm -rf "$APKLIB_SRC.new"
fi

# -S order matters: the first folder wins, later ones are overlays (hence --auto-add-overlay).
res_args=(-S "$BASEDIR/src/main/res")
packages=$EXTRA_PACKAGES
for dir in "$TARGET"/aar/main/*/; do
  dir=${dir%/}
  [ -f "$dir/AndroidManifest.xml" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ] || [ -d "$dir/src" ]; then   # the library's classes refer to its own R class
    pkg=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    packages="$packages:$pkg"
  fi
done
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")

# aapt writes into a scratch folder; R.java files are replaced only when they changed, so that
# maven-compiler-plugin's incremental check does not recompile everything on every build.
rm -rf "$OUT/r"; mkdir -p "$OUT/r"
sed 's|\(android:name="UMENG_CHANNEL" android:value="\)[^"]*"|\1'"$CHANNEL"'"|' \
  "$BASEDIR/src/main/AndroidManifest.xml" > "$OUT/AndroidManifest.xml"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$OUT/AndroidManifest.xml" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$OUT/r" \
  --extra-packages "$packages" \
  -F "$OUT/resources.ap_"
if ! diff -rq "$OUT/r" "$GEN" >/dev/null 2>&1; then
  rm -rf "$GEN"; mkdir -p "$(dirname "$GEN")"; cp -r "$OUT/r" "$GEN"
fi

cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
# Read by Robolectric's DefaultManifestFactory (4.18.1 reads only these three keys)
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "android-prepare: R classes for $APP_PACKAGE:$packages; resources in $OUT/resources.ap_; channel $CHANNEL"
