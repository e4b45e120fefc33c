#!/usr/bin/env python3
"""The resource step of the Maven build (phase generate-resources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars/<scope>/: their classes.jar
   (and libs/*.jar) go into target/classes, the test scope's into target/test-classes.
2. Pins the ids of the hand-kept R classes (com.solralix.x585.R, com.solralix.sdk.R) through a
   generated public.xml and ids.xml; resources that no R holds are pinned after the last R id of
   their type, so aapt never puts one into a hole between pinned ids.
3. Runs aapt (Debian's aapt1) on AndroidManifest.xml, src/main/res and the AARs' res/, writing the
   resource apk and the AARs' own R classes, and fails when a hand-kept id differs from aapt's.
4. Writes com/android/tools/test_config.properties, by which Robolectric finds the resources.
"""
import collections
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile
from xml.etree import ElementTree

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else '.')
TARGET = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(ROOT, 'target')
PACKAGE = 'com.solralix.x585'
HAND_KEPT = ['src/main/java/com/solralix/x585/R.java', 'src/main/java/com/solralix/sdk/R.java']
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID_NS = '{http://schemas.android.com/apk/res/android}'
VALUE_TYPES = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'attr': 'attr',
               'integer': 'integer', 'bool': 'bool', 'array': 'array', 'string-array': 'array',
               'integer-array': 'array', 'plurals': 'plurals', 'fraction': 'fraction', 'drawable': 'drawable'}


def fail(message):
    sys.exit('resources: ' + message)


