#!/bin/bash
# Android build steps that Maven lacks, run by pom.xml at generate-sources: unpacks the AARs
# that maven-dependency-plugin copied (their classes into target/classes, the test AARs' into
# target/test-classes), has Debian's aapt make R and the resource apk from src/main/res and
# the AARs' res, and points Robolectric at them.
set -e
cd "$(dirname "$0")/target"
mkdir -p unpacked
for kind in aar test-aar; do
	out=classes
	[ $kind = test-aar ] && out=test-classes
	mkdir -p $out
	for aar in $kind/*.aar; do
		dir=unpacked/$(basename "$aar" .aar)
		rm -rf "$dir"
		unzip -qo "$aar" -d "$dir"
		[ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $out
	done
done
res=()
for dir in unpacked/*/res; do res+=(-S "$dir"); done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
	--extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
	-J generated-sources/r -F resources.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/../src/main/AndroidManifest.xml
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.mibetec.bussiness
END
