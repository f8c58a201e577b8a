#!/usr/bin/env python3
"""Developer tool (not run by the build): adds to src/main/res each com.telletor.ar.R name that the sources use
and res/ lacks, in its plainest working form. It never changes an existing value; it appends to a generated layout
the views for ids that its users newly look up.

- values go to per-part files (values/<kind>_<part>.xml), the part being that of the name's first user;
- strings say what their name says, with %n$s for each format argument their callers pass;
- a layout holds the views that the files using it look up, bind or cast, with the types they cast them to;
- drawables and mipmaps are small solid PNGs (colour from the name), raw sounds a short silent WAV;
- styleables get the attrs that the code reads, with the format its TypedArray getter implies.
Run after bringing files into the build:  python3 scripts/gen_res.py   (reads the libraries' R.txt under target/aars from a build)
"""
import collections, glob, os, re, struct, sys, zlib, hashlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = os.path.join(ROOT, 'src', 'main', 'java')
RES = os.path.join(ROOT, 'src', 'main', 'res')

PARTS = [
    ('core', ['com/quavovo/hsing/utils', 'com/quavovo/hsing/task', 'com/quavovo/hsing/event', 'com/quavovo/hsing/db',
              'com/quavovo/hsing/encrypt', 'com/quavovo/hsing/pay', 'com/quavovo/hsing/interfaces',
              'com/quavovo/hsing/contract', 'com/quavovo/hsing/presenter', 'com/quavovo/hsing/agora',
              'com/quavovo/hsing/receiver', 'com/quavovo/hsing/switchbutton', 'com/quavovo/hsing/model',
              'com/quavovo/hsing/service', 'com/quavovo/hsing/Arb', 'com/quavovo/hsing/App', 'com/telletor/config',
              'com/telletor/api']),
    ('screens', ['com/quavovo/hsing/activity', 'com/quavovo/hsing/dialog', 'com/quavovo/hsing/fragment',
                 'com/quavovo/hsing/ui']),
    ('views', ['com/quavovo/hsing/adapter', 'com/quavovo/hsing/views']),
    ('kroom', ['com/telletor/kroom', 'com/telletor/gift']),
    ('features', ['com/telletor/compose', 'com/telletor/dynamic', 'com/telletor/cp', 'com/telletor/family',
                  'com/telletor/rank', 'com/telletor/record', 'com/telletor/onlinematch', 'com/telletor/ar']),
]


def part_of(rel):
    for name, prefixes in PARTS:
        if any(rel.startswith(p) for p in prefixes):
            return name
    return 'base'


def words(name):
    s = re.sub(r'([a-z])([A-Z])', r'\1 \2', name).replace('_', ' ').strip()
    s = re.sub(r'\s+', ' ', s)
    return (s[:1].upper() + s[1:]) if s else name


def colour(name):
    n = name.lower()
    for key, val in (('transparent', '#00000000'), ('translucent', '#80000000'), ('white', '#FFFFFFFF'),
                     ('black', '#FF000000'), ('red', '#FFE53935'), ('green', '#FF43A047'), ('blue', '#FF1E88E5'),
                     ('yellow', '#FFFDD835'), ('orange', '#FFFB8C00'), ('purple', '#FF8E24AA'), ('pink', '#FFD81B60'),
                     ('gray', '#FF9E9E9E'), ('grey', '#FF9E9E9E'), ('gold', '#FFFFC107')):
        if key in n:
            return val
    h = hashlib.md5(name.encode()).digest()
    # mid-tone, opaque, distinct per name
    return '#FF%02X%02X%02X' % (64 + h[0] % 128, 64 + h[1] % 128, 64 + h[2] % 128)


def png(path, rgba, size=16):
    r, g, b, a = rgba
    raw = b''.join(b'\x00' + bytes([r, g, b, a]) * size for _ in range(size))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0)) + \
        chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b'')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(data)


def wav(path):
    rate, n = 8000, 800
    data = b'\x80' * n
    hdr = b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8) + \
        b'data' + struct.pack('<I', n)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'wb').write(hdr + data)


def sources():
    for base in (SRC, os.path.join(ROOT, 'stubs')):
        for d, _, fs in os.walk(base):
            for f in sorted(fs):
                if f.endswith('.java') or f.endswith('.kt'):
                    p = os.path.join(d, f)
                    yield os.path.relpath(p, base), open(p, encoding='utf-8', errors='replace').read()


