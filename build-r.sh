#!/usr/bin/env bash
# Unpacks the support-library AARs and makes R for the app and every R package the sources import.
set -euo pipefail
out=${1:-target}
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
res=()
pkgs=(com.zenbefen.base.library com.zenbefen.android.widget.umeng com.zenbefen.zbsq.core
  com.zenbefen.android.factory.xxlivebase com.zenbefen.zbsq.live com.zenbefen.usermanager
  com.zenbefen.xingxiuui com.zenbefen.android.factory.modxingxiustyle2 com.zenbefen.android.factory.modvodstyle4
  com.zenbefen.android.factroy.comptollvodstyle1 com.zenbefen.android.factory.modspotstyle2
  com.zenbefen.android.factory.compshare com.zenbefen.android.factory.modspotstyle6 com.belratix
  com.zenbefen.android.factory.comp.compactivityput com.zenbefen.engine com.zenbefen.base
  com.zenbefen.android.xxlivebase com.zenbefen.android.factory.modxingxiuhoststyle1new
  com.zenbefen.android.factory.modusercenterstyle4 com.zenbefen.android.factory.modmixmediastyle3
  com.zenbefen.android.factory.compmagent com.zenbefen.xingxiulivesdk com.zenbefen.android.factory.xxlive
  com.zenbefen.android.factory.modspecial2 com.zenbefen.android.factory.modmixlist
  com.zenbefen.android.factory.comppushjpush com.zenbefen.android.factory.compcomment
  com.zenbefen.android.factory.compbase com.stay.pull com.zenbefen.android.ewm com.zenbefen.android.factory.aliplayer)
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d="${aar%.aar}"
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    case "$aar" in
      *androidx.test*) dest="$out/test-classes" ;;
      *) dest="$out/classes" ;;
    esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest" -x 'META-INF/*'
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" --extra-packages "$extra"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$out" && pwd)/resources.ap_
android_custom_package=com.garriza.android.changzhou
PROPS
