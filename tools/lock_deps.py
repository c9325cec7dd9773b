#!/usr/bin/env python3
"""Expand android-deps.txt into a flat, fully pinned dependency list inside pom.xml.

Why: many androidx/gms poms reference AAR-only artifacts without <type>aar</type>, so
Maven looks for a .jar that does not exist; Maven also picks 'nearest' not 'highest'
versions and chokes on androidx's exact ranges like [2.6.1]. So we let Maven only
*collect* the graph (dependency:tree, which downloads poms, not jars/aars), take the
highest version of every groupId:artifactId (like Gradle), read the packaging from
each pom, iterate until stable, and write every node as a direct dependency with
<exclusions>*</exclusions>.  Dev-time tool: run it after editing android-deps.txt.
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
POM = os.path.join(ROOT, "pom.xml")
BEGIN, END = "<!-- BEGIN lock_deps.py -->", "<!-- END lock_deps.py -->"
MVN = ["mvn", "-B", "-q", "-e"] + sys.argv[1:]          # e.g. -Dmaven.repo.local=...
TREE = "org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree"

# Gradle aligns these groups through module metadata that poms lack: give every
# artifact of such a group the highest version seen in that group.
ALIGN = ("androidx.lifecycle", "androidx.room", "androidx.sqlite", "androidx.emoji2",
         "androidx.appcompat", "androidx.arch.core", "org.jetbrains.kotlinx")
# Declared in pom.xml itself with ${kotlin.version} (stdlib 1.8+ contains jdk7/jdk8/common).
SKIP_GROUPS = ("org.jetbrains.kotlin",)
# Not served by the registry (shared/deps.md): Branch 2.19.5 asks for it; left out.
SKIP = {("com.crashlytics.sdk.android", "answers-shim")}

def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]

def local_repo():
    for a in sys.argv[1:]:
        if a.startswith("-Dmaven.repo.local="):
            return a.split("=", 1)[1]
    return os.path.expanduser("~/.m2/repository")

def packaging(g, a, v):
    p = os.path.join(local_repo(), *g.split("."), a, v, f"{a}-{v}.pom")
    if not os.path.exists(p):
        sys.exit(f"pom not served: {g}:{a}:{v} -- pin a served version of it in android-deps.txt")
    txt = open(p, encoding="utf-8").read()
    m = re.search(r"<packaging>\s*([^<\s]+)\s*</packaging>", txt)
    return m.group(1) if m else "jar"

def collect(pins, tops):
    """Run dependency:tree -Dverbose on a throwaway pom; return {(g,a): set(versions), scope}."""
    dm = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type></dependency>"
                 for (g, a), v in pins.items() for t in ("jar", "aar"))
    deps = "".join(f"<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version><type>{t}</type></dependency>"
                   for g, a, v, t in tops)
    with tempfile.TemporaryDirectory() as d:
        with open(os.path.join(d, "pom.xml"), "w") as f:
            f.write(f"""<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>0</version>
<dependencyManagement><dependencies>{dm}</dependencies></dependencyManagement><dependencies>{deps}</dependencies></project>""")
        out = os.path.join(d, "tree.txt")
        r = subprocess.run(MVN + ["-f", os.path.join(d, "pom.xml"), TREE, "-Dverbose", f"-DoutputFile={out}"],
                           capture_output=True, text=True)
        if r.returncode != 0:
            m = re.search(r"Could not resolve version conflict among \[(.*?)\] ->", r.stdout)
            if not m:
                sys.exit(r.stdout[-3000:])
            last = [x.split(" -> ")[-1] for x in m.group(1).split(", " + m.group(1).split(" -> ")[0].split(":")[0])]
            conflict = {}
            for c in re.findall(r"([\w.\-]+):([\w.\-]+):\w+:\[?([\w.\-]+)", m.group(1).split(", ")[0].split(" -> ")[-1] + " " + " ".join(s.split(" -> ")[-1] for s in m.group(1).split(", "))):
                conflict.setdefault((c[0], c[1]), set()).add(c[2])
            return {"__conflict__": conflict}
        text = open(out).read()
    found = {}
    for m in re.finditer(r"([\w.\-]+):([\w.\-]+):(jar|aar|pom|bundle)(?::[\w.\-]+)?:([\w.\-\[\],()]+?):(compile|runtime|provided|test|system)", text):
        g, a, _, v, s = m.groups()
        if g == "x" and a == "x":
            continue
        e = found.setdefault((g, a), [set(), set()])
        e[0].add(v); e[1].add(s)
    # versions in "omitted for conflict with X" / "version managed from X" are also requests
    for m in re.finditer(r"\(([\w.\-]+):([\w.\-]+):\w+(?::[\w.\-]+)?:[^:]+:\w+ - (?:omitted for conflict with|version managed from) ([\w.\-]+)\)", text):
        g, a, v = m.groups()
        found.setdefault((g, a), [set(), set()])[0].add(v)
    return found

def main():
    tops = []
    for line in open(os.path.join(ROOT, "android-deps.txt")):
        line = line.split("#", 1)[0].strip()
        if line:
            g, a, v = line.split(":")
            tops.append((g, a, v))
    pins = {(g, a): v for g, a, v in tops}
    for it in range(40):
        typed = [(g, a, v, "pom") for (g, a), v in pins.items()]  # pom type: only collect its deps
        found = collect(pins, typed)
        if "__conflict__" in found:
            for ga, vs in found["__conflict__"].items():
                pins[ga] = max(vs | ({pins[ga]} if ga in pins else set()), key=vkey)
                print(f"  range conflict: pin {ga[0]}:{ga[1]}:{pins[ga]}", file=sys.stderr)
            continue
        new = dict(pins)
        for ga, (vs, _) in found.items():
            vs = {v for v in vs if not v.startswith("[")}
            best = max(vs | ({pins[ga]} if ga in pins else set()), key=vkey)
            new[ga] = best
        for grp in ALIGN:
            vs = [v for (g, _), v in new.items() if g == grp]
            if vs:
                top = max(vs, key=vkey)
                for ga in new:
                    if ga[0] == grp:
                        new[ga] = top
        scopes = {ga: s for ga, (_, s) in found.items()}
        print(f"iteration {it}: {len(new)} artifacts", file=sys.stderr)
        if new == pins:
            break
        pins = new
    else:
        sys.exit("did not converge")
    lines = []
    for (g, a), v in sorted(pins.items()):
        if g in SKIP_GROUPS or (g, a) in SKIP:
            continue
        t = packaging(g, a, v)
        if t == "pom":
            continue      # KMP/umbrella poms: their deps are already in the list
        sc = "" if "compile" in scopes.get((g, a), {"compile"}) else "<scope>runtime</scope>"
        ty = "" if t in ("jar", "bundle") else f"<type>{t}</type>"
        lines.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}{sc}"
                     f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    pom = open(POM).read()
    i, j = pom.index(BEGIN) + len(BEGIN), pom.index(END)
    open(POM, "w").write(pom[:i] + "\n" + "\n".join(lines) + "\n    " + pom[j:])
    print(f"wrote {len(lines)} dependencies into pom.xml", file=sys.stderr)

if __name__ == "__main__":
    main()
