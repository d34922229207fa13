#!/usr/bin/env bash
# Maven puts no AAR on a class path: this opens each AAR that dependency:copy-dependencies left in
# TARGET/aar, puts the classes of the compile AARs into TARGET/classes and those of the test-only
# AARs into TARGET/test-classes, and runs aapt once over the app's and the AARs' resources. It
# writes every package's R class and the resource apk that Robolectric reads.
set -euo pipefail
target=$1
out=$target/aar/exploded
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

extract() {  # extract ZIP DIR
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  extract "$aar" "$out/$name"
  if [ -f "$target/aar/compile/$name.aar" ]; then classes=$target/classes; else classes=$target/test-classes; fi
  for jar in "$out/$name"/classes.jar "$out/$name"/libs/*.jar; do
    [ -f "$jar" ] && extract "$jar" "$classes"
  done
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"

res_args=()
packages=()
while read -r _ dir; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(for d in "$out"/*; do echo "$(wc -c < "$d/R.txt" 2>/dev/null || echo 0) $d"; done | sort -rn)

extra=$(printf '%s\n' "${packages[@]}" | awk 'NF && !seen[$0]++' | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"
