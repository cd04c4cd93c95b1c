#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) as:
#   android-resources.sh <basedir> <build-dir> <app-package> [extra R packages, colon separated]
# 1. unzips each AAR that maven-dependency-plugin copied to <build-dir>/aar/{main,test};
# 2. unzips their classes.jar (and libs/*.jar) into <build-dir>/classes (main) or <build-dir>/test-classes (test),
#    which puts them on javac's and Surefire's class paths;
# 3. runs Debian's aapt: R.java for the app, for every AAR that has resources and for the extra packages,
#    and the resource APK (<build-dir>/resources.ap_) with src/main/res, the AARs' res and src/main/assets;
# 4. writes com/android/tools/test_config.properties for Robolectric's binary resources mode.
set -euo pipefail
base=$1 out=$2 app_pkg=$3 app_extra=${4:-}
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res unzip" >&2
  exit 1
fi

res_args=(-S "$base/src/main/res")   # first -S wins: the app's resources override the libraries'
pkgs=()
for scope in main test; do
  dest=$out/classes; [ "$scope" = test ] && dest=$out/test-classes
  mkdir -p "$dest"
  for aar in "$out/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$out/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest" || [ $? -eq 1 ]; fi  # 1: warning, e.g. an empty classes.jar
    done
    if [ "$scope" = main ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"
done
if [ -n "$app_extra" ]; then pkgs+=("$app_extra"); fi
extra=(); if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
assets=(); if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" "${assets[@]}" "${extra[@]}" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

# ButterKnife's R2 (its Gradle plugin's job): a copy of R for the packages whose code imports an R2
for pkg in com.norvarel.qkbase com.norvarel.qukan.content; do
  dir=$out/generated-sources/r/${pkg//.//}
  sed 's/\bclass R\b/class R2/' "$dir/R.java" > "$dir/R2.java"
done

mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_pkg
PROPS
