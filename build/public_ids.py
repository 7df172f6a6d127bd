#!/usr/bin/env python3
"""Writes values/public.xml that pins each resource res/ defines to its id in the committed R.java.

Usage: public_ids.py R.java <aapt dump resources of a first pass> <public.xml to write>
R.java stays the one source of ids: a defined resource that R.java lacks fails the build.
"""
import re, sys
from xml.sax.saxutils import quoteattr

r_java, dump, out = sys.argv[1:4]
ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-fA-F]+);", line)
    if m and kind != "styleable":
        ids[(kind, m.group(1))] = m.group(2)

defined = []
for line in open(dump, encoding="utf-8"):
    m = re.match(r"\s*spec resource 0x[0-9a-f]+ [\w.]+:(\w+)/([\w.]+):", line)
    if m and (m.group(1), m.group(2)) not in defined:
        defined.append((m.group(1), m.group(2)))

missing = [t + "/" + n for t, n in defined if (t, n.replace(".", "_")) not in ids]
if missing:
    sys.exit("resources that R.java does not name: " + ", ".join(missing))

with open(out, "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for t, n in defined:
        if t == "id":
            f.write('  <item type="id" name=%s/>\n' % quoteattr(n))
        f.write('  <public type="%s" name=%s id="%s"/>\n' % (t, quoteattr(n), ids[(t, n.replace(".", "_"))]))
    f.write("</resources>\n")
