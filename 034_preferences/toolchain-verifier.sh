#!/bin/sh
# Checks a toolchain folder against its list hash (ToolchainVerifier) after `mvn verify`; prints true or false:
#   034_preferences/toolchain-verifier.sh <hash> <toolchain folder, e.g. .../nacl_sdk/pepper_49>
# Class path: the built 034 and 027 bundle jars and the Eclipse platform's equinox.common and osgi (progress monitors).
here=$(cd "$(dirname "$0")" && pwd)
eclipse=${ECLIPSE_PLUGINS:-/usr/lib/eclipse/plugins}
cp="$here/target/org.ixvanix.web.tv.sec.nacl.preferences-1.0.0-SNAPSHOT.jar"
cp="$cp:$here/../027_common/target/org.ixvanix.web.tv.sec.nacl.common-1.0.0-SNAPSHOT.jar"
for bundle in org.eclipse.equinox.common org.eclipse.osgi; do cp="$cp:$(ls "$eclipse"/${bundle}_*.jar | head -1)"; done
exec java -cp "$cp" org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.ToolchainVerifier "$@"
