#!/bin/bash
# Starts the app in its host: runs the stand-in web service on 127.0.0.1:8089 with its data, points
# the app at it, and has Robolectric launch the app (src/test/.../StartApp.java). Screens: target/screens.
set -euo pipefail
cd "$(dirname "$0")/.."
java stubs/webservice/NewsstandWebService.java 8089 stubs/webservice/data &
server=$!
trap 'kill $server' EXIT
sleep 2
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dnewsstand.baseUrl=http://127.0.0.1:8089/
