#!/usr/bin/env python3
"""Unpacks the AARs that build/libs resolved (copied to target/aar-files by Maven).

Maven puts no AAR on a class path: each AAR's classes.jar and libs/*.jar go into the libs module's
class folder, its res/ under target/aar/NAME/res for aapt, and its manifest's package into
target/aar/packages.txt (aapt's --extra-packages). The Debian aapt and its Android 10
framework-res can't read a few newer resource forms, so the copies are rewritten:
<id name="x"/> and <macro> in values, attributes that the framework doesn't know, and a
doubled attribute in one element.
Use: aars.py AAR_DIR OUT_DIR CLASSES_DIR
"""
import io, os, re, sys, zipfile

src, out, classes = sys.argv[1:4]
os.makedirs(classes, exist_ok=True)
packages = []
# attributes newer than the Android 10 framework that aapt links against
NEW_ATTRS = ('lStar', 'fontVariationSettings', 'ttcIndex', 'dialogCornerRadius', 'windowLayoutInDisplayCutoutMode',
             'fontWeight', 'textFontWeight', 'forceDarkAllowed', 'Theme_DeviceDefault')

# resource folders for Android 12 and later name framework resources that Android 10's lack
NEWER = re.compile(r'^res/[^/]*-v(3[1-9]|[4-9][0-9])(-[^/]*)?/')

def fix_xml(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<macro [^>]*>.*?</macro>', '', text, flags=re.S)
    text = re.sub(r'\n[^\n]*@macro/[^\n]*', '', text)
    for attr in ('lStar',):
        text = re.sub(r'\s*<attr name="android:%s"[^>]*/>' % attr, '', text)
        text = re.sub(r'\s*<item name="android:%s">[^<]*</item>' % attr, '', text)
        text = re.sub(r'\s+android:%s="[^"]*"' % attr, '', text)
    # an element that names the same attribute twice keeps the first
    def dedup(m):
        seen = set(); parts = []
        for a in re.finditer(r'(\s+)([\w:]+)="[^"]*"', m.group(2)):
            if a.group(2) not in seen:
                seen.add(a.group(2)); parts.append(a.group(0))
        return m.group(1) + ''.join(parts) + m.group(3)
    text = re.sub(r'(<[\w.]+)((?:\s+[\w:]+="[^"]*")+)(\s*/?>)', dedup, text)
    # a framework attribute is not declared again with a format
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    # an id named before the view that declares it is declared where it is named
    text = text.replace('"@id/', '"@+id/')
    # a declare-styleable that names the same attribute twice keeps the first
    def dedup_styleable(m):
        seen = set()
        def one(a):
            if a.group(1) in seen:
                return ''
            seen.add(a.group(1)); return a.group(0)
        return re.sub(r'\s*<attr name="([^"]+)"\s*/>', one, m.group(0))
    text = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedup_styleable, text, flags=re.S)
    return text

for name in sorted(os.listdir(src)):
    if not name.endswith('.aar'):
        continue
    base = name[:-4]
    with zipfile.ZipFile(os.path.join(src, name)) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                with zipfile.ZipFile(io.BytesIO(z.read(entry))) as jar:
                    for c in jar.namelist():
                        if not c.endswith('/') and not c.startswith('META-INF/'):
                            dest = os.path.join(classes, c)
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            with open(dest, 'wb') as f:
                                f.write(jar.read(c))
            elif entry.startswith('res/') and not entry.endswith('/') and not NEWER.search(entry):
                data = z.read(entry)
                if entry.endswith('.xml'):
                    data = fix_xml(data.decode('utf-8')).encode('utf-8')
                dest = os.path.join(out, base, entry)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                with open(dest, 'wb') as f:
                    f.write(data)
            elif entry == 'AndroidManifest.xml':
                m = re.search(r'package="([^"]+)"', z.read(entry).decode('utf-8'))
                if m and os.path.isdir(os.path.join(out, base, 'res')) is not None:
                    packages.append((base, m.group(1)))
with open(os.path.join(out, 'packages.txt'), 'w') as f:
    for base, pkg in packages:
        if os.path.isdir(os.path.join(out, base, 'res')):
            f.write('%s %s\n' % (base, pkg))
