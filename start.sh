#!/usr/bin/env bash
# Starts the game: builds it, then runs MainActivity in Robolectric, the stand-in for the Android host
# (src/launcher/java/.../Launcher.java). Each line typed on standard input is one action; the screen is
# saved to target/screen.png after each. See README.md.
set -e
cd "$(dirname "$0")"
mvn -q -B process-test-classes dependency:build-classpath -Dmdep.includeScope=test \
    -Dmdep.outputFile=target/classpath.txt < /dev/null
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt):target/monitor/classes.jar" \
    org.junit.runner.JUnitCore com.brinotro.heartscardclassic.Launcher
