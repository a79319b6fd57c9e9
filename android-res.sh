#!/bin/bash
# Android resources and AAR dependencies for a plain-Maven build (unit tests with Robolectric).
# Maven runs this in generate-sources (exec-maven-plugin, from the project directory), right after
# maven-dependency-plugin has copied the AAR dependencies to target/aar-files/{main,test}.
# Needs: bash, unzip, aapt v1 (Debian package aapt), Debian package android-framework-res.
set -euo pipefail
shopt -s nullglob
T=${T:-target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

# Framework attrs newer than Debian's framework-res (API 29) that AAR resources use, with their
# real ids (javap -constants 'android/R$attr.class' from the android-all jar). Add lines as needed.
NEWER_ANDROID_ATTRS='
lStar float 0x01010647
'

rm -rf "$T/aar" "$T/android-extra" "$T/res-anchors" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# 1. Unpack each AAR. Its classes.jar (and libs/*.jar) go into target/classes, which is on the
#    compile and the test class path. Keep its res/ and assets/ dirs and its package (for its R class).
res_dirs=() asset_dirs=() packages=()
for aar in "$T"/aar-files/main/*.aar; do
  d="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$jar" -d "$T/classes"; done
  if [ -d "$d/res" ]; then res_dirs+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then asset_dirs+=(-A "$d/assets"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && { [ -s "$d/R.txt" ] || [ ! -f "$d/R.txt" ]; }; then packages+=("$pkg"); fi  # empty R.txt: no R
done
# Test-only AARs (androidx.test:monitor, which Robolectric needs): classes only.
for aar in "$T"/aar-files/test/*.aar; do
  d="$T/aar/test-$(basename "$aar" .aar)"
  unzip -qo "$aar" classes.jar -d "$d"
  unzip -qo "$d/classes.jar" -d "$T/test-classes"
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

# 2. AAR resources are written for aapt2; rewrite the aapt2-only forms that aapt v1 rejects.
find "$T/aar" -path '*/res/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' {} +
# aapt2 accepts a forward @id/ reference in a layout; aapt v1 wants @+id/ there.
find "$T/aar" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +

# 3. A tiny extra "android" package with the newer framework attrs at their real ids; aapt gets
#    it as a second -I next to framework-res.apk.
mkdir -p "$T/android-extra/res/values"
echo '<manifest package="android"/>' > "$T/android-extra/AndroidManifest.xml"
{ echo '<resources>'
  while read -r name format id; do
    if [ -n "$name" ]; then
      echo "  <attr name=\"$name\" format=\"$format\"/><public type=\"attr\" name=\"$name\" id=\"$id\"/>"
    fi
  done <<< "$NEWER_ANDROID_ATTRS"
  echo '</resources>'; } > "$T/android-extra/res/values/attrs.xml"
aapt package -f -x -M "$T/android-extra/AndroidManifest.xml" -S "$T/android-extra/res" -F "$T/android-extra.apk"

# 4. aapt v1 aborts ("First type is not attr!") unless resource type 0x01 is attr or empty. When
#    public.xml pins attr elsewhere (aapt2 layout: attr = 0x7f04....), every type that public.xml
#    does not pin gets a fixed free slot through a dummy resource "zz_type_anchor" (made here, not
#    in src/), so no type drifts into slot 0x01 when a library brings a new resource type.
declare -A slot=()
while read -r el; do
  t=$(sed -n 's/.* type="\([a-z]*\)".*/\1/p' <<< "$el"); id=$(sed -n 's/.* id="0x7f\(..\).*/\1/p' <<< "$el")
  if [ -n "$t" ] && [ -n "$id" ]; then slot[$t]=$((16#$id)); fi
  if [ "$t" != attr ] && [ "$id" = 01 ]; then echo "public.xml: aapt v1 cannot put type $t at 0x7f01" >&2; exit 1; fi
done < <(cat src/main/res/values/public.xml 2>/dev/null | tr '\n\t' '  ' | grep -o '<public [^>]*>')
anchors=()
if [ -n "${slot[attr]:-}" ] && [ "${slot[attr]}" != 1 ]; then
  mkdir -p "$T/res-anchors/values"; used=" ${slot[*]} "; next=2
  { echo '<resources>'
    for t in anim animator array bool color dimen drawable font fraction id integer interpolator \
             layout menu mipmap navigation plurals raw string style transition xml; do
      if [ -n "${slot[$t]:-}" ]; then continue; fi
      while [[ $used == *" $next "* ]]; do next=$((next + 1)); done
      case $t in
        array)   def='<array name="zz_type_anchor"/>' ;;
        plurals) def='<plurals name="zz_type_anchor"><item quantity="other"/></plurals>' ;;
        style)   def='<style name="zz_type_anchor"/>' ;;
        *)       def="<item type=\"$t\" name=\"zz_type_anchor\">@null</item>" ;;
      esac
      printf '  %s<public type="%s" name="zz_type_anchor" id="0x7f%02x0000"/>\n' "$def" "$t" "$next"
      next=$((next + 1))
    done
    echo '</resources>'; } > "$T/res-anchors/values/type_anchors.xml"
  anchors=(-S "$T/res-anchors")
fi

# 5. One aapt run over the app's resources with every AAR's resources merged in (the app's win):
#    R.java for the app and for each AAR package (all with the same ids), R.txt, and the
#    resources apk (AndroidManifest.xml, resources.arsc, res/, assets/) that Robolectric loads.
app_assets=(); if [ -d src/main/assets ]; then app_assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${anchors[@]}" "${res_dirs[@]}" \
  "${app_assets[@]}" "${asset_dirs[@]}" \
  -I "$FRAMEWORK_RES" -I "$T/android-extra.apk" \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
  -J "$T/generated-sources/r" --output-text-symbols "$T" -F "$T/app-resources.ap_" \
  2> >(grep -v 'ResourceType W' >&2)   # drop the harmless warnings the second -I causes

# 6. Tell Robolectric (binary resources) where the manifest and the resources apk are.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/app-resources.ap_
PROPS
