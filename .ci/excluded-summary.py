#!/usr/bin/env python3
"""Prints, per package, how many first-commit files are still out of the build (src/excluded/java)."""
import collections, os
out = collections.Counter()
for d, _, fs in os.walk("src/excluded/java"):
    out[os.path.relpath(d, "src/excluded/java").replace(os.sep, ".")] += len(fs)
for pkg, n in sorted(out.items()):
    print(f"| {pkg} | {n} |")
