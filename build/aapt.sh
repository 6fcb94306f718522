#!/usr/bin/env bash
# Called by maven-antrun at generate-sources: aapt.sh <basedir> <app package>
# Unpacks the AARs that dependency:copy-dependencies put in target/aar (main) and target/aar-test (all),
# puts their classes.jar + libs/*.jar on the class path (target/classes, or target/test-classes for
# test-only AARs), then runs aapt over the app's res and every AAR's res -> R.java + target/resources.ap_.
set -euo pipefail
shopt -s nullglob
base=$1 pkg=$2 t=$1/target
x=$t/aar-x
rm -rf "$x" "$t/generated-sources/r"
mkdir -p "$x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"

unpack() {  # <aar> <classes dir>
  local d=$x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
}

res=() pkgs=()
for a in "$t"/aar/*.aar; do
  unpack "$a" "$t/classes"
  d=$x/$(basename "$a" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(grep -oE '[[:space:]]package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ "$p" != "$pkg" ] && [[ " ${pkgs[*]-} " != *" $p "* ]] && pkgs+=("$p")
  fi
done
for a in "$t"/aar-test/*.aar; do   # AARs only the tests use (e.g. androidx.test:monitor)
  [ -f "$t/aar/$(basename "$a")" ] || unpack "$a" "$t/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]-}")
echo "aapt extra packages: $extra" > "$t/aapt-extra-packages.txt"
aapt package -f -m --auto-add-overlay -0 webp \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$t/resources.ap_"
