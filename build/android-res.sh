#!/usr/bin/env bash
# Run by pom.xml (generate-sources) from the project root, after Maven copied the AARs to
# target/aar: puts each AAR's classes on the class path (the test libraries' apart, for surefire)
# and makes R, for the app and for each library, and the resource apk with Debian's aapt.
set -euo pipefail
res=(-S src/main/res)
pkgs=()
for aar in target/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  case ${aar##*/} in
    androidx.test.*) classes=target/test-aar-classes ;;
    *) classes=target/classes ;;
  esac
  mkdir -p "$classes"
  unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J target/generated-sources/r -F target/resources.ap_
