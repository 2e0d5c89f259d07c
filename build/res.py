#!/usr/bin/env python3
"""The resource step: Debian's aapt makes R (for the app and each library that has resources) and the
resource apk that Robolectric loads, from src/main/res and the libraries' res (build/aars.py).
It also writes the test_config.properties through which Robolectric finds the manifest and that apk.
Use: res.py ROOT AAR_DIR TARGET_DIR
"""
import os, re, subprocess, sys

root, aars, target = (os.path.abspath(a) for a in sys.argv[1:4])
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
manifest = os.path.join(root, 'src/main/AndroidManifest.xml')
res_dirs = [os.path.join(root, 'src/main/res')]
# The code also names com.facebook.R (facebook-core's R, whose resources come from its dependencies):
# aapt writes it with every id, as it does for each library's R.
packages = ['com.facebook']
for line in open(os.path.join(aars, 'packages.txt')):
    name, pkg = line.split()
    res_dirs.append(os.path.join(aars, name, 'res'))
    packages.append(pkg)
gen = os.path.join(target, 'generated-sources/r')
os.makedirs(gen, exist_ok=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', manifest, '-I', FRAMEWORK,
       '-J', gen, '-F', os.path.join(target, 'resources.ap_'), '--extra-packages', ':'.join(packages)]
assets = os.path.join(root, 'src/main/assets')
if os.path.isdir(assets):
    cmd += ['-A', assets]
for d in res_dirs:
    cmd += ['-S', d]
subprocess.run(cmd, check=True)
# Android 10's framework, which aapt links against, lacks android:lStar (API 31), so aars.py drops it from
# the libraries' res; androidx.core still reads R.styleable.ColorStateListItem_android_lStar. The
# attribute (its id in the SDK that the tests run on) goes back into that styleable in each R.
LSTAR = 0x01010647
for d, _, fs in os.walk(gen):
    if 'R.java' not in fs:
        continue
    p = os.path.join(d, 'R.java')
    s = open(p).read()
    m = re.search(r'int\[\] ColorStateListItem = \{([^}]*)\};', s)
    if not m or 'ColorStateListItem_android_lStar' in s:
        continue
    ids = [int(x, 16) for x in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
    pos = sum(1 for i in ids if i < LSTAR)
    ids.insert(pos, LSTAR)
    s = s[:m.start(1)] + ' ' + ', '.join('0x%08x' % i for i in ids) + ' ' + s[m.end(1):]
    s = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);', lambda f: f.group(1) + str(int(f.group(2)) + (int(f.group(2)) >= pos)) + ';', s)
    s = s.replace('int[] ColorStateListItem = {', 'int ColorStateListItem_android_lStar = %d;\n        public static final int[] ColorStateListItem = {' % pos, 1)
    open(p, 'w').write(s)
conf = os.path.join(target, 'test-config/com/android/tools')
os.makedirs(conf, exist_ok=True)
with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % manifest)
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    if os.path.isdir(assets):
        f.write('android_merged_assets=%s\n' % assets)
    f.write('android_custom_package=ru.dalvetix.client\n')
