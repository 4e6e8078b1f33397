#!/usr/bin/env bash
# Android resource step of the Maven build (generate-sources): unpacks the AARs that Maven resolved
# (classes into target/classes, res for aapt), runs Debian's aapt to make R for the app and for every
# library with resources, compiles R into target/classes, and writes the resource package that
# Robolectric reads. Skipped when nothing it reads has changed.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools

stamp=$( { cat $T/aar/aars.txt; cat "$0" src/main/AndroidManifest.xml;
           find src/main -path src/main/java -prune -o -type f -print | sort | xargs -r -d '\n' md5sum; } | md5sum)
if [ -f $T/aar/stamp ] && [ "$(cat $T/aar/stamp)" = "$stamp" ] && [ -f $T/resources.ap_ ]; then
    exit 0
fi

res_dirs=()
packages=()
IFS=':' read -r -a aars < $T/aar/aars.txt || true
for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 reads neither <id name=".."/> nor a format on android: attrs inside a styleable
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr[^>]*name="android:[^"]*")\s+format="[^"]*"#\1#g' \
            -e 's#(<attr\s+)format="[^"]*"\s+(name="android:[^"]*")#\1\2#g' {} +
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Layouts may name an id before its @+id: declare every id once
mkdir -p $T/aar/ids/res/values
{ echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $T/aar/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
      sed 's#.*#<item type="id" name="&"/>#'
  echo '</resources>'; } > $T/aar/ids/res/values/ids.xml

rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -S $T/aar/ids/res -I $FW --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_
# aapt v1 refuses non-ASCII asset names (the PDFs have Chinese names): add the assets itself
[ -d src/main/assets ] && python3 - $T/resources.ap_ src/main/assets <<'PY'
import os, sys, zipfile
with zipfile.ZipFile(sys.argv[1], 'a') as apk:
    for top, _, names in os.walk(sys.argv[2]):
        for name in names:
            path = os.path.join(top, name)
            apk.write(path, 'assets/' + os.path.relpath(path, sys.argv[2]))
PY
# The app's Manifest class is a source file of its own
rm -f $T/generated-sources/r/com/melsaria/powermanager/Manifest.java
find $T/generated-sources/r -name '*.java' > $T/aar/r-sources.txt
javac -nowarn --release 8 -encoding UTF-8 -d $T/classes @$T/aar/r-sources.txt

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
PROPS
echo "$stamp" > $T/aar/stamp
