#!/usr/bin/env python3
"""Recompute compile-excludes.txt: the files of src/main/java that do not compile yet.

Dev-time tool, run by hand after `mvn -B generate-sources` (which unpacks the AARs and
runs aapt). It compiles with kotlinc and javac directly, drops every file that has an
error, and repeats until the rest compiles; the dropped files become the list.
  python3 tools/excludes.py            # start from an empty list
  python3 tools/excludes.py --keep     # start from the current list (faster)
  python3 tools/excludes.py --keep --free co/ralbelix/common/domain   # and try these again
Env: EXCL_OUT (work dir, default target/excl), EXCL_LIST (list to write, default compile-excludes.txt).
Each pass's compiler messages are kept in $EXCL_OUT/errors.log.
"""
import glob, os, re, subprocess, sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
SRC = "src/main/java"
STUBS = "stubs"
T = os.environ.get("EXCL_OUT", "target/excl")
LIST = os.environ.get("EXCL_LIST", "compile-excludes.txt")
M2 = os.path.expanduser("~/.m2/repository/org/jetbrains")
KV = "2.4.21"


def run(cmd):
    return subprocess.run(cmd, capture_output=True, text=True, cwd=ROOT)


def classpath():
    cpfile = os.path.join(ROOT, T, "cp.txt")
    os.makedirs(os.path.dirname(cpfile), exist_ok=True)
    run(["mvn", "-B", "-o", "-q", "dependency:build-classpath", "-Dmdep.includeScope=compile",
         "-Dmdep.outputFile=" + cpfile])
    jars = [j for j in open(cpfile).read().strip().split(":") if not j.endswith(".aar")]
    jars += glob.glob(os.path.join(ROOT, "target/aars/*/classes.jar"))
    jars += glob.glob(os.path.join(ROOT, "target/aars/*/libs/*.jar"))
    return jars


def r_classes(cp):
    out = os.path.join(ROOT, T, "r")
    stamp = os.path.join(out, ".stamp")
    srcs = glob.glob(os.path.join(ROOT, "target/generated-sources/r/**/*.java"), recursive=True)
    if os.path.exists(stamp) and all(os.path.getmtime(s) <= os.path.getmtime(stamp) for s in srcs):
        return out
    os.makedirs(out, exist_ok=True)
    r = run(["javac", "-nowarn", "-proc:none", "-d", out, "-cp", ":".join(cp)] + srcs)
    if r.returncode:
        sys.exit(r.stderr[-3000:])
    open(stamp, "w").close()
    return out


def kotlinc_cp():
    names = ["kotlin-compiler-embeddable", "kotlin-stdlib", "kotlin-script-runtime", "kotlin-reflect",
             "kotlin-daemon-embeddable"]
    jars = [sorted(glob.glob(f"{M2}/kotlin/{n}/{KV}/{n}-{KV}.jar") or glob.glob(f"{M2}/kotlin/{n}/*/{n}-*[0-9].jar"))[-1]
            for n in names]
    jars += glob.glob(f"{M2}/intellij/deps/trove4j/*/*.jar")[:1]
    jars += sorted(glob.glob(f"{M2}/../../org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8*/*.jar"))[:1]
    jars += glob.glob(f"{M2}/annotations/13.0/annotations-13.0.jar")
    return ":".join(jars)


def errors(text, pattern):
    bad = set()
    for m in re.finditer(pattern, text, re.M):
        p = os.path.relpath(os.path.abspath(m.group(1)), os.path.join(ROOT, SRC))
        if not p.startswith(".."):
            bad.add(p)
    return bad


def main():
    os.chdir(ROOT)
    allf = sorted(os.path.relpath(p, SRC) for p in glob.glob(f"{SRC}/**/*.*", recursive=True)
                  if p.endswith((".kt", ".java")))
    stubs = sorted(glob.glob(f"{STUBS}/**/*.*", recursive=True))
    stubs = [s for s in stubs if s.endswith((".kt", ".java"))]
    excl = set()
    if "--keep" in sys.argv and os.path.exists("compile-excludes.txt"):
        excl = {l.strip() for l in open("compile-excludes.txt") if l.strip() and not l.startswith("#")}
    if "--free" in sys.argv:
        prefixes = sys.argv[sys.argv.index("--free") + 1:]
        excl = {e for e in excl if not any(e.startswith(p) for p in prefixes)}
    os.makedirs(T, exist_ok=True)
    log = open(os.path.join(T, "errors.log"), "w")
    cp = classpath()
    rdir = r_classes(cp)
    kcp = kotlinc_cp()
    kt_out, j_out = os.path.join(T, "kt"), os.path.join(T, "java")
    for it in range(60):
        files = [f"{SRC}/{f}" for f in allf if f not in excl] + stubs
        run(["rm", "-rf", kt_out, j_out])
        kts = [f for f in files if f.endswith(".kt")]
        if kts:
            r = run(["java", "-Xmx3g", "-cp", kcp, "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "-no-stdlib",
                     "-jvm-target", "17", "-Xnullability-annotations=@android.annotation:warn", "-nowarn",
                     "-d", kt_out, "-cp", ":".join(cp + [rdir, glob.glob(f"{M2}/kotlin/kotlin-stdlib/{KV}/*{KV}.jar")[0]])]
                    + files)
            log.write(f"=== pass {it} kotlinc\n{r.stderr}\n"); log.flush()
            bad = errors(r.stderr, r"^(?:e: file://)?(/?[^\s:]+\.(?:kt|java)):\d+:\d+:? (?:error:)?")
            print(f"pass {it}: kotlinc {len(kts)} files, {len(bad)} with errors", flush=True)
            if r.returncode and not bad:
                sys.exit(r.stderr[-3000:])
            if bad:
                excl |= bad
                continue
        javas = [f for f in files if f.endswith(".java")]
        r = run(["javac", "-nowarn", "-proc:none", "-encoding", "UTF-8", "-Xmaxerrs", "100000", "-d", j_out,
                 "-cp", ":".join(cp + [rdir, kt_out])] + javas)
        log.write(f"=== pass {it} javac\n{r.stderr}\n"); log.flush()
        bad = errors(r.stderr, r"^(/?[^\s:]+\.java):\d+: error:")
        print(f"pass {it}: javac {len(javas)} files, {len(bad)} with errors", flush=True)
        if r.returncode and not bad:
            sys.exit(r.stderr[-3000:])
        if not bad:
            break
        excl |= bad
    with open(LIST, "w") as f:
        f.write("# Files under src/main/java not compiled yet (Ant patterns, one per line); made by tools/excludes.py.\n")
        f.write("".join(p + "\n" for p in sorted(excl)))
    print(f"{len(excl)} of {len(allf)} files excluded")


if __name__ == "__main__":
    main()
