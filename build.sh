#!/bin/bash
# Builds the plug-in, the stand-ins, the tests and the IDE with Maven 3.9.16 (Tycho 4 needs it).
# The first run fetches that Maven with the machine's own Maven into .tools/.
# usage: ./build.sh [maven arguments]   (default: clean verify, which runs every test)
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
mvn_home="$here/.tools/apache-maven-3.9.16"
if [ ! -x "$mvn_home/bin/mvn" ]; then
  mkdir -p "$here/.tools"
  # run outside the project: the machine's Maven cannot load the project's Tycho extension
  (cd "$here/.tools" && mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
    -Dartifact=org.apache.maven:apache-maven:3.9.16:tar.gz:bin -DoutputDirectory="$here/.tools")
  tar xzf "$here/.tools/apache-maven-3.9.16-bin.tar.gz" -C "$here/.tools"
fi
cd "$here"
[ $# -gt 0 ] || set -- clean verify
exec "$mvn_home/bin/mvn" "$@"
