#!/usr/bin/env bash
# Builds the app and runs all its tests from a clean checkout, installing what they need: Debian's
# aapt and framework resources, and the backend stand-in's packages.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && apt-get install -y -q aapt android-framework-res
fi
npm ci --prefix stubs --no-audit --no-fund
mvn -B test
