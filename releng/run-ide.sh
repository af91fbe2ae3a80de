#!/bin/sh
# Start the Eclipse IDE workbench (Debian's Eclipse 4.26 + Maven Central extras) with this
# reactor's plug-ins installed.  Needs a display (DISPLAY, or run it under `xvfb-run -a`)
# and a prior `mvn verify` / `mvn package` (it reads the built jars and ~/.m2).
# Extra arguments are passed to Eclipse (e.g. -consoleLog).
set -eu
ROOT=$(cd "$(dirname "$0")/.." && pwd)
M2=${M2_REPO:-$HOME/.m2/repository}
P=/usr/lib/eclipse/plugins
WORK=${IDE_WORK:-$ROOT/target/ide}
mkdir -p "$WORK/configuration"
{
  ls "$P"/*.jar | grep -v '/org\.eclipse\.osgi_'          # Debian: Eclipse platform + WST
  ls "$ROOT"/releng/debian-bundles/*.jar                   # Debian: third-party bundles
  # Maven Central bundles listed in the target file (both SWT fragments: OSGi picks the one for this arch)
  sed -n 's:.*<groupId>\([^<]*\)</groupId><artifactId>\([^<]*\)</artifactId><version>\([^<]*\)</version>.*:\1 \2 \3:p' \
      "$ROOT/releng/platform.target" | grep -v -e junit -e opentest4j -e apiguardian |
    while read -r g a v; do
      j="$M2/$(echo "$g" | tr . /)/$a/$v/$a-$v.jar"
      if [ -f "$j" ] && ! unzip -p "$j" META-INF/MANIFEST.MF | grep -q '^Bundle-SymbolicName'; then
        # a plain jar: wrap it as a bundle, as the build does (missingManifest="generate")
        w="$WORK/wrapped/$a-$v.jar"
        if [ ! -f "$w" ]; then
          mkdir -p "$WORK/wrapped"
          cp "$j" "$w"
          pkgs=$(unzip -Z1 "$j" | grep '\.class$' | grep -v '^META-INF/' | sed 's:/[^/]*$::' | sort -u | tr / . | paste -sd,)
          bsn="wrapped.$g.$a"; [ "$g" != org.apache.lucene ] || bsn="$g.${a#lucene-}"   # Lucene: the names help.base requires
          printf 'Bundle-ManifestVersion: 2\nBundle-SymbolicName: %s\nBundle-Version: %s\nExport-Package: %s\nDynamicImport-Package: *\n' \
            "$bsn" "$(echo "$v" | sed 's/^\([0-9]*\)\.\([0-9]*\)\.\([0-9]*\)[.+-]\{0,1\}\(.*\)$/\1.\2.\3/')" "$pkgs" |
            awk '{ l = $0; print substr(l, 1, 70); for (i = 71; i <= length(l); i += 69) print " " substr(l, i, 69) }' > "$WORK/wrapped/MANIFEST.MF"
          (cd "$WORK/wrapped" && jar ufm "$w" MANIFEST.MF 2>/dev/null)
        fi
        j="$w"
      fi
      echo "$j"
    done
  ls "$ROOT"/*/target/*.jar "$ROOT"/stubs/*/target/*.jar 2>/dev/null | grep -v -e '\.tests-' -e '-sources\.jar'   # the reactor's and stubs/ plug-ins
} | while read -r j; do
  [ -f "$j" ] || { echo "missing bundle $j (run mvn verify first)" >&2; exit 1; }
  case "$j" in
    */org.apache.felix.scr-*|*/org.eclipse.equinox.common_*|*/org.eclipse.equinox.event_*) echo "reference:file:$j@2:start" ;;
    */org.eclipse.core.runtime_*) echo "reference:file:$j@start" ;;
    *) echo "reference:file:$j" ;;
  esac
done > "$WORK/bundles.txt"
{
  echo "osgi.framework=file:$(ls "$P"/org.eclipse.osgi_*.jar)"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "osgi.configuration.cascaded=false"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
  printf 'osgi.bundles='; paste -sd, "$WORK/bundles.txt"
} > "$WORK/configuration/config.ini"
export NODE_PATH="${NODE_PATH:+$NODE_PATH:}/usr/share/nodejs"   # Debian's emscripten finds its node modules with any node
PATH="$ROOT/stubs/bin:$PATH" exec java -Xmx1g -D"ixvanix.sdk.root=${IXVANIX_SDK_ROOT:-$ROOT/stubs/sdk}" \
  -D"ixvanix.nacl.shs.url=${IXVANIX_SHS_URL:-https://127.0.0.1:8443}" -jar "$(ls "$P"/org.eclipse.equinox.launcher_*.jar)" \
  -install "$WORK" -configuration "$WORK/configuration" -data "$WORK/workspace" -clean \
  -application org.eclipse.ui.ide.workbench "$@"
