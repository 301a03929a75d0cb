#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources.
#  1. unpack every AAR the build resolved (lists written by dependency:build-classpath),
#  2. put each AAR's classes.jar (and libs/*.jar) into target/classes (runtime AARs)
#     or target/test-classes (test-only AARs, e.g. androidx.test:monitor),
#  3. merge the AARs' manifests into the app's (src/build/ManifestMerge.java),
#  4. compile app + AAR resources and the app's assets with aapt v1 against the API 29 framework-res.apk into
#     target/resources.ap_ and generate R.java for the app package and every AAR package,
#  5. write com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASE=$1        # ${project.basedir}
TARGET=$2      # ${project.build.directory}
APP_PKG=$3     # R package of the app
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

AARDIR=$TARGET/aar
GEN=$TARGET/generated-sources/r
TESTRES=$TARGET/generated-test-resources/robolectric
mkdir -p "$AARDIR/unpacked" "$GEN" "$TESTRES/com/android/tools" "$TARGET/classes" "$TARGET/test-classes"

runtime_aars=$(tr ':' '\n' < "$AARDIR/runtime-aars.txt" | grep '\.aar$' || true)
all_aars=$(tr ':' '\n' < "$AARDIR/test-aars.txt" | grep '\.aar$' || true)

unpack() { # aar -> dir (unpacked once per AAR file version)
  local aar=$1 dir=$AARDIR/unpacked/$(basename "$1" .aar)
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    # aapt v1 fix-ups of aapt2-era value files: <id name=".."/> short form, and a format on a
    # redeclared android: attr inside <declare-styleable> (both are errors in aapt v1)
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -pi -e '
        s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
        s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
        s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;'
      # aapt v1 rejects @id/x used before its @+id/x: declare every id of the AAR in values
      declared=$(grep -rhoE '<item[^>]*type="id"[^>]*name="[^"]+"|<item[^>]*name="[^"]+"[^>]*type="id"' "$dir/res" \
                 | grep -oE 'name="[^"]+"' | sed -E 's/name="(.*)"/\1/' | sort -u)
      used=$(grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$dir/res" | sed -E 's#@\+?id/##' | sort -u)
      missing=$(comm -23 <(echo "$used") <(echo "$declared") | grep . || true)
      if [ -n "$missing" ]; then
        mkdir -p "$dir/res/values"
        { echo '<resources>'; for i in $missing; do echo "  <item type=\"id\" name=\"$i\"/>"; done; echo '</resources>'; } \
          > "$dir/res/values/aapt1-ids.xml"
      fi
    fi
    touch "$dir/.done"
  fi
  echo "$dir"
}
add_classes() { # dir destination
  local dir=$1 dest=$2 j
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$dest"; fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF" "$dest/module-info.class"
}

res_args=(-S "$BASE/src/main/res")
manifests=()          # AAR manifests, merged into the app's
declare -A rtxt=()   # library package -> its R.txt file(s)
for aar in $runtime_aars; do
  dir=$(unpack "$aar")
  add_classes "$dir" "$TARGET/classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # AAR classes.jar has no R classes; only AARs with a non-empty R.txt reference their own R
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -s "$dir/R.txt" ]; then rtxt[$pkg]+=" $dir/R.txt"; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  manifests+=("$dir/AndroidManifest.xml")
done
for aar in $all_aars; do
  case " $(echo $runtime_aars) " in *" $aar "*) continue;; esac
  add_classes "$(unpack "$aar")" "$TARGET/test-classes"
done

MERGED=$AARDIR/AndroidManifest.xml
"${JAVA:-java}" "$BASE/src/build/ManifestMerge.java" "$BASE/src/main/AndroidManifest.xml" "$MERGED" "${manifests[@]}"

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MERGED" \
  "${res_args[@]}" \
  -A "$BASE/src/main/assets" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" --custom-package "$APP_PKG" \
  --output-text-symbols "$AARDIR" \
  -F "$TARGET/resources.ap_"
set +x
# one R class per library package, from the app's R.txt (ids) filtered by the AAR's R.txt
for pkg in "${!rtxt[@]}"; do
  out=$GEN/$(echo "$pkg" | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -f "$BASE/src/build/lib-r.awk" "$AARDIR/R.txt" ${rtxt[$pkg]} > "$out"
done

cat > "$TESTRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MERGED
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(echo "$runtime_aars" | wc -w) runtime AARs, ${#rtxt[@]} library R classes, $(( ${#res_args[@]} / 2 )) res dirs"
