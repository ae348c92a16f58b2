#!/usr/bin/env python3
"""The build's Android steps, run by Maven in generate-sources (see pom.xml).

1. Unpacks each library AAR (target/aars, target/test-aars) into target/classes or
   target/test-classes: its classes.jar and libs/*.jar, META-INF/*.kotlin_module kept.
2. Copies each AAR's res/ into target/aar-res/, rewriting the forms Debian's aapt 10 can't read.
3. Makes a small framework apk with the android: attrs newer than framework-res's API 29, with
   the ids android-all gives them.
4. Runs aapt over src/main/AndroidManifest.xml and src/main/res with the libraries' res: R.java for
   the app's packages and the libraries' into target/generated-sources/r, the compiled resources
   into target/resources.ap_, and Robolectric's test_config.properties that points at them.
5. Copies the build set (the files that buildset/sources.txt names, relative to src/main/java) into
   target/buildset, which the compilers read.
Usage: prepare.py ANDROID_ALL_JAR
"""
import glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.abspath(os.path.join(os.path.dirname(__file__), ".."))
T = os.path.join(ROOT, "target")
SRC = os.path.join(ROOT, "src", "main", "java")
RES = os.path.join(ROOT, "src", "main", "res")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID_ALL = sys.argv[1]


def stamp_ok(name, key):
    path = os.path.join(T, "stamps", name)
    if os.path.exists(path) and open(path).read() == key:
        return True
    return False


def stamp_set(name, key):
    os.makedirs(os.path.join(T, "stamps"), exist_ok=True)
    open(os.path.join(T, "stamps", name), "w").write(key)


def unpack_jar(data, out):
    with zipfile.ZipFile(data) as z:
        for n in z.namelist():
            if n.endswith("/") or (n.startswith("META-INF/") and not n.endswith(".kotlin_module")):
                continue
            if n == "module-info.class":
                continue
            dest = os.path.join(out, n)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, "wb") as f:
                f.write(z.read(n))


def unpack_aars(folder, out):
    aars = sorted(glob.glob(os.path.join(T, folder, "*.aar")))
    key = "\n".join(aars) + out
    if stamp_ok(folder, key):
        return aars
    import io
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            for n in z.namelist():
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    unpack_jar(io.BytesIO(z.read(n)), out)
    stamp_set(folder, key)
    return aars


# ---- library res for aapt 10 ----
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>')


