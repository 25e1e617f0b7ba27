#!/usr/bin/env python3
"""Build step: the app was written against an android.jar whose nullness annotations Kotlin reads as
platform types. android-all marks them @Nullable/@NonNull, which Kotlin enforces. This writes the
android-all classes that carry them, with those annotation names masked (same length, so the class
files stay valid), into a folder that comes first on the Kotlin step's class path, and lists them so
the next step removes them again. Usage: android-platform-types.py <android-all.jar> <out dir> <list>"""
import os, sys, zipfile

NAMES = [b"Landroid/annotation/Nullable;", b"Landroid/annotation/NonNull;",
         b"Landroidx/annotation/Nullable;", b"Landroidx/annotation/NonNull;",
         b"Ljavax/annotation/CheckForNull;"]
jar, out, listing = sys.argv[1:4]
written = []
with zipfile.ZipFile(jar) as z:
    groups = {}  # a class with its nested classes: Kotlin looks for both in one place
    for entry in z.infolist():
        name = entry.filename
        if not (name.startswith("android/") and name.endswith(".class")) or \
                name.startswith(("android/support/", "android/arch/")):
            continue
        groups.setdefault(name.split("$")[0].replace(".class", ""), []).append(entry)
    for entries in groups.values():
        datas = [z.read(e) for e in entries]
        if not any(n in d for d in datas for n in NAMES):
            continue
        for entry, data in zip(entries, datas):
            for n in NAMES:
                data = data.replace(n, n[:-2] + b"_;")
            path = os.path.join(out, entry.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)
            written.append(entry.filename)
with open(listing, "w") as f:
    f.write("\n".join(written) + "\n")
