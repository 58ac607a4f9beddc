#!/usr/bin/env bash
# Starts a program in the run harness (src/test/java/harness/Harness.java): A = SplashActivity,
# B = FlashActivity, a link (opened as a VIEW intent) or a declared activity's class name, on a
# platform (default ipvqt30); key=value arguments are extras of the launch intent, e.g.
#   scripts/run.sh B promo_code=X      scripts/run.sh 'lanbedor://cn.lanbedor.ibst/main?subpage=4' ipvkj
# Commands come on standard input, the screen goes to standard output (README "Run"). Builds first;
# BUILD_DIR picks the build folder, MVN_ARGS adds Maven options (e.g. -o).
set -euo pipefail
cd "$(dirname "$0")/.."
prog=${1:-A} platform=ipvqt30 extras=()
for a in "${@:2}"; do
  if [[ $a == *=* ]]; then extras+=("$a"); else platform=$a; fi
done
B=${BUILD_DIR:-$PWD/target}
mvn -q ${MVN_ARGS:-} -Dbuild.dir="$B" test-compile dependency:build-classpath \
  -Dmdep.outputFile="$B/run-classpath.txt" -Dmdep.includeScope=test >&2
exec java --add-opens=java.base/java.io=ALL-UNNAMED -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore="$B/stubs.jks" \
  -Djavax.net.ssl.trustStorePassword=changeit -Dstubs.keystore="$B/stubs.jks" \
  -Drobolectric.usePreinstrumentedJars=false -Drobolectric.conscryptMode=OFF -Dplatform="$platform" -Dharness.program="$prog" \
  -cp "$B/test-classes:$B/classes:$(cat "$B/run-classpath.txt")" harness.Harness "${extras[@]}"