def uses_app_r(text):
    if re.search(r'^import\s+(?!com\.telletor\.ar\.R\b)[\w.]+\.R\s*;?\s*$', text, re.M):
        return bool(re.search(r'com\.telletor\.ar\.R\.', text))
    return True


R_REF = re.compile(r'(?<![\w.])(?:com\.telletor\.ar\.)?R\.(\w+)\.(\w+)')


def matching(text, i):
    """index of the ')' closing the '(' at i, and the top-level argument count."""
    depth, args, j, quote = 0, 1, i, None
    empty = True
    while j < len(text):
        c = text[j]
        if quote:
            if c == '\\':
                j += 2
                continue
            if c == quote:
                quote = None
        elif c in '"\'':
            quote = c
        elif c in '([{':
            depth += 1
        elif c in ')]}':
            depth -= 1
            if depth == 0:
                return j, (0 if empty else args)
        elif c == ',' and depth == 1:
            args += 1
        if depth >= 1 and j > i and not c.isspace():
            empty = False
        j += 1
    return len(text), args


def enclosing_call(text, pos):
    """(name, open_index) of the call whose parentheses contain pos."""
    depth, j = 0, pos - 1
    while j >= 0:
        c = text[j]
        if c in ')]}':
            depth += 1
        elif c in '([{':
            if depth == 0:
                if c != '(':
                    return None, j
                k = j
                while k > 0 and (text[k - 1].isalnum() or text[k - 1] in '_.'):
                    k -= 1
                return text[k:j].split('.')[-1], j
            depth -= 1
        elif c == ';':
            return None, j
        j -= 1
    return None, -1


GETTERS = {'getString', 'getResString', 'getAppString', 'getResourceString', 'stringResource', 'getText', 'getStr'}
FORMATS = {'format', 'formatArgs', 'formattedStringResource', 'valueStringOf', 'getString', 'stringResource'}


def format_args(text, start, end):
    name, op = enclosing_call(text, start)
    if name is None or op < 0:
        return 0
    close, n = matching(text, op)
    first_arg = text[op + 1:start].strip() == ''
    if name in FORMATS and first_arg and n > 1 and name not in GETTERS - {'getString', 'stringResource'}:
        return n - 1
    if name in GETTERS and first_arg:
        after = text[close + 1:close + 12]
        if after.startswith('.format('):
            return matching(text, close + 8)[1]
        outer, op2 = enclosing_call(text, op - len(name))
        if outer in ('format', 'formatArgs') and op2 >= 0:
            c2, n2 = matching(text, op2)
            pre = text[op2 + 1:op - len(name)].strip()
            if pre == '' or pre.endswith('.'):
                return n2 - 1
            if re.fullmatch(r'[\w.()]*(Locale|locale)[\w.()]*\s*,', pre):
                return n2 - 2
    return 0


CAST_TYPES = [
    re.compile(r'\(\s*([A-Z][\w.]*)\s*\)\s*[\w.()]*?\b\w+\(\s*(?:com\.telletor\.ar\.)?R\.id\.(\w+)\s*\)'),
    re.compile(r'\b([A-Z][\w.]*)(?:<[^<>]*>)?\s+\w+\s*=\s*[\w.()]*?\bfindViewById\(\s*(?:com\.telletor\.ar\.)?R\.id\.(\w+)\s*\)'),
    re.compile(r'\w+<\s*([A-Z][\w.]*)(?:<[^<>]*>)?\??\s*>\(\s*(?:com\.telletor\.ar\.)?R\.id\.(\w+)\s*\)'),
    re.compile(r'\w+\s*:\s*([A-Z][\w.]*)\??\s*=\s*[\w.?()]*?\bfindViewById\(\s*(?:com\.telletor\.ar\.)?R\.id\.(\w+)\s*\)'),
]
AS_TYPE = re.compile(r'\bfindViewById\(\s*(?:com\.telletor\.ar\.)?R\.id\.(\w+)\s*\)\s*as\??\s+([A-Z][\w.]*)')
FIELD_ASSIGN = re.compile(r'(?:this\.|\b)(\w+)\s*=\s*[\w.()]*?\bfindViewById\(\s*(?:com\.telletor\.ar\.)?R\.id\.(\w+)\s*\)')

