#!/bin/sh
# Runs the stand-in device manager (stubs/org.ixvanix.device.manager) with this plug-in's
# context-menu entry after `mvn verify`: on the connected stand-in device (a TV) it opens the
# installed web apps list. Class path: the built jars of 021, the stand-in, the device bridge
# stand-in, org.ixvanix.common and 022 (the command tables). Arguments are Java options, e.g.
# -Dixvanix.device.root=<folder> (the stand-in device's file system, default <tmp>/ixvanix-device).
here=$(cd "$(dirname "$0")" && pwd)
cp="$here/target/org.ixvanix.web.tv.sec.devicemanagerextension-1.0.0-SNAPSHOT.jar"
cp="$cp:$here/../stubs/org.ixvanix.device.manager/target/org.ixvanix.device.manager-1.0.0-SNAPSHOT.jar"
cp="$cp:$here/../stubs/org.ixvanix.sdblib/target/org.ixvanix.sdblib-1.0.0-SNAPSHOT.jar"
cp="$cp:$here/../org.ixvanix.common/target/org.ixvanix.common-1.0.0-SNAPSHOT.jar"
cp="$cp:$here/../022_launch/target/org.ixvanix.web.tv.sec.launcher-1.0.0-SNAPSHOT.jar"
exec java -cp "$cp" "$@" org.ixvanix.device.manager.standin.DeviceManager \
  org.ixvanix.web.tv.sec.devicemanagerextension.deviceManagerExtension
