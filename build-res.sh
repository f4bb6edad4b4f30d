#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and runs
# Debian's aapt to make the R classes and target/resources.ap_.
set -euo pipefail
base=$1; target=$2
aar=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=()
pkgs=(com.launch.core com.renvenix.x431.diag abbi.io.abbisdk com.renvenix.bluetooth com.renvenix.location com.artifex.mupdflib
      com.example.tpns com.chad.library com.facebook com.iwall.cybersdk)
for scope in main test; do
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$aar/x/$(basename "$f" .aar)
    [ "$scope" = test ] && [ -e "$aar/main/$(basename "$f")" ] && continue
    if [ ! -d "$d" ]; then
      mkdir -p "$d"; unzip -qo "$f" -d "$d"
      [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
      for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
    fi
    if [ "$scope" = main ]; then
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      # androidx.core's attrs clash with support-compat's; its R is made from the same names
      if [ "$p" != androidx.core ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
      [ -n "$p" ] && pkgs+=("$p")
    fi
  done
done
extra=$(printf '%s:' "${pkgs[@]}"); extra=${extra%:}
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
