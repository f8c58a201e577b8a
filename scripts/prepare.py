#!/usr/bin/env python3
"""Build step run by Maven (generate-sources / generate-test-sources).

main: unzips the AARs that maven-dependency-plugin copied to target/aars/main (classes into target/classes, res,
      manifest and R.txt beside them), rewrites the few library res constructs that Debian's aapt cannot read,
      runs aapt over src/main/res + the AARs' res into the resource apk Robolectric reads and R.java for the app and
      every library package, compiles those R classes into target/classes, and links src/main/java, less the files
      in scripts/left-out.txt, into target/src (the compiled source root).
test: unzips the test-scope AARs' classes into target/test-classes.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
SKIP = re.compile(r'^META-INF/(MANIFEST\.MF|[^/]*\.(SF|RSA|DSA|EC))$')


def newest(paths):
    m = 0
    for p in paths:
        if os.path.isfile(p):
            m = max(m, os.path.getmtime(p))
        for d, _, fs in os.walk(p):
            for f in fs:
                m = max(m, os.path.getmtime(os.path.join(d, f)))
    return m


def unzip_jar_into(data_zip, dest, kept):
    for info in data_zip.infolist():
        if info.is_dir() or SKIP.match(info.filename):
            continue
        out = os.path.join(dest, info.filename)
        kept.write(info.filename + '\n')
        if not os.path.exists(out):
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(data_zip.read(info))


def unpack_aars(kind, classes):
    """Unzips each AAR once (stamp file) into target/aars/x/<name>; its jars into `classes`."""
    import io
    out = []
    kept_path = os.path.join(T, 'aars', 'kept-' + kind + '.txt')
    fresh = not os.path.exists(kept_path)
    if fresh:
        open(kept_path + '.new', 'w').close()
    for aar in sorted(glob.glob(os.path.join(T, 'aars', kind, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        x = os.path.join(T, 'aars', 'x', name)
        stamp = os.path.join(x, '.done-' + kind)
        out.append(x)
        if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar) and os.path.exists(kept_path):
            continue
        shutil.rmtree(x, ignore_errors=True)
        os.makedirs(x)
        kept = open(kept_path + '.new' if fresh else kept_path, 'a')
        with zipfile.ZipFile(aar) as z:
            for info in z.infolist():
                n = info.filename
                if info.is_dir():
                    continue
                if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar')):
                    unzip_jar_into(zipfile.ZipFile(io.BytesIO(z.read(info))), classes, kept)
                elif n in ('R.txt', 'AndroidManifest.xml') or n.startswith('res/') or n.startswith('assets/'):
                    p = os.path.join(x, n)
                    os.makedirs(os.path.dirname(p), exist_ok=True)
                    with open(p, 'wb') as f:
                        f.write(z.read(info))
        kept.close()
        fix_res(os.path.join(x, 'res'))
        open(stamp, 'w').close()
    if fresh:
        os.replace(kept_path + '.new', kept_path)
    return out


def clear_project_classes(classes, rclasses):
    """Deletes from target/classes what the last build compiled (a left-out file's classes must not linger);
    the libraries' classes (listed when unzipped) and the R classes stay."""
    keep = set()
    for kind in ('main',):
        p = os.path.join(T, 'aars', 'kept-' + kind + '.txt')
        if os.path.exists(p):
            keep.update(open(p).read().split('\n'))
    for d, _, fs in os.walk(rclasses):
        for f in fs:
            keep.add(os.path.relpath(os.path.join(d, f), rclasses))
    for d, _, fs in os.walk(classes):
        for f in fs:
            p = os.path.join(d, f)
            if os.path.relpath(p, classes) not in keep:
                os.remove(p)


def fix_res(res):
    """Rewrites what aapt 1 cannot read in library res."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, d))
    for d, _, fs in os.walk(res):
        for f in fs:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(d, f)
            s = open(p, encoding='utf-8').read()
            o = s
            if os.path.basename(d).startswith('values'):
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
                s = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', s)
                s = s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                s = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                           r'<item type="dimen" format="fraction" name="\1">\2</item>', s)
            else:
                s = re.sub(r'\s+android:lStar="[^"]*"', '', s)
                if os.path.basename(d).startswith('layout'):
                    s = s.replace('"@id/', '"@+id/')
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)


def manifest_package(path):
    m = re.search(r'package="([^"]+)"', open(path, encoding='utf-8').read())
    return m.group(1) if m else None


def run_aapt(aars):
    apk = os.path.join(T, 'android', 'resources.ap_')
    gen = os.path.join(T, 'generated-sources', 'r')
    rclasses = os.path.join(T, 'r-classes')
    main = os.path.join(ROOT, 'src', 'main')
    inputs = [os.path.join(main, 'res'), os.path.join(main, 'assets'), os.path.join(main, 'AndroidManifest.xml')]
    inputs += [os.path.join(x, '.done-main') for x in aars]
    if os.path.exists(apk) and os.path.isdir(rclasses) and os.path.getmtime(apk) >= newest(inputs):
        return rclasses
    res_dirs, pkgs = [], []
    for x in aars:
        if os.path.isdir(os.path.join(x, 'res')):
            res_dirs.append(os.path.join(x, 'res'))
        rtxt = os.path.join(x, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            p = manifest_package(os.path.join(x, 'AndroidManifest.xml'))
            if p and p not in pkgs and p != 'com.telletor.ar':
                pkgs.append(p)
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    os.makedirs(os.path.dirname(apk), exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '--no-version-vectors',
           '-M', os.path.join(main, 'AndroidManifest.xml'), '-I', FRAMEWORK, '-J', gen, '-F', apk]
    # --no-crunch copies PNGs as they are, so the app's nine-patches are compiled (their chunk, no border) first.
    crunch = os.path.join(T, 'android', 'crunch')
    shutil.rmtree(crunch, ignore_errors=True)
    for d, _, fs in os.walk(os.path.join(main, 'res')):
        for f in [f for f in fs if f.endswith('.9.png')]:
            out = os.path.join(crunch, os.path.relpath(d, os.path.join(main, 'res')), f)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            subprocess.run(['aapt', 'singleCrunch', '-i', os.path.join(d, f), '-o', out], check=True, stdout=subprocess.DEVNULL)
    if os.path.isdir(crunch):
        cmd += ['-S', crunch]
    if os.path.isdir(os.path.join(main, 'res')):
        cmd += ['-S', os.path.join(main, 'res')]
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(os.path.join(main, 'assets')):
        cmd += ['-A', os.path.join(main, 'assets')]
    if pkgs:
        cmd += ['--extra-packages', ':'.join(pkgs)]
    print('[prepare] aapt over %d res dirs, %d library R packages' % (len(res_dirs) + 1, len(pkgs)), flush=True)
    r = subprocess.run(cmd)
    if r.returncode:
        sys.exit('[prepare] aapt failed')
    # R classes are compiled once per resource change, not with every build.
    shutil.rmtree(rclasses, ignore_errors=True)
    os.makedirs(rclasses)
    srcs = [os.path.join(d, f) for d, _, fs in os.walk(gen) for f in fs if f.endswith('.java')]
    with open(os.path.join(T, 'r-sources.txt'), 'w') as f:
        f.write('\n'.join(srcs))
    r = subprocess.run(['javac', '-nowarn', '-J-Xmx2g', '-encoding', 'UTF-8', '--release', '17', '-d', rclasses,
                        '@' + os.path.join(T, 'r-sources.txt')])
    if r.returncode:
        sys.exit('[prepare] javac of R failed')
    os.utime(apk)
    return rclasses


def left_out():
    out = {}
    for line in open(os.path.join(ROOT, 'scripts', 'left-out.txt'), encoding='utf-8'):
        line = line.strip()
        if line and not line.startswith('#'):
            path, _, why = line.partition(' ')
            out[path] = why.strip()
    return out


def link_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    dst = os.path.join(T, 'src')
    shutil.rmtree(dst, ignore_errors=True)
    skip = left_out()
    first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', first_commit(), 'src/main/java'],
                               cwd=ROOT, capture_output=True, text=True).stdout.split())
    n = firsts = 0
    for d, _, fs in os.walk(src):
        for f in fs:
            if not (f.endswith('.java') or f.endswith('.kt')):
                continue
            p = os.path.join(d, f)
            rel = os.path.relpath(p, src)
            if rel in skip:
                continue
            out = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            os.symlink(p, out)
            n += 1
            firsts += os.path.relpath(p, ROOT) in first or os.path.relpath(p, ROOT).replace('java/com/quavovo/hsing/fragment/', 'java/src/com/quavovo/hsing/fragment/') in first
    print('[prepare] compiling %d of the first commit\'s %d source files (%d sources in all; %d left out, '
          'scripts/left-out.txt)' % (firsts, 2213, n, len(skip)), flush=True)


def first_commit():
    return subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], cwd=ROOT, capture_output=True,
                          text=True).stdout.split()[-1]


def copy_tree(src, dst):
    for d, _, fs in os.walk(src):
        for f in fs:
            p = os.path.join(d, f)
            out = os.path.join(dst, os.path.relpath(p, src))
            if not os.path.exists(out) or os.path.getmtime(out) < os.path.getmtime(p):
                os.makedirs(os.path.dirname(out), exist_ok=True)
                shutil.copy2(p, out)


def main():
    kind = sys.argv[1]
    if kind == 'main':
        classes = os.path.join(T, 'classes')
        aars = unpack_aars('main', classes)
        rclasses = run_aapt(aars)
        clear_project_classes(classes, rclasses)
        copy_tree(rclasses, classes)
        link_sources()
    else:
        unpack_aars('test', os.path.join(T, 'test-classes'))


if __name__ == '__main__':
    main()
