#!/bin/bash
# Puts the classes of each unpacked AAR on the class path (target/classes) and makes R and the
# resource table for the app and its AARs with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/classes gen=target/generated-sources/r
mkdir -p "$out" "$gen"
res=() pkgs=()
for a in target/aar/*.aar; do
  d=${a%.aar}
  if [[ ! -d $d ]]; then
    unzip -qo "$a" -d "$d"
    # aapt2 writes <id name=".."/>; Debian's aapt (1) reads only the <item type="id"> form
    [[ -d $d/res ]] && find "$d/res" -name "*.xml" -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  fi
  [[ -f $d/classes.jar ]] && unzip -qo "$d/classes.jar" -d "$out"
  [[ -d $d/res ]] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [[ -n $p ]] && pkgs+=("$p")
done
# app code that reads an R of its own package (keep-alive's raw/silence)
pkgs+=(com.zeus.androidkeepalive)
# the login/payment SDK's screens read vng.com.sdk.R
pkgs+=(vng.com.sdk)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res[@]}" \
  --custom-package com.brimemex.lingxiao ${extra:+--extra-packages "$extra"} -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_custom_package=com.brimemex.lingxiao\n' "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
