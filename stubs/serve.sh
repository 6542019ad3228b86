#!/usr/bin/env bash
# Stand-in for the app's remote servers (the notes sheet, the notes document, verse texts, the
# Twitter timeline, the newsletter feed, the sermon podcast feed and its artwork): serves the
# files of a folder on 127.0.0.1, handing the work to python3's http.server.
# Usage: stubs/serve.sh FOLDER PORT
exec python3 -m http.server "$2" --bind 127.0.0.1 --directory "$1"
