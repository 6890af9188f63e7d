#!/usr/bin/env python3
"""Finds which source files compile, and writes the pom's exclude lists from that.

    python3 src/build/excludes.py [--write] [--build-dir DIR] [--show PREFIX ...]

Compiles src/main/java, stubs/ and the generated R with javac, drops every first-commit file with an
error and compiles again until nothing fails (a file whose error comes only from a dropped file is
dropped too); then does the same for src/test/java against the result. --write puts the two lists in
pom.xml (the block after the EXCLUDES comment, and testExcludes). --show lists, with their first
errors, the dropped files under each PREFIX (e.g. com/valdarex/model/), the errors of the first round
going to DIR/errors.txt. Its build folder (default target/excludes) is its own, so that no stale class
of an earlier compile can stand in for a dropped file; mvn fills it with the AARs, R and resources.
"""
import argparse, os, re, shutil, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__))))
POM = os.path.join(ROOT, 'pom.xml')
ERR = re.compile(r'^(\S+\.java):(\d+): error: (.*)')


def run(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True, **kw)


def sources(*dirs):
    out = []
    for d in dirs:
        for dp, _, fn in os.walk(os.path.join(ROOT, d)):
            out += [os.path.relpath(os.path.join(dp, f), ROOT) for f in fn if f.endswith('.java')]
    return sorted(out)


def classpath(build, scope):
    path = os.path.join(build, 'cp-%s.txt' % scope)
    if not os.path.exists(path) or os.path.getmtime(path) < os.path.getmtime(POM):
        args = ['-Dmdep.excludeScope=test'] if scope == 'main' else []
        r = run(['mvn', '-q', '-B', 'dependency:build-classpath', '-Dmdep.outputFile=' + path] + args)
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
    with open(path) as f:
        return [p for p in f.read().strip().split(':') if p and not p.endswith('.aar')]


def fixpoint(files, cp, out, errlog, keep):
    """Drops failing files (all but those under keep) until the rest compiles; returns (dropped, first errors)."""
    dropped, first, rnd = set(), {}, 0
    shutil.rmtree(os.path.join(out, 'classes-%s' % keep), ignore_errors=True)
    while True:
        rnd += 1
        todo = [f for f in files if f not in dropped]
        with open(os.path.join(out, 'files.txt'), 'w') as fh:
            fh.write('\n'.join(todo))
        r = run(['javac', '-d', os.path.join(out, 'classes-%s' % keep), '-cp', ':'.join(cp), '-Xmaxerrs', '100000',
                 '-XDshould-stop.ifError=FLOW', '-nowarn', '-encoding', 'UTF-8', '--release',
                 '8' if keep == 'main' else '17', '-proc:none', '@' + os.path.join(out, 'files.txt')])
        if rnd == 1:
            with open(errlog, 'w') as fh:
                fh.write(r.stderr)
        bad = set()
        for line in r.stderr.splitlines():
            m = ERR.match(line)
            if m:
                f = os.path.relpath(os.path.abspath(os.path.join(ROOT, m.group(1))), ROOT)
                bad.add(f)
                first.setdefault(f, '%s: %s' % (m.group(2), m.group(3)))
        if r.returncode == 0 or not bad:
            return dropped, first
        stuck = sorted(f for f in bad if not f.startswith(keep_prefix(keep)))
        if stuck:
            sys.exit('these files must compile (no exclude list holds them):\n' +
                     '\n'.join('%s %s' % (f, first[f]) for f in stuck))
        dropped |= bad


def keep_prefix(keep):
    return 'src/main/java/' if keep == 'main' else 'src/test/java/'


def write_pom(main_ex, test_ex):
    with open(POM) as fh:
        pom = fh.read()
    rel = lambda f, p: f[len(p):]
    lines = ''.join('            <exclude>%s</exclude>\n' % rel(f, 'src/main/java/') for f in sorted(main_ex))
    pom = re.sub(r'(<!-- EXCLUDES:[^\n]*\n)(?:\s*<exclude>[^<]*</exclude>\n)*', lambda m: m.group(1) + lines, pom, count=1)
    tlines = ''.join('            <testExclude>%s</testExclude>\n' % rel(f, 'src/test/java/') for f in sorted(test_ex))
    pom = re.sub(r'(<testExcludes>[^\n]*\n)(?:\s*<testExclude>[^<]*</testExclude>\n)*', lambda m: m.group(1) + tlines, pom, count=1)
    with open(POM, 'w') as fh:
        fh.write(pom)


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument('--write', action='store_true')
    ap.add_argument('--build-dir', default=os.path.join(ROOT, 'target', 'excludes'))
    ap.add_argument('--show', nargs='*', default=[])
    a = ap.parse_args()
    build = os.path.abspath(a.build_dir)
    os.makedirs(build, exist_ok=True)
    # classes/ must hold the AAR classes alone: an old class of a dropped file would hide its absence
    shutil.rmtree(os.path.join(build, 'classes'), ignore_errors=True)
    r = run(['mvn', '-q', '-B', '-Dbuild.dir=' + build, 'generate-resources'])
    if r.returncode:
        sys.exit(r.stdout + r.stderr)
    with open(POM) as fh:
        pom = fh.read()
    good = pom.split('<!-- EXCLUDES:')[0]
    forever = [g.replace('**', '') for g in re.findall(r'<exclude>([^<]*)</exclude>', good)]
    main_files = [f for f in sources('src/main/java', 'stubs', os.path.relpath(os.path.join(build, 'generated-sources/r'), ROOT))
                  if not any(f.startswith('src/main/java/' + g) for g in forever)]
    cp = classpath(build, 'main') + [os.path.join(build, 'classes')]
    dropped, first = fixpoint(main_files, cp, build, os.path.join(build, 'errors.txt'), 'main')
    tcp = classpath(build, 'test') + [os.path.join(build, 'classes-main'), os.path.join(build, 'classes'),
                                      os.path.join(build, 'test-classes')]
    tdropped, tfirst = fixpoint(sources('src/test/java'), tcp, build, os.path.join(build, 'test-errors.txt'), 'test')
    print('main: %d files compile, %d do not; tests: %d do not compile' %
          (len(main_files) - len(dropped), len(dropped), len(tdropped)))
    for f in sorted(tdropped):
        print('  test out: %s  %s' % (f, tfirst.get(f, '')))
    for p in a.show:
        for f in sorted(dropped):
            if f.startswith('src/main/java/' + p):
                print('  out: %s  %s' % (f, first.get(f, '(only through a dropped file)')))
    if a.write:
        write_pom(dropped, tdropped)
        print('pom.xml: exclude lists written')


if __name__ == '__main__':
    main()