def rewrite_values(text, macros):
    text = MACRO.sub("", text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%p?)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    # format= on android: attrs in a styleable
    text = re.sub(r'<attr\b[^>]*name="android:[^"]*"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)

    def styleable(m):
        seen, lines = set(), []
        for attr in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', m.group(2), re.S):
            name = re.search(r'name="([^"]+)"', attr.group(0)).group(1)
            if name not in seen:
                seen.add(name)
                lines.append(attr.group(0))
        return m.group(1) + "\n".join(lines) + m.group(3)
    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    for _ in range(3):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def copy_aar_res(aars):
    out = os.path.join(T, "aar-res")
    key = "\n".join(aars) + "v6"
    packages = []
    dirs = []
    for aar in aars:
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            if not any(n.startswith("res/") and not n.endswith("/") for n in names):
                continue
            manifest = z.read("AndroidManifest.xml").decode()
            pkg = re.search(r'package="([^"]+)"', manifest).group(1)
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
            if rtxt.strip():
                packages.append(pkg)
            dirs.append(os.path.join(out, os.path.basename(aar)[:-4]))
    if stamp_ok("aar-res", key):
        return dirs, packages
    shutil.rmtree(out, ignore_errors=True)
    ids = set()
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        with zipfile.ZipFile(aar) as z:
            files = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
            if not files:
                continue
            macros = {}
            for n in files:
                if "/values" in n:
                    for m in MACRO.finditer(z.read(n).decode("utf-8")):
                        macros[m.group(1)] = m.group(2)
            for n in files:
                folder = n.split("/")[1]
                v = re.search(r"-v(\d+)$", folder)
                if v and int(v.group(1)) > 29:
                    continue
                data = z.read(n)
                if n.endswith(".xml"):
                    text = data.decode("utf-8")
                    if folder.startswith("values"):
                        text = rewrite_values(text, macros)
                    else:
                        text = expand_macros(text, macros)
                        ids.update(re.findall(r'"@id/([A-Za-z0-9_]+)"', text))
                    data = text.encode("utf-8")
                dest = os.path.join(out, name, n[4:])
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                open(dest, "wb").write(data)
    # attrs that a styleable names but no library declares with a format
    defined, named = set(), set()
    for p in glob.glob(os.path.join(out, "*", "values*", "*.xml")):
        text = open(p, encoding="utf-8").read()
        top = re.sub(r'<declare-styleable.*?</declare-styleable>', '', text, flags=re.S)
        defined.update(re.findall(r'<attr\b[^>]*?name="([^"]+)"', top))
        for a in re.finditer(r'<attr\b([^>]*?)(/?)>', text):
            name = re.search(r'name="([^"]+)"', a.group(1)).group(1)
            if "format=" in a.group(1) or a.group(2) == "":
                defined.add(name)
            else:
                named.add(name)
    undeclared = sorted(n for n in named - defined if not n.startswith("android:"))
    if dirs:
        first = os.path.join(dirs[0], "values")
        os.makedirs(first, exist_ok=True)
        with open(os.path.join(first, "zz_collected_ids.xml"), "w") as f:
            f.write("<resources>\n" + "".join(f'  <item type="id" name="{i}"/>\n' for i in sorted(ids))
                    + "".join(f'  <attr name="{a}" format="reference"/>\n' for a in undeclared) + "</resources>\n")
    stamp_set("aar-res", key)
    return dirs, packages


def extra_framework():
    """android: attrs newer than framework-res (API 29), with android-all's ids."""
    apk = os.path.join(T, "framework-extra.apk")
    if os.path.exists(apk):
        return apk
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    have = set(re.findall(r"android:attr/([A-Za-z0-9_]+):", dump))
    javap = subprocess.run(["javap", "-constants", "-cp", ANDROID_ALL, "android.R$attr"],
                           capture_output=True, text=True).stdout
    attrs = re.findall(r"public static final int ([A-Za-z0-9_]+) = (\d+);", javap)
    work = os.path.join(T, "framework-extra")
    os.makedirs(os.path.join(work, "res", "values"), exist_ok=True)
    new = [(n, int(i)) for n, i in attrs if n not in have]
    with open(os.path.join(work, "res", "values", "attrs.xml"), "w") as f:
        f.write("<resources>\n")
        for n, i in new:
            f.write(f'  <attr name="{n}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n')
            f.write(f'  <public type="attr" name="{n}" id="0x{i:08x}"/>\n')
        f.write("</resources>\n")
    with open(os.path.join(work, "AndroidManifest.xml"), "w") as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    subprocess.run(["aapt", "package", "-f", "-x", "-M", os.path.join(work, "AndroidManifest.xml"),
                    "-S", os.path.join(work, "res"), "-F", apk], check=True)
    return apk


def code_r_packages():
    """The packages whose R the sources use: imported R classes, and bare R in a file's own package."""
    found = set()
    for dirpath, _, files in os.walk(SRC):
        for fn in files:
            if not fn.endswith((".kt", ".java")):
                continue
            text = open(os.path.join(dirpath, fn), encoding="utf-8", errors="replace").read()
            imported = re.findall(r"^import ([a-z][\w.]*)\.R;?\s*$", text, re.M)
            found.update(imported)
            found.update(re.findall(r"^import ([a-z][\w.]*)\.R\.", text, re.M))
            pkg = re.search(r"^package ([\w.]+)", text, re.M)
            if pkg and not imported and re.search(r"(?<![\w.])R\.(string|id|layout|drawable|color|dimen|style|raw|attr|anim|plurals|menu|font|integer|array|bool|xml|navigation|styleable|animator)\b", text):
                found.add(pkg.group(1))
    return found


def aapt(lib_dirs, lib_packages):
    rdir = os.path.join(T, "generated-sources", "r")
    apk = os.path.join(T, "resources.ap_")
    app_pkg = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
    extra = sorted((code_r_packages() | set(lib_packages)) - {app_pkg})
    h = hashlib.sha1()
    assets = os.path.join(os.path.dirname(RES), "assets")
    for base in [RES, MANIFEST, assets]:
        for p in sorted(glob.glob(base + "/**", recursive=True)) if os.path.isdir(base) else [base]:
            if os.path.isfile(p):
                h.update(p.encode())
                h.update(open(p, "rb").read())
    h.update(":".join(extra).encode())
    h.update("\n".join(lib_dirs).encode())
    if stamp_ok("aapt", h.hexdigest()) and os.path.exists(apk):
        return
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-J", rdir, "-F", apk,
           "-I", FRAMEWORK, "-I", extra_framework(),
           "--extra-packages", ":".join(extra)]
    if os.path.isdir(RES):
        cmd += ["-S", app_res()]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for d in lib_dirs:
        cmd += ["-S", d]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stderr[-20000:])
        sys.exit("aapt failed")
    navigation_r(rdir)
    stamp_set("aapt", h.hexdigest())


