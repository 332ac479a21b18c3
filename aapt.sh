# Unpacks the AARs' classes; makes R and target/app.ap_.
set -e
rm -rf target/classes target/aar
mkdir -p target/classes target/r target/aar
for a in target/aars/*.aar; do
  d=target/aar/$(basename $a)
  unzip -qo $a -d $d
  [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d target/classes
  [ ! -d $d/res ] || res="$res -S $d/res" pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
sed -i '/android:lStar/d; s/<id name=/<item type="id" name=/' target/aar/*/res/values/values.xml
aapt package -f -m --auto-add-overlay --custom-package com.calravel --extra-packages ${pkgs#:} -J target/r \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.ap_
