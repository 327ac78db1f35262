#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class paths, res for aapt) and runs Debian's aapt,
# which writes R.java for the app and its libraries and the resources apk Robolectric reads.
# Maven runs it in generate-sources with the AAR lists that maven-dependency-plugin wrote.
set -euo pipefail
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" || true; }
res_args=() packages=()
unpack() { # aar, destination of its classes
    local dir="$t/aar/$(basename "$1" .aar)"
    [ -d "$dir" ] || unzip -qo "$1" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
    echo "$dir"
}
main=$(read_list "$t/aar-main.txt")
for aar in $main; do
    dir=$(unpack "$aar" "$t/classes")
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in $(read_list "$t/aar-test.txt"); do
    case " $main " in *" $aar "*) ;; *) unpack "$aar" "$t/test-classes" >/dev/null ;; esac
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
