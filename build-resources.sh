# Unpacks the AARs that Maven copied: their classes go to target/classes, and aapt links
# their resources with the app's into target/resources.apk and the R classes.
set -e
cd target
mkdir -p classes generated-sources/r
RES= PACKAGES=
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir "$dir"
    (cd "$dir" && jar xf "../../$aar")
    if [ -f "$dir/classes.jar" ]; then (cd classes && jar xf "../$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then RES="$RES -S $dir/res"; fi
    PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $RES \
    --extra-packages "${PACKAGES#:}" -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.apk