PLATFORM = {'View', 'ViewGroup', 'SurfaceView', 'TextureView', 'ViewStub', 'WebView'}


def resolve_type(text, simple, pkg):
    if '.' in simple and simple[0].islower():
        return simple
    simple = simple.split('.')[-1] if simple.count('.') == 0 else simple
    m = re.search(r'^import\s+([\w.]+\.' + re.escape(simple.split('.')[0]) + r')\s*;?\s*$', text, re.M)
    if m:
        fq = m.group(1) + simple[len(simple.split('.')[0]):]
        if fq.startswith('android.widget.') or fq.startswith('android.view.') or fq.startswith('android.webkit.'):
            return fq.split('.')[-1]
        return fq
    if simple in PLATFORM:
        return simple
    if os.path.exists(os.path.join(SRC, *pkg.split('.'), simple + '.java')) or \
            os.path.exists(os.path.join(SRC, *pkg.split('.'), simple + '.kt')):
        return pkg + '.' + simple
    return simple  # android.widget / android.view names resolve by simple name


def field_type(text, field):
    m = re.search(r'\b([A-Z][\w.]*)(?:<[^<>;]*>)?\s+(?:\w+\s*(?:=[^,;]*)?,\s*)*' + re.escape(field) + r'\s*[;=,)]', text)
    if m:
        return m.group(1)
    m = re.search(r'\b(?:var|val)\s+' + re.escape(field) + r'\s*:\s*([A-Z][\w.]*)', text)
    return m.group(1) if m else None


def owner(rel):
    """File name less its $n suffix: X$1.java belongs with X."""
    d, f = os.path.split(rel)
    return os.path.join(d, re.sub(r'\$.*', '', os.path.splitext(f)[0]))


def existing_values():
    have = collections.defaultdict(set)
    tag_type = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'integer': 'integer', 'bool': 'bool',
                'style': 'style', 'declare-styleable': 'styleable', 'attr': 'attr', 'string-array': 'array',
                'integer-array': 'array', 'array': 'array', 'plurals': 'plurals'}
    files = {}
    if not os.path.isdir(RES):
        return have, files
    for d in os.listdir(RES):
        full = os.path.join(RES, d)
        kind = d.split('-')[0]
        for f in os.listdir(full):
            p = os.path.join(full, f)
            if kind == 'values':
                s = open(p, encoding='utf-8').read()
                for m in re.finditer(r'<([\w-]+)\b[^>]*?\bname="([^"]+)"(?:[^>]*?type="(\w+)")?', s):
                    tag, name = m.group(1), m.group(2)
                    typ = m.group(3) or tag_type.get(tag)
                    if tag == 'item':
                        t2 = re.search(r'type="(\w+)"', m.group(0))
                        typ = t2.group(1) if t2 else None
                    if typ:
                        have[typ].add(name.replace('.', '_').replace(':', '_'))
            else:
                name = f.split('.')[0]
                have[kind].add(name)
                files[(kind, name)] = p
    return have, files


def library_names():
    """names that the libraries' res define (their R.txt), so the app does not define them again."""
    lib = collections.defaultdict(set)
    for rtxt in glob.glob(os.path.join(ROOT, 'target', 'aars', 'x', '*', 'R.txt')):
        for line in open(rtxt, encoding='utf-8'):
            parts = line.split()
            if len(parts) >= 3:
                lib[parts[1]].add(parts[2])
    return lib


STYLEABLE_GETTERS = {'getColor': 'color', 'getColorStateList': 'reference|color', 'getDimension': 'dimension',
                     'getDimensionPixelSize': 'dimension', 'getDimensionPixelOffset': 'dimension',
                     'getLayoutDimension': 'dimension', 'getBoolean': 'boolean', 'getInt': 'integer',
                     'getInteger': 'integer', 'getFloat': 'float', 'getString': 'string', 'getText': 'string',
                     'getNonResourceString': 'string', 'getResourceId': 'reference', 'getDrawable': 'reference',
                     'getFraction': 'fraction'}


