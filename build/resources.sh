#!/usr/bin/env bash
# What Android's build would do with the AARs that Maven copied to target/aar: their classes go
# to target/classes (test-only AARs to target/test-classes), and aapt links the app's resources
# with theirs into target/refillquick.ap_ for Robolectric. The R classes of the AARs are compiled;
# the app's R stays the committed one.
set -euo pipefail
cd "$(dirname "$0")/../target"
res=(-S ../src/main/res)
packages=()
for scope in main test; do
    classes=$([ $scope = main ] && echo classes || echo test-classes)
    mkdir -p $classes
    for aar in aar/$scope/*.aar; do
        dir=${aar%.aar}
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d $classes
        if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
        fi
    done
done
rm -rf r && mkdir r
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -m -J r -F refillquick.ap_
rm r/com/galbera/apps/refillquick/R.java
javac -nowarn -d classes $(find r -name R.java)
