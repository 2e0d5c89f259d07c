#!/usr/bin/env python3
"""The resource step: Debian's aapt makes R (for the app and each library that has resources) and the
resource apk that Robolectric loads, from src/main/res and the libraries' res (build/aars.py).
It also writes the test_config.properties through which Robolectric finds the manifest and that apk.
Use: res.py ROOT AAR_DIR TARGET_DIR
"""
import os, subprocess, sys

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
conf = os.path.join(target, 'test-config/com/android/tools')
os.makedirs(conf, exist_ok=True)
with open(os.path.join(conf, 'test_config.properties'), 'w') as f:
    f.write('android_merged_manifest=%s\n' % manifest)
    f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
    if os.path.isdir(assets):
        f.write('android_merged_assets=%s\n' % assets)
    f.write('android_custom_package=ru.dalvetix.client\n')
