#!/usr/bin/env python3
"""Rewrites the build list (<includes> of build/app/pom.xml) with every file of src/main/java and stubs/
that compiles today on its own, javac's source path closed, so that left-out files are not dragged in.
It starts from the files that show no error in a whole-tree log and drops, until none is left, each file
that fails without the others.
Use: python3 build/buildlist.py WHOLE_TREE_LOG
"""
import os, re, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
roots = [os.path.join(root, 'src/main/java'), os.path.join(root, 'stubs')]
bad = set()
for line in open(sys.argv[1], encoding='utf-8', errors='replace'):
    m = re.match(r'\[(?:ERROR|WARNING)\] (/\S+\.java):\[', line)
    if m:
        bad.add(os.path.realpath(m.group(1)))
files = sorted(os.path.realpath(os.path.join(d, f)) for r in roots for d, _, fs in os.walk(r) for f in fs if f.endswith('.java'))
cand = [f for f in files if f not in bad]
cp_file = os.path.join(root, 'target/classpath.txt')
subprocess.run(['mvn', '-B', '-q', '-pl', 'build/app', 'dependency:build-classpath', '-Dmdep.outputFile=' + cp_file],
               cwd=root, check=True, stdout=subprocess.DEVNULL)
cp = open(cp_file).read().strip()
gen = os.path.join(root, 'target/generated-sources/r')
rfiles = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
empty = tempfile.mkdtemp()
while True:
    out = tempfile.mkdtemp()
    p = subprocess.run(['javac', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8', '-d', out, '-cp', cp,
                        '-sourcepath', empty] + cand + rfiles, capture_output=True, text=True)
    errs = set(os.path.realpath(f) for f in re.findall(r'^(/\S+\.java):\d+: error', p.stderr, re.M))
    print('%d files, %d with errors' % (len(cand), len(errs)), file=sys.stderr)
    if not errs:
        break
    cand = [f for f in cand if f not in errs]
rel = sorted(os.path.relpath(f, next(r for r in roots if f.startswith(r + '/'))) for f in cand)
pom = os.path.join(root, 'build/app/pom.xml')
text = open(pom).read()
begin, end = '<!-- build list: begin -->', '<!-- build list: end -->'
# '$' in a file name is written as '?': Maven reads '$$' in the pom as an escape
items = ''.join('                <include>%s</include>\n' % r.replace('$', '?') for r in rel)
text = re.sub(re.escape(begin) + '.*?' + re.escape(end), begin + '\n' + items + '                ' + end, text, flags=re.S)
open(pom, 'w').write(text)
print('%d files in the build list' % len(rel), file=sys.stderr)
