#!/usr/bin/env python3
"""Developer tool (not run by the build): rewrites scripts/left-out.txt until `mvn -o compile` passes.
  fixpoint.py [repo]            leaves out each file that fails, and each file that imports a left-out one
  fixpoint.py --refine [repo]   retries the entries left out as "needs ..."
  fixpoint.py --all [repo]      retries every entry but the deliberate ones (library leftover, numbered / dead /
                                duplicate copy); in each failing round it blames the retried files first
Each round is one build (about 10 s); a whole retry takes a few minutes."""
import os, re, subprocess, sys, collections

REPO = os.path.abspath(([a for a in sys.argv[1:] if not a.startswith('--')] or ['.'])[0])
SRC = os.path.join(REPO, 'src/main/java')
LEFT = os.path.join(REPO, 'scripts/left-out.txt')
LEFTOVER = {'androidx/recyclerview/R.java', 'androidx/test/core/R.java', 'androidx/test/core/ktx/R.java',
            'kotlinx/coroutines/flow/internal/ChannelFlowOperator.kt'}


def load():
    head, out = [], collections.OrderedDict()
    for line in open(LEFT, encoding='utf-8'):
        s = line.rstrip('\n')
        if not s.strip() or s.startswith('#'):
            head.append(s)
            continue
        p, _, why = s.partition(' ')
        out[p] = why.strip()
    return head, out


def save(head, out):
    with open(LEFT, 'w', encoding='utf-8') as f:
        f.write('\n'.join(head) + '\n')
        for p in sorted(out):
            f.write('%s %s\n' % (p, out[p]))


def index():
    info = {}
    for d, _, fs in os.walk(SRC):
        for f in fs:
            if not (f.endswith('.java') or f.endswith('.kt')):
                continue
            p = os.path.join(d, f)
            rel = os.path.relpath(p, SRC)
            t = open(p, encoding='utf-8', errors='replace').read()
            pkg = (re.search(r'^package\s+([\w.]+)', t, re.M) or [None, ''])[1]
            if f.endswith('.java'):
                names = {f[:-5]}
            else:
                names = set(re.findall(r'^(?:(?:public|internal|private|data|sealed|abstract|open|enum|inline|value|annotation|fun|suspend|const|inner)\s+)*(?:class|object|interface|fun|val|var|typealias)\s+(?:<[^>]*>\s*)?(?:[\w.]+\.)?(\w+)', t, re.M))
                if re.search(r'^(?:fun|val|var|const|suspend|private|internal)', t, re.M):
                    m = re.search(r'@file:JvmName\("(\w+)"\)', t)
                    names.add(m.group(1) if m else f[:-3].replace('.', '_')[:1].upper() + f[:-3].replace('.', '_')[1:] + 'Kt')
            imports = set(re.findall(r'^import\s+(?:static\s+)?([\w.]+)', t, re.M))
            info[rel] = (pkg, names, imports, t)
    return info


def dependents(info, gone):
    """files that import or same-package-use a class declared in a left-out file."""
    by_pkg = collections.defaultdict(set)
    fq = {}
    for rel in gone:
        if rel not in info:
            continue
        pkg, names, _, _ = info[rel]
        for n in names:
            fq[pkg + '.' + n] = rel
            if n[:1].isupper():
                by_pkg[pkg].add(n)
    out = {}
    for rel, (pkg, names, imports, t) in info.items():
        if rel in gone:
            continue
        for imp in imports:
            base = imp
            while base and base not in fq:
                base = base.rpartition('.')[0]
            if base:
                out[rel] = 'needs %s (left out)' % fq[base]
                break
        else:
            own = by_pkg.get(pkg)
            if own:
                words = set(re.findall(r'\b[A-Z]\w*', t))
                hit = sorted((own & words) - names)
                if hit:
                    # find the file declaring it
                    for g in gone:
                        if g in info and info[g][0] == pkg and hit[0] in info[g][1]:
                            out[rel] = 'needs %s (left out)' % g
                            break
    return out


ERR = re.compile(r'^\[ERROR\] (?:file://)?/?(?:%s/)?target/src/([^:]+):\[?(\d+)[:,](\d+)\]?\s*(.*)$' % re.escape(REPO.lstrip('/')))


def build():
    r = subprocess.run(['mvn', '-o', '-B', 'compile'], cwd=REPO, capture_output=True, text=True)
    errs = collections.OrderedDict()
    lines = r.stdout.splitlines()
    for i, line in enumerate(lines):
        m = ERR.match(line)
        if m:
            msg = m.group(4).strip()
            if msg == 'cannot find symbol':
                for nxt in lines[i + 1:i + 3]:
                    if 'symbol:' in nxt:
                        msg += ': ' + nxt.split('symbol:')[1].strip()
                        break
            errs.setdefault(m.group(1), msg[:150])
    return r.returncode, errs, r.stdout


def main():
    head, out = load()
    for p in LEFTOVER:
        out[p] = 'library leftover: duplicates a class that a library or aapt provides'
    info = index()
    refine = '--refine' in sys.argv
    probation = set()
    if '--all' in sys.argv:
        refine = True
        for p, w in out.items():
            if not re.match(r'(library leftover|numbered copy|dead (X\$n )?copy|duplicate copy)', w):
                out[p] = 'needs (retry)'
    if refine:
        probation = {p for p, w in out.items() if w.startswith('needs ')}
        out = collections.OrderedDict((p, w) for p, w in out.items() if not w.startswith('needs '))
    rounds = 0
    while True:
        rounds += 1
        save(head, out)
        rc, errs, log = build()
        print('round %d: rc %d, %d files with errors, %d left out' % (rounds, rc, len(errs), len(out)), flush=True)
        if rc == 0:
            break
        if not errs:
            print(log[-3000:])
            sys.exit(1)
        blame = {p: w for p, w in errs.items() if p in probation} or errs
        for p, why in blame.items():
            out[p] = why
        while not refine:
            more = dependents(info, set(out))
            if not more:
                break
            out.update(more)
    save(head, out)


if __name__ == '__main__':
    main()
