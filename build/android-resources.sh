#!/usr/bin/env bash
# Unpacks the AARs, links every resource folder with Debian's aapt2 into the R classes and an apk,
# and tells Robolectric where they are. Called by the pom (generate-sources): $1 = build dir, $2 = framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")/.."
B=$1; FW=$2
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/res" "$B/generated-sources/r"
links=(); packages=(com.ixvano.android.dpointsdk jp.co.valvilio.pointpartner.partnersdk)
for aar in "$B"/aars/*.aar; do
  d=${aar%.aar}; name=$(basename "$d")
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes"
    # framework-res.apk is API 29: it has no android:lStar (androidx.core >= 1.7 declares it).
    [ -f "$d/res/values/values.xml" ] && sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' "$d/res/values/values.xml"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$B/res/$name.zip" ] || "$AAPT2" compile --dir "$d/res" -o "$B/res/$name.zip"
    links+=(-R "$B/res/$name.zip")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ -d src/main/res ]; then
  rm -f "$B/res/app.zip"
  "$AAPT2" compile --dir src/main/res -o "$B/res/app.zip"
  links+=(-R "$B/res/app.zip")
  [ -d src/main/assets ] && links+=(-A src/main/assets)
fi
"$AAPT2" link --auto-add-overlay -I "$FW" --manifest src/main/AndroidManifest.xml \
  --java "$B/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -o "$B/app.apk" "${links[@]}"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.seldezo.androidstudiotemplate
PROPS
