#!/usr/bin/env bash
# Installs what the build needs when it is missing (Debian's aapt and the framework resources it
# links against), then runs Maven with the given arguments.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update
  apt-get install -y --no-install-recommends aapt android-framework-res
fi
exec mvn -B "$@"
