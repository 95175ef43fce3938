#!/bin/sh
# Run by mvn (exec-maven-plugin, generate-sources) after maven-dependency-plugin copied every AAR to target/aar.
# Needs Debian packages: aapt android-framework-res libjarjar-java unzip liblua5.4-dev gcc, and npm
set -e
cd target
# javac can't read .aar: unpack each AAR, collect its classes.jar content.
for a in aar/*.aar; do unzip -qo "$a" -d "${a%.aar}"; unzip -qo "${a%.aar}/classes.jar" -d aar-classes; done
# Support 28 wants android.arch.* 1.1.1, which the registry lacks: point it at androidx.lifecycle 2.0.0 (same code, renamed).
jar cf aar-classes.jar -C aar-classes .
printf 'rule android.arch.lifecycle.** androidx.lifecycle.@1\nrule android.arch.core.** androidx.arch.core.@1\n' > jarjar.rules
java -jar /usr/share/java/jarjar.jar process jarjar.rules aar-classes.jar aar-classes-androidx.jar
mkdir -p classes && unzip -qo aar-classes-androidx.jar -d classes
# The block editor's page, zipped with a top folder into raw/scratch_resource (unpacked by the main menu).
rm -rf gen-res scratch && mkdir -p gen-res/raw scratch && cp -r ../src/main/scratch_resource scratch/
# Next to it, Blockly from the npm registry (fetched once into target/npm): the scripts and media the page loads.
grep -qs '"version": "12.5.1"' npm/node_modules/blockly/package.json || npm install --no-audit --no-fund --prefix npm blockly@12.5.1
b=npm/node_modules/blockly && mkdir -p scratch/scratch_resource/blockly/msg && cp $b/msg/en.js scratch/scratch_resource/blockly/msg
cp -r $b/blockly_compressed.js $b/blocks_compressed.js $b/javascript_compressed.js $b/lua_compressed.js $b/media scratch/scratch_resource/blockly
jar cMf gen-res/raw/scratch_resource.zip -C scratch scratch_resource
# R for the app (the manifest's package and the sources' com.robot.td.minirobot) and for every AAR package
# that has resources, plus the merged resource apk Robolectric loads.
rm -rf r && mkdir -p r
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  -M ../src/main/AndroidManifest.xml -A ../src/main/assets -S ../src/main/res -S gen-res $(for d in aar/*/res; do echo "-S $d"; done) \
  --extra-packages com.robot.td.minirobot:$(for d in aar/*/; do [ -s $d/R.txt ] && sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml; done | paste -sd:) \
  -J r -F app.apk
javac -nowarn -encoding UTF-8 -d classes $(find r -name R.java)
# libRalretro's stand-in (the Lua runner), for the tests' java.library.path; JNI headers from the JDK of javac.
J=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
mkdir -p native && gcc -shared -fPIC -O2 -I"$J/include" -I"$J/include/linux" -I/usr/include/lua5.4 \
  -o native/libRalretro.so ../stubs/native/ralretro.c -llua5.4