def unpack_aars():
    """Returns the res/ folder and package of each AAR that has resources."""
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aars', '*', '*.aar'))):
        scope = os.path.basename(os.path.dirname(aar))
        into = os.path.join(TARGET, 'test-classes' if scope == 'test' else 'classes')
        folder = os.path.join(TARGET, 'aar', os.path.basename(aar)[:-4])
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(aar) as archive:
            archive.extractall(folder)
        for jar in [os.path.join(folder, 'classes.jar')] + glob.glob(os.path.join(folder, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as archive:
                    for entry in archive.namelist():
                        if not entry.startswith('META-INF/'):
                            archive.extract(entry, into)
        r_txt = os.path.join(folder, 'R.txt')
        res = os.path.join(folder, 'res')
        if scope != 'test' and os.path.isdir(res) and os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            package = ElementTree.parse(os.path.join(folder, 'AndroidManifest.xml')).getroot().get('package')
            libraries.append((res, package))
    return libraries


def hand_kept_ids():
    """type -> name -> id over both hand-kept R classes, which must agree."""
    ids = collections.defaultdict(dict)
    for path in HAND_KEPT:
        kind = None
        for line in open(os.path.join(ROOT, path), encoding='utf-8'):
            match = re.search(r'static final class (\w+)', line)
            if match:
                kind = match.group(1)
                continue
            match = re.search(r'public static final int (\w+)\s*=\s*(0[xX][0-9a-fA-F]+|\d+)\s*;', line)
            if match and kind != 'styleable':
                name, value = match.group(1), int(match.group(2), 0)
                if ids[kind].get(name, value) != value:
                    fail('%s.%s has two ids: 0x%08x and 0x%08x' % (kind, name, ids[kind][name], value))
                ids[kind][name] = value
    for kind, names in ids.items():
        seen = {}
        for name, value in names.items():
            if value in seen:
                fail('0x%08x is both %s.%s and %s.%s' % (value, kind, seen[value], kind, name))
            seen[value] = name
    return ids


def defined_resources(res_dirs):
    """(type, R name) -> name of every resource in the given res/ folders."""
    found = set()
    for res in res_dirs:
        for folder in sorted(os.listdir(res)):
            kind = folder.split('-')[0]
            for path in glob.glob(os.path.join(res, folder, '*')):
                if kind != 'values':
                    found.add((kind, os.path.basename(path).split('.')[0]))
                    if path.endswith('.xml'):
                        for name in re.findall(r'"@\+id/(\w+)"', open(path, encoding='utf-8').read()):
                            found.add(('id', name))
                    continue
                for element in ElementTree.parse(path).getroot():
                    tag, name = element.tag, element.get('name')
                    if tag == 'item' and element.get('type'):
                        found.add((element.get('type'), name))
                    elif tag in VALUE_TYPES:
                        found.add((VALUE_TYPES[tag], name))
                    elif tag == 'declare-styleable':
                        for attr in element.iter('attr'):
                            if ':' not in attr.get('name'):
                                found.add(('attr', attr.get('name')))
                    if tag in ('attr', 'declare-styleable'):
                        for enum in element.iter():
                            if enum.tag in ('enum', 'flag'):
                                found.add(('id', enum.get('name')))
    return {(kind, name.replace('.', '_')): name for kind, name in found}


def write_public(ids, defined, folder):
    """public.xml pinning every R id whose resource exists; ids.xml declaring every pinned id."""
    shutil.rmtree(folder, ignore_errors=True)
    os.makedirs(os.path.join(folder, 'values'))
    bytes_taken = {value >> 16 & 0xff for names in ids.values() for value in names.values()}
    nexts = {kind: max(names.values()) + 1 for kind, names in ids.items() if names}
    public = []
    for kind, names in sorted(ids.items()):
        for name, value in sorted(names.items(), key=lambda item: item[1]):
            if kind == 'id' or (kind, name) in defined:
                public.append((kind, defined.get((kind, name), name), value))
    for (kind, r_name), name in sorted(defined.items()):
        if r_name in ids.get(kind, {}):
            continue
        if kind not in nexts:
            free = min(set(range(1, 0x100)) - bytes_taken)
            bytes_taken.add(free)
            nexts[kind] = 0x7f000000 | free << 16
        public.append((kind, name, nexts[kind]))
        nexts[kind] += 1
    with open(os.path.join(folder, 'values', 'public.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name, value in public:
            out.write('    <public type="%s" name="%s" id="0x%08x" />\n' % (kind, name, value))
        out.write('</resources>\n')
    with open(os.path.join(folder, 'values', 'ids.xml'), 'w', encoding='utf-8') as out:
        out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for kind, name, _ in public:
            if kind == 'id':
                out.write('    <item type="id" name="%s" />\n' % name)
        out.write('</resources>\n')
    return public


def check(public, r_folder):
    generated = os.path.join(r_folder, *PACKAGE.split('.'), 'R.java')
    assigned, kind = {}, None
    for line in open(generated, encoding='utf-8'):
        match = re.search(r'static final class (\w+)', line)
        if match:
            kind = match.group(1)
        match = re.search(r'public static final int (\w+)=(0x[0-9a-f]+);', line)
        if match:
            assigned[(kind, match.group(1))] = int(match.group(2), 16)
    public = [(kind, name.replace('.', '_'), value) for kind, name, value in public]
    wrong = ['%s.%s: R 0x%08x, aapt 0x%08x' % (kind, name, value, assigned.get((kind, name), 0))
             for kind, name, value in public if assigned.get((kind, name)) != value]
    if wrong:
        fail('%d hand-kept ids differ from aapt\'s:\n  %s' % (len(wrong), '\n  '.join(wrong[:40])))
    os.remove(generated)  # the hand-kept R stands in its place


def main():
    libraries = unpack_aars()
    own_res = os.path.join(ROOT, 'src/main/res')
    res_dirs = ([own_res] if os.path.isdir(own_res) else []) + [res for res, _ in libraries]
    ids = hand_kept_ids()
    pinned = os.path.join(TARGET, 'res-public')
    public = write_public(ids, defined_resources(res_dirs), pinned)
    r_folder = os.path.join(TARGET, 'generated-sources', 'aapt')
    shutil.rmtree(r_folder, ignore_errors=True)
    os.makedirs(r_folder)
    apk = os.path.join(TARGET, 'resources.ap_')
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK,
               '-F', apk, '-J', r_folder, '-S', pinned]
    for res in res_dirs:
        command += ['-S', res]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        command += ['-A', assets]
    packages = sorted({package for _, package in libraries if package != PACKAGE})
    if packages:
        command += ['--extra-packages', ':'.join(packages)]
    result = subprocess.run(command, capture_output=True, text=True)
    if result.returncode != 0:
        fail('aapt failed:\n' + result.stdout + result.stderr)
    check(public, r_folder)
    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w', encoding='utf-8') as out:
        out.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                  % (MANIFEST, apk, PACKAGE))


if __name__ == '__main__':
    main()
