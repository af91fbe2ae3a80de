#!/bin/sh
# Runs the standalone message generator (FileMessageGenerator) after `mvn verify`:
#   031_mtgenerator/mtgen.sh --definition-file F [--overwrite] [--suffix S] [--work-dir D]
# Class path: the built 027 and 031 bundle jars, the JSON schema jars the 031 bundle carries (lib/),
# the libraries from the local Maven repository and the Eclipse platform jars.
here=$(cd "$(dirname "$0")" && pwd)
m2=${M2_REPO:-$HOME/.m2/repository}
eclipse=${ECLIPSE_PLUGINS:-/usr/lib/eclipse/plugins}
cp="$here/target/org.ixvanix.web.tv.sec.nacl.mtgenerator-1.0.0-SNAPSHOT.jar"
cp="$cp:$here/../027_common/target/org.ixvanix.web.tv.sec.nacl.common-1.0.0-SNAPSHOT.jar"
for jar in "$here"/lib/*.jar; do cp="$cp:$jar"; done
for jar in \
  io/joern/eclipse-cdt-core/8.5.0.202410191453+3/eclipse-cdt-core-8.5.0.202410191453+3.jar \
  org/mozilla/rhino/1.7.7.1/rhino-1.7.7.1.jar \
  com/fasterxml/jackson/core/jackson-databind/2.15.2/jackson-databind-2.15.2.jar \
  com/fasterxml/jackson/core/jackson-core/2.15.2/jackson-core-2.15.2.jar \
  com/fasterxml/jackson/core/jackson-annotations/2.15.2/jackson-annotations-2.15.2.jar \
  com/github/java-json-tools/msg-simple/1.2/msg-simple-1.2.jar \
  com/github/java-json-tools/btf/1.3/btf-1.3.jar \
  com/google/guava/guava/28.2-android/guava-28.2-android.jar \
  com/google/guava/failureaccess/1.0.1/failureaccess-1.0.1.jar \
  com/googlecode/libphonenumber/libphonenumber/8.11.1/libphonenumber-8.11.1.jar \
  com/sun/mail/mailapi/1.6.2/mailapi-1.6.2.jar \
  joda-time/joda-time/2.10.5/joda-time-2.10.5.jar \
  org/osgi/org.osgi.service.prefs/1.1.2/org.osgi.service.prefs-1.1.2.jar \
  org/slf4j/slf4j-api/1.7.36/slf4j-api-1.7.36.jar \
  org/slf4j/slf4j-simple/1.7.36/slf4j-simple-1.7.36.jar; do
  cp="$cp:$m2/$jar"
done
for bundle in org.eclipse.equinox.common org.eclipse.equinox.preferences org.eclipse.core.runtime \
  org.eclipse.core.jobs org.eclipse.equinox.registry org.eclipse.osgi org.eclipse.core.resources; do
  cp="$cp:$(ls "$eclipse"/${bundle}_*.jar | head -1)"
done
exec java -cp "$cp" org.ixvanix.web.tv.sec.nacl.mtgenerator.standalone.FileMessageGenerator "$@"
