#!/usr/bin/env bash
# The Android part of the Maven build (Maven puts no AAR on a class path and has no aapt step).
#   main <framework-res.apk>: unpack each AAR's classes into target/classes, compile the app's
#        resources, manifest and assets with the AARs' res/ into target/resources.ap_, keep the
#        libraries' R classes and check that every id of the checked-in R.java stays as it is.
#   test: unpack the classes of the test-only AARs into target/test-classes and point
#        Robolectric at target/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
app_package=in.elsavia.vanviharapp

unpack() { # $1: aar, $2: classes dir; prints the AAR's folder
  local aar=$1 out=$target/aar/$(basename "$1" .aar)
  rm -rf "$out"; mkdir -p "$out" "$2"
  unzip -qo "$aar" -d "$out"
  for jar in "$out"/classes.jar "$out"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$2" -x 'META-INF/*'
  done
  echo "$out"
}

if [ "$1" = main ]; then
  res_args=() packages=()
  for aar in "$target"/aars/main/*.aar; do
    dir=$(unpack "$aar" "$target/classes")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    # This aapt takes no <id name="x"/> in values files.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
  gen=$target/generated-sources/r
  rm -rf "$gen"; mkdir -p "$gen"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$2" -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
  # The checked-in R.java is the app's R: every id it names must be the one aapt gave. Its anim
  # type (0x01) is the one exception: this aapt gives type 0x01 to attr alone, and no code reads
  # R.anim.
  generated=$gen/${app_package//.//}/R.java
  ids() { awk '/static final class/ {c=$5} /static final int/ {gsub(/[ ;]/, ""); sub(/.*int/, ""); print c"."$0}' "$1" | grep -v '^anim\.' | sort; }
  drift=$(comm -23 <(ids src/main/java/${app_package//.//}/R.java) <(ids "$generated"))
  [ -z "$drift" ] || { echo "Resource ids that differ from R.java:"; echo "$drift"; exit 1; }
  rm "$generated"
else
  for aar in "$target"/aars/test/*.aar; do
    [ -f "$target/aars/main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes" > /dev/null
  done
  mkdir -p "$target/test-classes/com/android/tools"
  echo "android_resource_apk=$(pwd)/$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
fi
