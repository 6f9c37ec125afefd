#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes, the test ones into
# target/test-classes) and has aapt write the R classes (target/gen) and the resource package Robolectric reads.
set -e
cd target
mkdir -p gen classes test-classes
res= packages=
for aar in aar/main/*.aar aar/test/*.aar; do
    dir=aar/unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case $aar in aar/main/*) out=classes ;; *) out=test-classes ;; esac
    [ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$out"
    if [ "$out" = classes ] && [ -n "$(ls "$dir/res" 2>/dev/null)" ]; then
        res="$res -S $dir/res"
        package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
        # androidx.cardview.R is kept in src/main/java with its own numbers.
        [ "$package" = androidx.cardview ] || packages="$packages:$package"
    fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen --extra-packages "${packages#:}" -F resources.ap_
