#!/bin/bash
# Links app and library resources, writes R.java for every package and the resource APK for Robolectric.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/generated-sources/r $T/classes
for f in $T/aar-files/*.aar; do d=$T/aar/$(basename $f .aar); [ -d $d ] || { mkdir -p $d && unzip -qo $f -d $d; [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( */)?>(</id>)?#<item type="id" name="\1"/>#g' {} +; }; done
for j in $T/aar/*/classes.jar; do (cd $T/classes && unzip -qo ../../$j ); done
S=(-S src/main/res); P=()
for d in $T/aar/*; do
  [ -d $d/res ] && S+=(-S $d/res)
  p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2); P+=($p)
done
EXTRA=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.rendania.customersocialapp
P
