#!/usr/bin/env bash
# Build step run by Maven in generate-sources (pom.xml, maven-antrun-plugin):
# unpacks the AARs that maven-dependency-plugin copied into target/aars, puts their classes where
# javac and surefire see them, makes R (the app's and each library's) with Debian's aapt, and
# compiles the native-lib stand-in (stubs/native) for this machine.
set -euo pipefail
base=$1 target=$2 javahome=$3
framework=/usr/share/android-framework-res/framework-res.apk
aar_dir=$target/aar
rm -rf "$aar_dir" "$target/generated-sources/r"
mkdir -p "$aar_dir" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/native"

unpack_classes() { # aar folder, destination
    local d=$1 dest=$2 jar
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$dest" 2>&1 | grep -v 'excluded filename not matched' || true; }
    done
    return 0
}

res_args=() packages=()
for aar in "$target"/aars/main/*.aar; do
    d=$aar_dir/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    unpack_classes "$d" "$target/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 does not read aapt2's short <id name="x"/>.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
for aar in "$target"/aars/test/*.aar; do
    [ -f "$aar" ] || continue
    d=$aar_dir/test-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    unpack_classes "$d" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"

gcc -shared -fPIC -I"$javahome/include" -I"$javahome/include/linux" \
    -o "$target/native/libnative-lib.so" "$base"/stubs/native/*.c
