#!/usr/bin/env bash
# The start command: builds the app, then runs it under Robolectric (stubs/host/HostSession) with the
# stand-in server, reading commands from standard input (see README.md). CHANNEL=staging makes a
# staging build (the app's channel, UMENG_CHANNEL; default bramevan).
set -euo pipefail
cd "$(dirname "$0")/../.."
mvn -B -q -DskipTests -Dchannel="${CHANNEL:-bramevan}" test-compile dependency:build-classpath -Dmdep.outputFile=target/host-cp.txt </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/host-cp.txt)" cn.bramevan.bramevan.host.Host
