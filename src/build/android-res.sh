#!/bin/bash
# Run by exec-maven-plugin in generate-sources, from the project's base directory.
# In:  target/aar/*.aar, copied there by maven-dependency-plugin (compile and test scope).
# Out: target/classes/             the classes of every AAR (classes.jar + libs/*.jar), so they
#                                  are on both the compile and the test class path
#      target/generated-sources/r/ R.java for the app and for every AAR package that has res/
#      target/resources.ap_        the resource package that Robolectric loads
#      target/native/              the empty libecdhcurve25519.so that AES's System.loadLibrary finds
set -euo pipefail
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=target/aar GEN=target/generated-sources/r
x() {  # extract zip $1 into directory $2 (unzip is faster than jar; jar always exists)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"
  else (z=$(realpath "$1") && cd "$2" && "$JAVA_HOME/bin/jar" xf "$z"); fi
}
rm -rf "$GEN" && mkdir -p "$GEN"
res=(-S src/main/res) pkgs=()
for aar in "$AAR"/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && x "$aar" "$d" && rm "$aar"   # (re-copied next run: no stale versions)
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && x "$j" target/classes; done
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then   # a library with resources reads its own R
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
rm -f target/classes/META-INF/MANIFEST.MF
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$GEN" -F target/resources.ap_
# With a <permission> in the manifest aapt also writes a Manifest.java into the app package and
# into every extra package; the app keeps its own hand-written Manifest class, so drop them all.
find "$GEN" -name Manifest.java -delete
mkdir -p target/native
gcc -shared -fPIC -o target/native/libecdhcurve25519.so stubs/native/ecdhcurve25519.c
