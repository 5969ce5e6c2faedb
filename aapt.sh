#!/bin/bash
# Unpacks every AAR dependency (its classes go into target/classes), then compiles src/main/res with
# the AARs' resources into target/resources.ap_ and R.java for the app, the other R packages the code
# imports, and each library package; writes Robolectric's test_config.properties.
set -e
cd "$(dirname "$0")"
libs=() pkgs=(com.mh.battery.app com.norrera.bill com.norrera.rryxiem com.umeng.umzid com.fenvetec.view)
mkdir -p target/classes target/res
for a in target/aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/classes || true
  if [ -d "$d/res" ]; then
    aapt2 compile --dir "$d/res" -o "target/res/$(basename "$d").zip"
    libs+=(-R "target/res/$(basename "$d").zip")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -f target/res/app.zip
aapt2 compile --dir src/main/res -o target/res/app.zip
rm -rf target/generated-sources/r; mkdir -p target/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt2 link -o target/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --java target/generated-sources/r --auto-add-overlay \
  "${assets[@]}" "${libs[@]}" target/res/app.zip --extra-packages "$extra"
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.mh.battery.sydcgj
P
[ -d src/main/assets ] && echo "android_merged_assets=$PWD/src/main/assets" >> target/test-classes/com/android/tools/test_config.properties
true
