#!/usr/bin/env bash
# The Android part of the build, run by Maven at generate-sources:
# unpacks the AARs that Maven copied to target/aar (classes onto the class paths, resources aside),
# links the libraries' and the app's resources with aapt2 into target/resources.ap_, writes R.java
# for the app and the libraries, and tells Robolectric where the manifest and the resources are.
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
work=$aar/unpacked
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Library classes: main AARs onto the main class path, test AARs (androidx.test) onto the test one
for scope in main test; do
  out=$target/classes
  [ "$scope" = test ] && out=$target/test-classes
  for f in "$aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    dir=$work/$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$f" -d "$dir"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
      for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'; done
    fi
  done
done

# Resources: each library's res compiled once, the app's on every build
links=()
packages=()
for dir in "$work"/*/; do
  name=$(basename "$dir")
  [ -f "$aar/main/$name.aar" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  case "$package" in
    androidx.recyclerview|androidx.lifecycle.runtime) ;; # their R.java are the project's own
    *) packages+=("$package") ;;
  esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    [ -f "$aar/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$aar/$name.zip"
    links+=(-R "$aar/$name.zip")
  fi
done
rm -f "$aar/app.zip"
aapt2 compile --dir "$root/src/main/res" -o "$aar/app.zip"

# The ids that the project's androidx R.java files give keep their values
stable=$aar/stable-ids.txt
for r in "$root"/src/main/java/androidx/recyclerview/R.java "$root"/src/main/java/androidx/lifecycle/runtime/R.java; do
  awk '/static final class/ { type = $5 } type != "styleable" && /public static int [A-Za-z_0-9]+ = 0x/ { sub(";", "", $6); print "com.nornetia:" type "/" $4 " = " $6 }' "$r"
done > "$stable"

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt2 link -I "$framework" --manifest "$root/src/main/AndroidManifest.xml" \
  "${links[@]}" -R "$aar/app.zip" --auto-add-overlay \
  --java "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  --stable-ids "$stable" -o "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.nornetia
EOF
