#!/bin/sh
# Compiles the app's resources and assets with those of every AAR into one table: R classes for the
# app and each library package, and the resource APK that Robolectric loads.
set -e
cd "$(dirname "$0")"
aars=../libs/target/aar
target=${1:-target}
out=$target/generated-sources/r
mkdir -p "$out"
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $aars/*/AndroidManifest.xml | sort -u | paste -sd: -)
res=$(for d in $aars/*/res; do [ -d "$d" ] && printf -- '-S %s ' "$d"; done)
aapt package -f -m --auto-add-overlay --no-version-vectors -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  $([ -d ../src/main/assets ] && echo -A ../src/main/assets) -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -J "$out" -F "$target/resources.ap_"
