#!/usr/bin/env bash
# The start: the backend stand-in on 127.0.0.1, its address saved as the app's Sync URL, and a
# screen run under Robolectric, which prints what it shows.
# Usage: bash build/start.sh [MainActivity | ui.MainActivity | SettingsActivity]
set -euo pipefail
cd "$(dirname "$0")/.."
port=${KIOSK_PORT:-3003}
[ -d stubs/node_modules ] || npm ci --prefix stubs --no-audit --no-fund
mvn -q -B -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
node stubs/server.js "$port" &
trap 'kill $!' EXIT
java -Drobolectric.usePreinstrumentedJars=false -Dkiosk.syncUrl="http://127.0.0.1:$port" \
  -Dkiosk.screen="${1:-MainActivity}" -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
  com.dorrara.kiosk.KioskStart 2>/dev/null
