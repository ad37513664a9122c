#!/usr/bin/env python3
"""Makes the AARs' and the app's resources readable by Debian's aapt (v1) and writes the framework extension.

Usage: prepres.py TARGET FRAMEWORK_RES_APK ANDROID_ALL_JAR MAX_API APP_RES
- copies each target/aars/<lib>/res to target/aapt/res/<lib> with the rewrites aapt v1 needs
  (macros expanded, <id> as <item type="id">, forward @id refs, fraction dimens, android: attr formats);
- stages APP_RES to target/aapt/res/app, the navigation folder as xml (aapt v1 knows no res/navigation);
- writes target/aapt/fwext: the android:* names the resources use that the old framework-res lacks,
  with their real public ids read from android-all, built as a second -I.
"""
import os, re, shutil, subprocess, sys

target, fwres, android_all, max_api, app_res = sys.argv[1:6]
max_api = int(max_api)
out = os.path.join(target, 'aapt', 'res')
shutil.rmtree(out, ignore_errors=True)
os.makedirs(out)


def api_of(folder):
    m = re.search(r'-v(\d+)(-|$)', folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text):
    macros = dict(re.findall(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', text, re.S))
    text = re.sub(r'\s*<macro\s+name="[^"]+"\s*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)

    def styleable(m):
        text = re.sub(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"', r'\1', m.group(0))
        return re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', text)
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    return text, macros


macros = {}
copies = []
aars = os.path.join(target, 'aars')
libs = sorted(os.listdir(aars)) if os.path.isdir(aars) else []
for lib in libs:
    res = os.path.join(aars, lib, 'res')
    if not os.path.isdir(res) or not os.listdir(res):
        continue
    for folder in os.listdir(res):
        if api_of(folder) > max_api:
            continue
        for name in os.listdir(os.path.join(res, folder)):
            src = os.path.join(res, folder, name)
            dst = os.path.join(out, lib, folder, name)
            os.makedirs(os.path.dirname(dst), exist_ok=True)
            if name.endswith('.xml'):
                with open(src, encoding='utf-8') as f:
                    text = f.read()
                if folder.startswith('values'):
                    text, found = rewrite_values(text)
                    macros.update(found)
                else:
                    text = text.replace('="@id/', '="@+id/')
                copies.append((dst, text))
            else:
                shutil.copyfile(src, dst)

# the app's own res, navigation graphs staged as xml
for folder in os.listdir(app_res):
    for name in os.listdir(os.path.join(app_res, folder)):
        dst_folder = 'xml' if folder == 'navigation' else folder
        dst = os.path.join(out, 'app', dst_folder, name)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        src = os.path.join(app_res, folder, name)
        if name.endswith('.xml'):
            with open(src, encoding='utf-8') as f:
                text = f.read().replace('@navigation/', '@xml/')
            if not folder.startswith('values'):
                text = text.replace('="@id/', '="@+id/')
            copies.append((dst, text))
        else:
            shutil.copyfile(src, dst)


def expand(text):
    for _ in range(5):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)).strip(), text)
    return text


names = {}
for dst, text in copies:
    text = expand(text)
    with open(dst, 'w', encoding='utf-8') as f:
        f.write(text)
    for attr in re.findall(r'(?:android:|name="android:)([A-Za-z_][A-Za-z0-9_]*)', text):
        names.setdefault('attr', set()).add(attr)
    for typ, name in re.findall(r'[@?]android:(?:(\w+)/)?([A-Za-z_][A-Za-z0-9_.]*)', text):
        names.setdefault(typ or 'attr', set()).add(name)

# framework extension: names the old framework-res lacks, with their real ids from android-all
dump = subprocess.run(['aapt', 'dump', 'resources', fwres], capture_output=True, text=True).stdout
have = set(re.findall(r'android:(\w+/[A-Za-z0-9_.]+):', dump))
lines, publics = [], []
for typ in sorted(names):
    missing = sorted(n for n in names[typ] if f'{typ}/{n}' not in have)
    if not missing:
        continue
    javap = subprocess.run(['javap', '-constants', '-cp', android_all, f'android.R${typ}'],
                           capture_output=True, text=True).stdout
    ids = {n: int(v) for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', javap)}
    for n in missing:
        key = n.replace('.', '_')
        if key not in ids:
            continue
        if typ == 'attr':
            lines.append(f'<attr name="{n}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>')
        elif typ == 'color':
            lines.append(f'<color name="{n}">#00000000</color>')
        elif typ == 'style':
            lines.append(f'<style name="{n}"/>')
        elif typ == 'dimen':
            lines.append(f'<dimen name="{n}">0dp</dimen>')
        elif typ == 'string':
            lines.append(f'<string name="{n}"></string>')
        elif typ in ('id',):
            lines.append(f'<item type="id" name="{n}"/>')
        else:
            continue
        publics.append(f'<public type="{typ}" name="{n}" id="0x{ids[key] & 0xffffffff:08x}"/>')
fw = os.path.join(target, 'aapt', 'fwext')
shutil.rmtree(fw, ignore_errors=True)
os.makedirs(os.path.join(fw, 'res', 'values'))
with open(os.path.join(fw, 'res', 'values', 'values.xml'), 'w') as f:
    f.write('<resources>\n' + '\n'.join(lines + publics) + '\n</resources>\n')
with open(os.path.join(fw, 'AndroidManifest.xml'), 'w') as f:
    f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
print(' '.join(os.path.join(out, lib) for lib in libs if os.path.isdir(os.path.join(out, lib))))