def main():
    have, files = existing_values()
    lib = library_names()
    uses = collections.defaultdict(list)          # (type, name) -> [rel]
    fmt = collections.defaultdict(int)            # string name -> format args
    layout_ids = collections.defaultdict(dict)    # layout -> {id: type}
    menu_ids = collections.defaultdict(set)
    styleable_fmt = {}
    by_owner_layouts = collections.defaultdict(set)
    by_owner_ids = collections.defaultdict(dict)
    owner_menus = collections.defaultdict(set)
    owner_menu_ids = collections.defaultdict(set)
    for rel, text in sources():
        if 'R.' not in text or not uses_app_r(text):
            continue
        pkg = (re.search(r'^package\s+([\w.]+)', text, re.M) or [None, ''])[1]
        o = owner(rel)
        for m in R_REF.finditer(text):
            typ, name = m.group(1), m.group(2)
            uses[(typ, name)].append(rel)
            if typ == 'string':
                fmt[name] = max(fmt[name], format_args(text, m.start(), m.end()))
            elif typ == 'layout':
                by_owner_layouts[o].add(name)
            elif typ == 'menu':
                owner_menus[o].add(name)
            elif typ == 'styleable':
                g, _ = enclosing_call(text, m.start())
                if g in STYLEABLE_GETTERS:
                    styleable_fmt[name] = STYLEABLE_GETTERS[g]
        ids = by_owner_ids[o]
        for m in re.finditer(r'(?:com\.telletor\.ar\.)?\bR\.id\.(\w+)', text):
            ids.setdefault(m.group(1), 'View')
        for pat in CAST_TYPES:
            for m in pat.finditer(text):
                t = m.group(1)
                if t not in ('R', 'String', 'Integer', 'Int', 'Long', 'Object', 'Any'):
                    ids[m.group(2)] = resolve_type(text, t, pkg)
        for m in AS_TYPE.finditer(text):
            ids[m.group(1)] = resolve_type(text, m.group(2), pkg)
        for m in FIELD_ASSIGN.finditer(text):
            if ids.get(m.group(2)) == 'View':
                t = field_type(text, m.group(1))
                if t and t not in ('View',):
                    ids[m.group(2)] = resolve_type(text, t, pkg)
        for m in re.finditer(r'(?:case\s+|getItemId\(\)\s*==\s*|itemId\s*==\s*|findItem\(\s*)(?:com\.telletor\.ar\.)?R\.id\.(\w+)|'
                             r'(?:com\.telletor\.ar\.)?R\.id\.(\w+)\s*->', text):
            owner_menu_ids[o].add(m.group(1) or m.group(2))
    for o, lays in by_owner_layouts.items():
        for lay in lays:
            for i, t in by_owner_ids[o].items():
                if t != 'View' or i not in layout_ids[lay]:
                    layout_ids[lay][i] = t
    for o, menus in owner_menus.items():
        for mn in menus:
            menu_ids[mn] |= owner_menu_ids[o]

    new_values = collections.defaultdict(list)   # (kind, part) -> [xml lines]
    added = collections.Counter()

    def part(typ, name):
        return part_of(sorted(uses[(typ, name)])[0])

    styleable_bases = set()
    for (typ, name) in uses:
        if typ == 'styleable':
            styleable_bases.add(name)
    bases = {b for b in styleable_bases if not any(b.startswith(o + '_') for o in styleable_bases if o != b)}
    styleables = collections.defaultdict(list)
    styleable_index = {}
    for rel, text in sources():
        for m in re.finditer(r'obtainStyledAttributes\([^;]*?R\.styleable\.(\w+)', text):
            got = styleable_index.setdefault(m.group(1), {})
            for g in re.finditer(r'(?:(\w+)\s*=\s*)?[\w.]*\b(get\w+)\((\d+)\s*[,)]', text[m.end():m.end() + 2500]):
                if g.group(2) in STYLEABLE_GETTERS:
                    got.setdefault(int(g.group(3)), (g.group(1), STYLEABLE_GETTERS[g.group(2)]))
    for (typ, name) in sorted(uses):
        if typ == 'styleable' and name not in bases:
            base = max((b for b in bases if name.startswith(b + '_')), key=len, default=None)
            if base:
                styleables[base].append(name[len(base) + 1:])
    for (typ, name) in sorted(uses):
        if name in have.get(typ, ()):
            continue
        if typ == 'styleable':
            continue
        if name in lib.get(typ, ()) and typ not in ('layout', 'string', 'id'):
            continue
        p = part(typ, name)
        if typ == 'string':
            n = fmt[name]
            text = words(name) + ''.join(' %%%d$s' % (k + 1) for k in range(n))
            text = text.replace("'", "\\'").replace('"', '\\"')
            new_values[('strings', p)].append('    <string name="%s">%s</string>' % (name, text))
        elif typ == 'id':
            new_values[('ids', p)].append('    <item type="id" name="%s"/>' % name)
        elif typ == 'color':
            new_values[('colors', p)].append('    <color name="%s">%s</color>' % (name, colour(name)))
        elif typ == 'dimen':
            m = re.search(r'(\d+)(px|dp|sp)?', name)
            v = (m.group(1) + (m.group(2) or 'dp')) if m else ('48dp' if 'height' in name else '16dp')
            new_values[('dimens', p)].append('    <dimen name="%s">%s</dimen>' % (name, v))
        elif typ == 'integer':
            m = re.search(r'(\d+)', name)
            new_values[('values', p)].append('    <integer name="%s">%s</integer>' % (name, m.group(1) if m else 20))
        elif typ == 'bool':
            new_values[('values', p)].append('    <bool name="%s">false</bool>' % name)
        elif typ == 'array':
            items = ''.join('<item>%s %d</item>' % (words(name), k) for k in range(1, 4))
            new_values[('values', p)].append('    <string-array name="%s">%s</string-array>' % (name, items))
        elif typ == 'attr':
            new_values[('values', p)].append('    <attr name="%s" format="reference"/>' % name)
        elif typ == 'style':
            low = name.lower()
            if 'dialog' in low:
                body = ' parent="Theme.AppCompat.Light.Dialog"><item name="windowNoTitle">true</item>' \
                       '<item name="android:windowBackground">@android:color/transparent</item></style>'
            elif low.startswith('theme'):
                body = ' parent="Theme.MaterialComponents.Light.NoActionBar"/>'
            elif 'text' in low:
                body = ' parent="TextAppearance.AppCompat"/>'
            else:
                body = '/>'
            new_values[('values', p)].append('    <style name="%s"%s' % (name, body))
        elif typ in ('drawable', 'mipmap'):
            c = colour(name)
            png(os.path.join(RES, typ, name + '.png'), (int(c[3:5], 16), int(c[5:7], 16), int(c[7:9], 16), int(c[1:3], 16)))
        elif typ == 'raw':
            wav(os.path.join(RES, 'raw', name + '.wav'))
        elif typ == 'anim':
            os.makedirs(os.path.join(RES, 'anim'), exist_ok=True)
            low = name.lower()
            if 'rotate' in low:
                body = '<rotate xmlns:android="http://schemas.android.com/apk/res/android" android:duration="1000" ' \
                       'android:fromDegrees="0" android:toDegrees="360" android:pivotX="50%" android:pivotY="50%" ' \
                       'android:repeatCount="infinite"/>'
            elif 'out' in low.split('_'):
                body = '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" ' \
                       'android:fromAlpha="1" android:toAlpha="0"/>'
            else:
                body = '<alpha xmlns:android="http://schemas.android.com/apk/res/android" android:duration="300" ' \
                       'android:fromAlpha="0" android:toAlpha="1"/>'
            open(os.path.join(RES, 'anim', name + '.xml'), 'w').write('<?xml version="1.0" encoding="utf-8"?>\n' + body + '\n')
        elif typ == 'menu':
            os.makedirs(os.path.join(RES, 'menu'), exist_ok=True)
            items = ''.join('\n    <item android:id="@+id/%s" android:title="@string/%s" app:showAsAction="ifRoom"/>'
                            % (i, 'menu_' + i) for i in sorted(menu_ids[name]))
            for i in sorted(menu_ids[name]):
                if 'menu_' + i not in have['string']:
                    new_values[('strings', p)].append('    <string name="menu_%s">%s</string>' % (i, words(i)))
                    have['string'].add('menu_' + i)
            open(os.path.join(RES, 'menu', name + '.xml'), 'w').write(
                '<?xml version="1.0" encoding="utf-8"?>\n<menu xmlns:android="http://schemas.android.com/apk/res/android"'
                '\n    xmlns:app="http://schemas.android.com/apk/res-auto">%s\n</menu>\n' % items)
        elif typ == 'layout':
            write_layout(name, layout_ids.get(name, {}))
        else:
            print('unhandled', typ, name, file=sys.stderr)
            continue
        added[typ] += 1
    # layouts that exist: add views for ids newly looked up
    for (kind, name), path in files.items():
        if kind == 'layout' and name in layout_ids:
            s = open(path, encoding='utf-8').read()
            if '<!-- views looked up by the code -->' not in s:
                continue
            inner = s
            for sub in re.findall(r'layout="@layout/(\w+)"', s):   # views of its ViewStub / include layouts
                if ('layout', sub) in files:
                    inner += open(files[('layout', sub)], encoding='utf-8').read()
            missing = {i: t for i, t in layout_ids[name].items() if '@+id/%s"' % i not in inner and '@id/%s"' % i not in inner}
            if missing:
                k = s.rstrip().rfind('</')
                s = s[:k] + ''.join(view_xml(i, t) for i, t in sorted(missing.items())) + s[k:]
                open(path, 'w', encoding='utf-8').write(s)
                added['layout-views'] += len(missing)
    # styleables and their attrs
    attr_defs = set(have.get('attr', ()))
    for base in bases:
        got = styleable_index.get(base, {})
        if got and not styleables[base]:
            # read by index: one attr for each index up to the highest, named after what it is read into
            for k in range(max(got) + 1):
                var = (got.get(k) or (None,))[0]
                a = var or '%s_attr%d' % (base, k)
                styleables[base].append(a)
                styleable_fmt[base + '_' + a] = (got.get(k) or (None, None))[1] or 'reference|string|integer|color|dimension|boolean|float'
    for base, attrs in sorted(styleables.items()):
        if base in have.get('styleable', ()):
            continue
        p = part('styleable', base)
        inner = []
        for a in attrs:
            if a.startswith('android_'):
                inner.append('<attr name="android:%s"/>' % a[8:])
                continue
            if a not in attr_defs and a not in lib.get('attr', ()):
                f = styleable_fmt.get(base + '_' + a, 'reference|string|integer|color|dimension|boolean|float')
                new_values[('values', p)].append('    <attr name="%s" format="%s"/>' % (a, f))
                attr_defs.add(a)
            inner.append('<attr name="%s"/>' % a)
        new_values[('values', p)].append('    <declare-styleable name="%s">%s</declare-styleable>' % (base, ''.join(inner)))
        added['styleable'] += 1
    for (kind, p), lines in sorted(new_values.items()):
        path = os.path.join(RES, 'values', '%s_%s.xml' % (kind, p))
        if os.path.exists(path):
            s = open(path, encoding='utf-8').read()
            k = s.rfind('</resources>')
            s = s[:k] + '\n'.join(lines) + '\n' + s[k:]
        else:
            s = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n'
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w', encoding='utf-8').write(s)
    print('added:', dict(added))


