#!/usr/bin/env python3
"""Writes pom.xml's flat dependency list (between the DEPS markers) from build/roots.txt.

androidx POMs pin their siblings with exact ranges that Maven can't reconcile, so the build
names every artifact itself: this walks the POMs from Maven Central once, keeps the highest
version of each artifact, applies the pins in roots.txt ("=" lines) and gives each its real type.
Run it again after changing roots.txt: python3 build/deps.py
"""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPO = "https://repo1.maven.org/maven2"
HERE = os.path.dirname(os.path.abspath(__file__))
CACHE = os.path.join(HERE, "..", "target", "pom-cache")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    return [int(p) if p.isdigit() else p for p in re.split(r"[.\-]", v)], v


def higher(a, b):
    try:
        return a if vkey(a)[0] >= vkey(b)[0] else b
    except TypeError:
        return max(a, b)


def fetch(g, a, v):
    path = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
    local = os.path.join(CACHE, path)
    if not os.path.exists(local):
        os.makedirs(os.path.dirname(local), exist_ok=True)
        try:
            with urllib.request.urlopen(f"{REPO}/{path}", timeout=60) as r:
                data = r.read()
        except Exception as e:
            raise LookupError(f"{g}:{a}:{v}: {e}")
        with open(local, "wb") as f:
            f.write(data)
    return ET.parse(local).getroot()


def text(el, name, default=None):
    x = el.find(NS + name)
    return x.text.strip() if x is not None and x.text else default


def props_of(g, a, v):
    root = fetch(g, a, v)
    props = {}
    parent = root.find(NS + "parent")
    managed = {}
    if parent is not None:
        pp, pm = props_of(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"))
        props.update(pp)
        managed.update(pm)
    props["project.version"] = v
    props["project.groupId"] = g
    pe = root.find(NS + "properties")
    if pe is not None:
        for p in pe:
            props[p.tag.replace(NS, "")] = (p.text or "").strip()
    dm = root.find(f"{NS}dependencyManagement/{NS}dependencies")
    if dm is not None:
        for d in dm:
            dg, da, dv = (resolve(text(d, k), props) for k in ("groupId", "artifactId", "version"))
            if text(d, "scope") == "import":
                _, bm = props_of(dg, da, dv)
                managed.update(bm)
            else:
                managed[(dg, da)] = dv
    return props, managed


def resolve(s, props):
    for _ in range(5):
        if s and "${" in s:
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s)
    return s


def clean(v):
    m = re.match(r"^[\[(]([^,\])]*)", v or "")
    return m.group(1) if m else v


def main():
    roots, pins, excluded, aligned = [], {}, set(), []
    for line in open(os.path.join(HERE, "roots.txt")):
        line = line.split("#")[0].strip()
        if not line:
            continue
        if line.startswith("="):
            g, a, v = line[1:].split(":")
            pins[(g, a)] = v
        elif line.startswith("-"):
            excluded.add(tuple(line[1:].split(":")))
        elif line.startswith("~"):
            aligned.append(line[1:])
        else:
            roots.append(line.split(":"))
    chosen, types, seen, missing = {}, {}, set(), []
    todo = [(g, a, v) for g, a, v in roots]
    while todo:
        g, a, v = todo.pop()
        v = pins.get((g, a), v)
        if (g, a, v) in seen or (g, a) in excluded or (g, "*") in excluded:
            continue
        seen.add((g, a, v))
        try:
            root = fetch(g, a, v)
        except LookupError as e:
            missing.append(str(e))
            continue
        packaging = text(root, "packaging", "jar")
        props, managed = props_of(g, a, v)
        if packaging != "pom":
            types[(g, a)] = "aar" if packaging == "aar" else "jar"
            chosen[(g, a)] = higher(chosen.get((g, a), v), v)
        deps = root.find(f"{NS}dependencies")
        for d in (deps if deps is not None else []):
            if text(d, "scope", "compile") not in ("compile", "runtime") or text(d, "optional") == "true":
                continue
            dg, da = resolve(text(d, "groupId"), props), resolve(text(d, "artifactId"), props)
            dv = clean(resolve(text(d, "version"), props) or managed.get((dg, da)))
            if dv in (None, "unspecified") or "${" in dv:
                continue
            todo.append((dg, da, dv))
    for k, v in pins.items():
        if k in chosen:
            chosen[k] = v
    # a multiplatform root only points at its -android or -jvm artifact
    for g, a in list(chosen):
        if (g, a + "-android") in chosen or (g, a + "-jvm") in chosen:
            del chosen[(g, a)]
    # siblings of one release train take its highest version, where that version exists
    for group in aligned:
        members = [k for k in chosen if k[0] == group and k not in pins]
        top = max((chosen[k] for k in members), key=lambda v: vkey(v)[0], default=None)
        for k in members:
            if chosen[k] != top:
                try:
                    fetch(k[0], k[1], top)
                    chosen[k] = top
                except LookupError:
                    pass
    out = []
    for (g, a) in sorted(chosen):
        t = types[(g, a)]
        out.append(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>"
                   f"<version>{chosen[(g, a)]}</version>{'<type>aar</type>' if t == 'aar' else ''}"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    pom = os.path.join(HERE, "..", "pom.xml")
    src = open(pom).read()
    src = re.sub(r"(<!-- DEPS -->\n).*?(\s*<!-- /DEPS -->)", lambda m: m.group(1) + "\n".join(out) + m.group(2), src, flags=re.S)
    open(pom, "w").write(src)
    print(len(out), "artifacts")
    for m in missing:
        if tuple(m.split(":")[:2]) not in chosen:
            print("not found:", m)


main()
