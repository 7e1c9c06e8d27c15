"""Android steps that Maven has no plugin for, run by exec-maven-plugin in generate-sources.

1. Unpacks each AAR that maven-dependency-plugin copied (target/aar/main: compile scope, target/aar/all:
   every scope) onto the class path: classes.jar and libs/*.jar into target/classes or target/test-classes.
2. Links the app's res with every AAR's res against Debian's framework-res.apk with aapt v1, giving the
   resource table Robolectric loads, and compiles the libraries' R classes.
3. Checks that src/main/java/.../R.java (ids pinned by res/values/public.xml) matches aapt's table.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where the app is.
Usage: python3 build/android.py <target dir> <framework-res.apk>
"""
import glob, os, re, shutil, subprocess, sys, zipfile

APP_PACKAGE = "org.melbedex.strokelocator"
target, framework = os.path.abspath(sys.argv[1]), sys.argv[2]
base = os.path.dirname(target)
work = os.path.join(target, "android")
classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")


def merge_jar(jar, dest):
    """Unzips a jar into dest; keeps every .kotlin_module (renamed on a clash) and joins service files."""
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or name == "META-INF/MANIFEST.MF" or name.endswith((".SF", ".RSA", ".DSA")):
                continue
            out = os.path.join(dest, name)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            data = z.read(name)
            if name.startswith("META-INF/services/") and os.path.exists(out):
                with open(out, "ab") as f:
                    f.write(b"\n" + data)
                continue
            if name.endswith(".kotlin_module") and os.path.exists(out):
                stem = os.path.basename(jar).replace(".", "_")
                out = out[: -len(".kotlin_module")] + "_" + stem + ".kotlin_module"
            with open(out, "wb") as f:
                f.write(data)


main_aars = set(os.listdir(os.path.join(target, "aar/main")))
all_aars = sorted(os.listdir(os.path.join(target, "aar/all")))
stamp = os.path.join(work, "unpacked")
res_dirs, packages = [], {}  # packages: library package -> scope dir for its R class
activities = []
for aar in all_aars:
    dest = classes if aar in main_aars else test_classes
    unpacked = os.path.join(work, "aars", aar[:-4])
    if not os.path.exists(unpacked):
        with zipfile.ZipFile(os.path.join(target, "aar/all", aar)) as z:
            z.extractall(unpacked)
    if not os.path.exists(stamp):
        for jar in [os.path.join(unpacked, "classes.jar")] + glob.glob(os.path.join(unpacked, "libs/*.jar")):
            if os.path.exists(jar):
                merge_jar(jar, dest)
    manifest = open(os.path.join(unpacked, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    for a in re.findall(r"<activity\b[^>]*/>", manifest):
        activities.append(re.sub(r'android:name="\.', 'android:name="' + package + ".", a))
    txt = os.path.join(unpacked, "R.txt")
    if os.path.exists(txt) and os.path.getsize(txt) > 0:
        packages[package] = dest
    res = os.path.join(unpacked, "res")
    if os.path.isdir(res) and os.listdir(res):
        for xml in glob.glob(os.path.join(res, "**/*.xml"), recursive=True):
            s = open(xml, encoding="utf-8").read()
            # aapt v1 knows neither AGP's <id name=""/> shorthand nor android:lStar (absent from API 29).
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            t = re.sub(r'\s*<attr name="android:lStar"\s*/>', "", t)
            t = re.sub(r'\s*android:lStar="[^"]*"', "", t)
            if t != s:
                open(xml, "w", encoding="utf-8").write(t)
        res_dirs.append(res)
os.makedirs(work, exist_ok=True)
open(stamp, "w").close()

# The manifest Robolectric reads: the app's, plus the libraries' plain activities (ComponentActivity
# for createComposeRule comes from ui-test-manifest).
app_manifest = open(os.path.join(base, "src/main/AndroidManifest.xml"), encoding="utf-8").read()
merged = app_manifest.replace("</application>", "".join("    " + a + "\n" for a in activities) + "    </application>")
merged_manifest = os.path.join(work, "AndroidManifest.xml")
open(merged_manifest, "w", encoding="utf-8").write(merged)

gen, symbols, apk = os.path.join(work, "gen"), os.path.join(work, "symbols"), os.path.join(work, "resources.ap_")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
os.makedirs(symbols, exist_ok=True)
assets = os.path.join(base, "src/main/assets")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", merged_manifest, "-I", framework,
       "-S", os.path.join(base, "src/main/res")]
for r in res_dirs:
    cmd += ["-S", r]
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["--extra-packages", ":".join(sorted(packages)), "-J", gen, "--output-text-symbols", symbols, "-F", apk]
subprocess.run(cmd, check=True)

# R.java of the app is kept in the sources, with its ids; aapt's table must agree with it.
table = {}
for line in open(os.path.join(symbols, "R.txt"), encoding="utf-8"):
    kind, rtype, name, value = line.split(" ", 3)
    if kind == "int":
        table[(rtype, name)] = int(value, 16)
r_java = open(os.path.join(base, "src/main/java", APP_PACKAGE.replace(".", "/"), "R.java"), encoding="utf-8").read()
wrong = []
for rtype, body in re.findall(r"static final class (\w+) \{(.*?)\n        private", r_java, re.S):
    for name, value in re.findall(r"int (\w+) = (\d+);", body):
        if table.get((rtype, name)) != int(value):
            wrong.append(f"R.{rtype}.{name} = {value}, aapt gives {table.get((rtype, name))}")
if wrong:
    sys.exit("R.java does not match the resource table (pin the ids in res/values/public.xml):\n  " + "\n  ".join(wrong))

# The libraries' R classes, each into the scope of its library.
for package, dest in packages.items():
    src = os.path.join(gen, package.replace(".", "/"), "R.java")
    if package == "androidx.core":
        s = open(src, encoding="utf-8").read()
        if "ColorStateListItem_android_lStar" not in s:
            s = re.sub(r"(public static final int ColorStateListItem_lStar\s*=\s*\w+;)",
                       r"\1 public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;", s, 1)
            open(src, "w", encoding="utf-8").write(s)
    packages[package] = (dest, src)
for dest in {d for d, _ in packages.values()}:
    sources = [s for d, s in packages.values() if d == dest]
    subprocess.run(["javac", "-nowarn", "--release", "17", "-d", dest] + sources, check=True)

config = os.path.join(test_classes, "com/android/tools/test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w", encoding="utf-8") as f:
    f.write(f"android_merged_manifest={merged_manifest}\nandroid_merged_assets={assets}\n"
            f"android_resource_apk={apk}\nandroid_custom_package={APP_PACKAGE}\n")