TEXTUAL = {'TextView', 'Button', 'EditText', 'CheckBox', 'RadioButton', 'Switch', 'ToggleButton', 'CheckedTextView',
           'androidx.appcompat.widget.AppCompatTextView', 'androidx.appcompat.widget.AppCompatButton'}


def view_xml(i, t):
    extra = ''
    simple = t.split('.')[-1]
    if simple in ('Button', 'AppCompatButton', 'MaterialButton', 'RadioButton', 'CheckBox', 'ToggleButton', 'Switch'):
        extra = ' android:text="%s"' % words(i)
    elif simple.endswith('TextView') or simple in ('EditText',):
        extra = ' android:text=""'
    return '\n    <%s android:id="@+id/%s" android:layout_width="match_parent" android:layout_height="wrap_content"%s/>' % (t, i, extra)


def write_layout(name, ids):
    os.makedirs(os.path.join(RES, 'layout'), exist_ok=True)
    h = 'wrap_content' if name.startswith('item') or '_item' in name else 'match_parent'
    body = ''.join(view_xml(i, t) for i, t in sorted(ids.items()))
    open(os.path.join(RES, 'layout', name + '.xml'), 'w', encoding='utf-8').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<LinearLayout xmlns:android="http://schemas.android.com/apk/res/android"'
        '\n    xmlns:app="http://schemas.android.com/apk/res-auto"'
        '\n    android:layout_width="match_parent" android:layout_height="%s" android:orientation="vertical">'
        '\n    <!-- views looked up by the code -->%s\n</LinearLayout>\n' % (h, body))


if __name__ == '__main__':
    main()
