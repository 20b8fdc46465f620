#!/usr/bin/env bash
# Puts the classes of the unpacked AARs on the class path and links the app's resources with theirs (Debian's aapt):
# R classes for the app, every AAR package and the packages the code imports R from; target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes $T/aar-res $T/generated-sources/r
res_args=(-S src/main/res)
packages=(com.evvirix.journey com.lodz.android.imageloader butterknife)
for file in $T/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar=$T/aars/$name/
  [ "$aar" -nt "$file" ] || { rm -rf "$aar"; unzip -qo "$file" -d "$aar"; }
  dest=$T/classes
  [ "$name" = monitor ] && dest=$T/test-classes   # androidx.test:monitor, needed by Robolectric only
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $dest 2>/dev/null || true
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && [ -s "$aar"R.txt ] && packages+=("$pkg")
  if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
    rm -rf $T/aar-res/$name && cp -r "$aar"res $T/aar-res/$name
    # aapt1 (API 29) knows neither android:lStar nor the <id name=".."/> short form
    find $T/aar-res/$name -name '*.xml' -path '*values*' -exec sed -i \
      -e '/android:lStar/d' -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S $T/aar-res/$name)
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | grep -vx com.vallebex.chehei | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F $T/resources.ap_
