#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources):
# unpacks the AARs that copy-dependencies put in target/aar (classes into target/classes, res fixed for aapt v1),
# runs Debian's aapt once to make every R class and target/resources.ap_ (assets included),
# and writes the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
root=$(pwd)
target=$root/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

res_dirs=(-S src/main/res)
[ -d stubs/res ] && res_dirs+=(-S stubs/res)
packages=scanner:com.obnefen.reactnative.scanandpay:io.tpa.tpalib
for aar in "$target"/aar/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g; /android:lStar/d' {} +
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_dirs+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res_dirs[@]}" --auto-add-overlay --extra-packages "$packages" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lorbelio.mobilebank30
EOF
