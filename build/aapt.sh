#!/usr/bin/env bash
# Unpacks each AAR that Maven copied, puts its classes (classes.jar and libs/*.jar) into the
# app's class folder, then makes R for the app and for each AAR with resources, and the
# resource package Robolectric loads.
# Arguments: AAR folder, class folder, R source folder, output .ap_ file.
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4
mkdir -p "$classes" "$rdir"
args=() pkgs=()
for aar in $(find "$aars" -name '*.aar' | sort); do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
  case "$aar" in */androidx/test/*) continue ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d "$classes" || [ $? -eq 1 ]; }  # 1: a warning, such as an empty jar
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk" \
  ${extra:+--extra-packages "$extra"}
