#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) with the stub wallpaper server on 127.0.0.1:
# splash -> main screen, a PNG of each screen in the folder given (default: screens).
set -euo pipefail
cd "$(dirname "$0")"
out=$(realpath -m "${1:-screens}")
mvn -q -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Dapp.screens="$out"
echo "screens written to $out"
ls "$out"
