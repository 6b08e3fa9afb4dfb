#!/bin/bash
# Compiles the app's resources and those of each .aar in target/aars with Debian's aapt into target/app.ap_,
# which Robolectric reads, and puts the .aar classes and the libraries' R classes in target/classes.
set -e
cd target
rm -rf aar gen
mkdir -p aar gen classes
res= pkgs=
for a in aars/*.aar; do
    d=aar/$(basename $a .aar)
    unzip -qo $a -d $d
    unzip -qo $d/classes.jar -d classes
    pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
    if [ -d $d/res ]; then
        # Debian's aapt takes ids only as <item type="id" .../>
        find $d/res -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
        res="$res -S $d/res"
    fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $res -F app.ap_ -J gen --extra-packages ${pkgs#:}
# R classes already committed in src/main/java
rm -r gen/com/evlalio gen/androidx/lifecycle/runtime
javac -d classes $(find gen -name R.java)
