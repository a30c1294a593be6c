#!/bin/bash
# Unpacks the AARs that Maven copied into target/aars (and the test-only ones in target/test-aars), puts their
# classes beside the app's (or the tests'), and runs Debian's aapt over the app's resources and the AARs':
# target/resources.ap_ and the R sources.
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r
S=(-S src/main/res); P=()
for f in $T/aars/*.aar; do
  d=$T/aar/$(basename $f .aar); unzip -qqo $f -d $d
  unzip -qqo $d/classes.jar -d $T/classes -x 'META-INF/*'
  for j in $d/libs/*.jar; do if [ -f "$j" ]; then unzip -qqo "$j" -d $T/classes -x 'META-INF/*'; fi; done
  if [ -n "$(ls $d/res 2>/dev/null)" ]; then S+=(-S $d/res); fi
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
done
for f in $T/test-aars/*.aar; do
  if [ ! -f $T/aars/$(basename $f) ]; then
    unzip -p $f classes.jar > $T/test.jar; unzip -qqo $T/test.jar -d $T/test-classes -x 'META-INF/*'
  fi
done
rm -f $T/test.jar
APP=(com.valmelia.schools com.valmelia.valmelia_gaode_demo com.valmelia.libs com.baidu.aip.fp com.tencent.qcloud.tim.uikit
  com.daasuu.ei com.qq.mta evdenix.android.ainsightdemo)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${S[@]}" \
  --extra-packages "$(IFS=:; echo "${APP[*]}:${P[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
