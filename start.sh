#!/usr/bin/env bash
# Starts the app in its host, Robolectric, as the launcher does, against the stand-in server of
# stubs/ on a free port; prints the page that shows and saves a screenshot of the window.
# Usage: ./start.sh [key=value ...] [painesvilleag://PAGE]
#   key=value   a notification extra (message, title, url, area)
#   a link      a deep link, such as painesvilleag://notes
# SCREENSHOT=file.png sets where the screenshot goes (default target/screenshot.png).
set -euo pipefail
cd "$(dirname "$0")"
port=$(python3 -c 'import socket; s = socket.socket(); s.bind(("127.0.0.1", 0)); print(s.getsockname()[1])')
site=$(mktemp -d)
cp -r stubs/sample/. "$site"
# The sample's links point back at the stand-in
grep -rl "http://stub.local" "$site" | xargs sed -i "s#http://stub.local#http://127.0.0.1:$port#g"
stubs/serve.sh "$site" "$port" > /dev/null 2>&1 &
server=$!
trap 'kill $server; rm -rf "$site"' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstub.base="http://127.0.0.1:$port" -Dapp.args="$(printf '%s\n' "$@")" \
  -Dapp.screenshot="$(realpath -m "${SCREENSHOT:-target/screenshot.png}")"
