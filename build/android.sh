#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: the native library, the AARs' classes, and the
# resources linked by aapt into R classes and the APK that Robolectric reads.
# Usage: build/android.sh JAVA_HOME (run from the project folder, after the AARs are copied to target/aar).
set -euo pipefail
java_home=$1
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/native" "$target/classes/com/android/tools" "$target/generated-sources/r"
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
    -o "$target/native/libmagic.so" src/main/c/magic.c

res_args=() packages=()
for file in "$target"/aar/*.aar; do
    aar=${file%.aar}/
    rm -rf "$aar" && mkdir -p "$aar" && (cd "$aar" && "$java_home/bin/jar" xf "$file")
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && (cd "$target/classes" && "$java_home/bin/jar" xf "$jar")
    done
    if [ -d "$aar/res" ]; then
        # Debian's aapt knows ids in values only as <item type="id">.
        find "$aar/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$aar/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R class that the sources hold.
    [ -n "$package" ] && [ "$package" != androidx.cardview ] && packages+=("$package")
done

aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.developer.ted.gamecenter
PROPERTIES