def app_res():
    """aapt 10 knows no res/navigation: the graphs go in as xml resources (a copy of res)."""
    if not os.path.isdir(os.path.join(RES, "navigation")):
        return RES
    out = os.path.join(T, "app-res")
    shutil.rmtree(out, ignore_errors=True)
    shutil.copytree(RES, out)
    os.makedirs(os.path.join(out, "xml"), exist_ok=True)
    for f in glob.glob(os.path.join(out, "navigation", "*.xml")):
        shutil.move(f, os.path.join(out, "xml", os.path.basename(f)))
    os.rmdir(os.path.join(out, "navigation"))
    return out


def navigation_r(rdir):
    """Gives each R a navigation class holding the graphs' xml ids, so R.navigation.x resolves."""
    names = [os.path.basename(f)[:-4] for f in glob.glob(os.path.join(RES, "navigation", "*.xml"))]
    if not names:
        return
    for r in glob.glob(os.path.join(rdir, "**", "R.java"), recursive=True):
        text = open(r).read()
        xml = re.search(r"public static final class xml \{(.*?)\}", text, re.S)
        fields = [l for l in xml.group(1).splitlines()
                  if re.search(r"int (%s)=" % "|".join(names), l)] if xml else []
        if fields:
            block = "    public static final class navigation {\n%s\n    }\n" % "\n".join(fields)
            text = text[:text.rindex("}")] + block + "}\n"
            open(r, "w").write(text)


def test_config():
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    app_pkg = re.search(r'package="([^"]+)"', open(MANIFEST).read()).group(1)
    with open(os.path.join(d, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={MANIFEST}\n")
        f.write(f"android_resource_apk={os.path.join(T, 'resources.ap_')}\n")
        f.write(f"android_custom_package={app_pkg}\n")


def buildset():
    out = os.path.join(T, "buildset")
    wanted = set()
    for listing in sorted(glob.glob(os.path.join(ROOT, "buildset", "*.txt"))):
        for line in open(listing):
            line = line.split("#")[0].strip()
            if not line:
                continue
            src = os.path.join(SRC, line)
            if not os.path.isfile(src):
                sys.exit(f"{os.path.basename(listing)}: no such file {line}")
            wanted.add(line)
            dest = os.path.join(out, line)
            data = open(src, "rb").read()
            if not os.path.exists(dest) or open(dest, "rb").read() != data:
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                open(dest, "wb").write(data)
    for dirpath, _, files in os.walk(out):
        for fn in files:
            rel = os.path.relpath(os.path.join(dirpath, fn), out)
            if rel not in wanted:
                os.remove(os.path.join(dirpath, fn))
    print(f"build set: {len(wanted)} files")


def main():
    aars = unpack_aars("aars", os.path.join(T, "classes"))
    unpack_aars("test-aars", os.path.join(T, "test-classes"))
    lib_dirs, lib_packages = copy_aar_res(aars)
    aapt(lib_dirs, lib_packages)
    test_config()
    buildset()


main()
