#!/bin/bash
# Unpacks each AAR that Maven copied to target/aars: its classes go into target/classes,
# its resources are linked with the app's by Debian's aapt, which writes the R classes.
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/generated-sources/r
res=(); pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aars/$(basename "$aar" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  case "$pkg" in android.*) continue;; esac  # the old support library is there for Glide 3's classes only
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pkgs+=("$pkg")
  fi
done
for aar in $T/test-aars/*.aar; do
  mkdir -p $T/test-classes; unzip -p "$aar" classes.jar > $T/test-aars/classes.jar
  unzip -qo $T/test-aars/classes.jar -d $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
