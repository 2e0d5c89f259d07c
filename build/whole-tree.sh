#!/usr/bin/env bash
# The whole-tree build: compiles every first-commit file with everything written so far (stubs/, res/)
# and prints every error, kotlinc's then javac's. It builds into a folder of its own, so that several
# can run at once. Count its errors by part with: python3 ../shared/gaps.py LOG [PART]
# Use: bash build/whole-tree.sh [LOG]   (LOG defaults to target/whole-tree.log)
set -u
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"
log=${1:-$root/target/whole-tree.log}
mkdir -p "$(dirname "$log")"
if [ ! -f build/libs/target/aar/packages.txt ] || [ ! -f ~/.m2/repository/ru/dalvetix/android-libs/1.0/android-libs-1.0.jar ]; then
  mvn -B -q install -N >/dev/null && mvn -B -q -pl build/libs install -DskipTests || exit 1
fi
out=$(mktemp -d /tmp/whole-tree.XXXXXX)
mvn -B -pl build/app -Pwhole process-classes -Dbuild.dir="$out" > "$log" 2>&1
rm -rf "$out"
echo "whole-tree log: $log"
grep -cE '^\[ERROR\] /.*\.java:\[|^\[ERROR\] /.*\.kt:\[' "$log" | sed 's/^/error lines: /'
