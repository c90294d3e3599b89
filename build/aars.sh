#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks every AAR that the build's dependencies list
# (target/aars-compile.txt and target/aars-test.txt, written by dependency:build-classpath),
# puts their classes into target/classes (test-only ones into target/test-classes), and runs
# Debian's aapt once over src/main/res and every AAR's res/ to make the R classes and the
# resource package that Robolectric reads.
# Usage: aars.sh <target dir> <generated R dir>
set -euo pipefail
target=$1
rdir=$2
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf "$target/aar" "$rdir"
mkdir -p "$target/aar" "$rdir" "$target/classes" "$target/test-classes/com/android/tools"

split() { tr ':' '\n' < "$1" | grep -v '^$' || true; }

unpack() { # unpack <aar> <folder> <classes dir>
    unzip -q -o "$1" -d "$2"
    for jar in "$2/classes.jar" "$2"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$3"
    done
    return 0
}

res_args=(-S "$base/src/main/res")
packages=""
n=0
for aar in $(split "$target/aars-compile.txt"); do
    n=$((n + 1))
    dir="$target/aar/$n"
    unpack "$aar" "$dir" "$target/classes"
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
for aar in $(split "$target/aars-test.txt"); do
    if ! split "$target/aars-compile.txt" | grep -qxF "$aar"; then
        n=$((n + 1))
        unpack "$aar" "$target/aar/$n" "$target/test-classes"
    fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
    -I "$framework" --extra-packages "${packages#:}:com.daasuu.ei" \
    -J "$rdir" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.belmetor.subscribers.youtube
PROPS
