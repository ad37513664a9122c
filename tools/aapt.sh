#!/usr/bin/env bash
# generate-sources step: stages the sources in the build, unpacks the AARs onto the class path
# and runs Debian's aapt to make R.java and the resources apk that Robolectric reads.
# Usage: aapt.sh TARGET FRAMEWORK_RES_APK ANDROID_ALL_JAR MAX_API BASEDIR
set -euo pipefail
target=$1 fwres=$2 android_all=$3 max_api=$4 base=$5
here=$(cd "$(dirname "$0")" && pwd)

# sources: src/main/java less the pom's out-of-build list, plus stubs/ (ALL_SOURCES=1: every file, to see all compile errors)
python3 - "$base" "$target" <<'EOF'
import os, re, shutil, sys
base, target = sys.argv[1:3]
pom = open(os.path.join(base, 'pom.xml'), encoding='utf-8').read()
out = set(re.search(r'<outOfBuild>(.*?)</outOfBuild>', pom, re.S).group(1).split())
if os.environ.get('ALL_SOURCES') == '1':
    out = set()
src, dst = os.path.join(base, 'src/main/java'), os.path.join(target, 'app-src')
shutil.rmtree(dst, ignore_errors=True)
for root, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel not in out:
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))
# stand-ins for outside code that is not served (stubs/, one folder)
if os.path.isdir(os.path.join(base, 'stubs')):
    shutil.copytree(os.path.join(base, 'stubs'), dst, dirs_exist_ok=True,
                    ignore=lambda d, names: [n for n in names if n.endswith('.md')])
EOF

# AARs: classes.jar and libs/*.jar onto the class path, res/ to aapt
unpack() { # folder of .aar files, classes folder, folder to unzip them into
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar) dir="$3/$name"
    if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.done"
    fi
    mkdir -p "$2"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$2" && unzip -qq -o "$jar" || [ $? -le 1 ])
    done
  done
  return 0
}
unpack "$target/aar-files/main" "$target/classes" "$target/aars"
unpack "$target/aar-files/test" "$target/test-classes" "$target/aars-test"

# resources
mkdir -p "$target/aapt"
libs=$(python3 "$here/prepres.py" "$target" "$fwres" "$android_all" "$max_api" "$base/src/main/res")
aapt package -f -x -M "$target/aapt/fwext/AndroidManifest.xml" -S "$target/aapt/fwext/res" -F "$target/aapt/fwext.apk" \
  2> >(grep -v 'entry count inconsistent' >&2)
sargs=() pkgs=()
for lib in $libs; do
  sargs+=(-S "$lib")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aars/$(basename "$lib")/AndroidManifest.xml" | head -1)")
done
gen="$target/generated-sources/aapt"
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$target/aapt/res/app" "${sargs[@]}" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -I "$fwres" -I "$target/aapt/fwext.apk" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$gen" -F "$target/aapt/resources.apk" \
  2> >(grep -v 'entry count inconsistent\|Package not found for resource #0101' >&2)

# the code reads R.navigation: aapt v1 keeps the graphs under xml
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
rjava="$gen/${app//.//}/R.java"
navs=$(ls "$base/src/main/res/navigation" 2>/dev/null | sed -n 's/\.xml$//p' || true)
if [ -n "$navs" ]; then
  body=$(for n in $navs; do echo "        public static final int $n = R.xml.$n;"; done)
  python3 - "$rjava" "$body" <<'EOF'
import sys
path, body = sys.argv[1:3]
text = open(path).read().rstrip()
text = text[:-1] + '    public static final class navigation {\n' + body + '\n    }\n}\n'
open(path, 'w').write(text)
EOF
fi
