#!/bin/bash
# Build step run by Maven (generate-sources): makes R and the resource apk with Debian's aapt,
# puts the classes of each AAR dependency on the class path, tells Robolectric where the
# resources are, and makes the TLS key of the backend replacement (stubs/backend).
set -e
framework_res=${1:-/usr/share/android-framework-res/framework-res.apk}
base=$(cd "$(dirname "$0")" && pwd)
target=$base/target
mkdir -p "$target/generated-sources/r" "$target/classes" "$target/test-classes/com/android/tools"

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -I "$framework_res" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages com.lht.utility

# AARs of the app go to target/classes, those only tests use to target/aar-test-classes
# (added to the test class path by surefire).
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar")
    dest=$target/aar-test-classes
    [ -f "$target/aar/main/$name" ] && dest=$target/classes
    stamp=$target/aar/$name.unpacked
    [ -f "$stamp" ] && continue
    unzip -q -o -d "$target/aar/tmp" "$aar" classes.jar
    unzip -q -o -d "$dest" "$target/aar/tmp/classes.jar" -x 'META-INF/*' > /dev/null || [ $? -eq 11 ]
    touch "$stamp"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.GetTheReferrals.revisionenergy
PROPS

# Self-signed key for the backend replacement, named for the hosts the app calls, and a
# trust store holding its certificate.
if [ ! -f "$target/backend.p12" ]; then
    keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$target/backend.p12" -storepass changeit -dname "CN=partner backend replacement" \
        -ext "SAN=dns:partnerlogin.leadportal.example,dns:api.partnerportal.example,dns:portal.example,dns:partners.leadportal.example" 2>/dev/null
    keytool -exportcert -alias backend -keystore "$target/backend.p12" -storepass changeit -rfc -file "$target/backend.pem" 2>/dev/null
    keytool -importcert -noprompt -alias backend -file "$target/backend.pem" -storetype PKCS12 \
        -keystore "$target/backend-trust.p12" -storepass changeit 2>/dev/null
fi
