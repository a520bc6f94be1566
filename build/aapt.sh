#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aars: each classes.jar (and
# libs/*.jar) into target/classes, each res/ to aapt. aapt then makes R for the app, for
# com.dortatra and for every library package, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/aars-unpacked $T/generated-sources/r $T/test-config/com/android/tools
res_args=() packages=(com.dortatra)
for aar in $T/aars/*.aar; do
  d=$T/aars-unpacked/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      # 11: the jar has no META-INF to leave out
      [ ! -f "$jar" ] || unzip -qo "$jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]
    done
  fi
  [ -z "$(ls -A "$d/res" 2>/dev/null)" ] || res_args+=(-S "$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [[ -z "$pkg" || " ${packages[*]} " == *" $pkg "* ]] || packages+=("$pkg")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dortatra.engtuner
PROPS
