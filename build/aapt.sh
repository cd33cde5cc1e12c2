#!/usr/bin/env bash
# pom.xml の generate-sources から呼ぶ。dependency:copy-dependencies が target/aar/{main,test} に置いた AAR を
# 展開して classes.jar (と libs/*.jar) を target/classes (test は target/test-classes) に入れ、
# Debian の aapt でアプリとライブラリのリソースを target/resources.ap_ にまとめ、ライブラリの R を作る。
set -euo pipefail
T=target X=target/aar-x G=target/generated-sources/aapt
rm -rf "$X" "$G"
mkdir -p "$X" "$G" "$T/classes" "$T/test-classes/com/android/tools"
S=() P=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in "$T/aar/$scope"/*.aar; do
    d=$X/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$out"
    done
    [ -d "$d/res" ] || continue
    # aapt1 向けの手直し: API 31 の android:lStar は framework-res に無い、<id name=".."/> は読めない
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e '/name="android:lStar"/d' \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S "$d/res")
    P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" -J "$G" \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd:)"
# アプリの R は commit 済みの R.java だけを使う。同じ名前の id が aapt と食い違っていたら止める
app=$G/io/github/briromex/komadroid/R.java
ids() { awk '/ class /{for(i=1;i<NF;i++) if($i=="class") c=$(i+1)} /= *0x7f/{gsub(/[ ;]/,""); sub(/^publicstatic(final)?int/,""); print c"."$0}' "$1" | LC_ALL=C sort -t= -k1,1; }
ids src/main/java/io/github/briromex/komadroid/R.java > "$X/r-main"; ids "$app" > "$X/r-aapt"
bad=$(LC_ALL=C join -t= "$X/r-main" "$X/r-aapt" | awk -F= '$2!=$3')
[ -z "$bad" ] || { echo "R.java の id が aapt と違う (res/values/public.xml を確認): $bad" >&2; exit 1; }
miss=$(LC_ALL=C join -t= -v1 "$X/r-main" "$X/r-aapt" | cut -d= -f1 | paste -sd' ')
[ -z "$miss" ] || echo "R.java にあって res に無いもの: $miss" >&2
rm -f "$app" "$G/io/github/briromex/akaricore/R.java"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=io.github.briromex.komadroid\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
