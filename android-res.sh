#!/usr/bin/env bash
# 构建前的准备（maven-antrun 在 generate-sources 阶段调用）：
# 解开 aar 的 classes.jar，用 aapt 生成 R 与资源表，写 Robolectric 的 test_config.properties，
# 并为 stubs/server 的 HTTPS 替身生成自签名证书和 hosts 文件。
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=() PKGS=()
unpack() { # $1 aar 目录, $2 classes 目录
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		d=$T/aar-x/$(basename "$aar" .aar)
		mkdir -p "$d" && unzip -qo "$aar" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2"
		if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
			# 本 aapt 不认 <id name="x"/>
			find "$d/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/g' {} +
			RES+=(-S "$d/res")
			PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
		fi
	done
}
unpack $T/aar $T/classes
unpack $T/aar-test $T/test-classes
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
	-M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
	-I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=cn.com.evrorix.crm1
PROPS
# CRM 服务器替身：两个域名指向本机，证书由 keytool 生成
echo "127.0.0.1 crm.portal-app.example api.portal-app.example" > $T/hosts
[ -f $T/stub.p12 ] || keytool -genkeypair -storetype PKCS12 -keystore $T/stub.p12 -storepass crm1stub \
	-alias stub -keyalg RSA -dname CN=crm.portal-app.example -validity 3650 \
	-ext SAN=dns:crm.portal-app.example,dns:api.portal-app.example 2>/dev/null
