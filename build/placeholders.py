"""Writes the app's placeholder art: one plain PNG per drawable of R.java, each one solid shape in its
own colour (no artwork is drawn or fetched). Run once; the PNGs are committed under res/drawable."""
import colorsys, os, re, struct, sys, zlib

def png(path, w, h, pixel):
    rows = b"".join(b"\0" + b"".join(pixel(x, y) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))

def circle(rgb, n):
    c, r2 = (n - 1) / 2, (n / 2 - 1) ** 2
    on, off = bytes(rgb) + b"\xff", b"\0\0\0\0"
    return lambda x, y: on if (x - c) ** 2 + (y - c) ** 2 <= r2 else off

def block(rgb):
    on = bytes(rgb) + b"\xff"
    return lambda x, y: on

root = sys.argv[1]
names = re.findall(r"int (\w+) = ", re.search(r"class drawable \{(.*?)\}", open(
    os.path.join(root, "src/main/java/org/melbedex/strokelocator/R.java")).read(), re.S).group(1))
out = os.path.join(root, "src/main/res/drawable")
os.makedirs(out, exist_ok=True)
# Light shapes for what sits on the dark header gradient.
fixed = {"ic_moon": (236, 240, 255), "ic_sun": (255, 196, 61), "melbedex_emblem_white": (255, 255, 255),
         "melbedex_logo_white": (255, 255, 255), "melbedex_logo_color": (29, 92, 117)}
for i, n in enumerate(names):
    rgb = fixed.get(n) or tuple(int(v * 255) for v in colorsys.hsv_to_rgb((i * 0.161) % 1, 0.55, 0.75 if n.endswith("_ml") else 0.55))
    if n.startswith(("stroke_banner", "learn_")):
        png(os.path.join(out, n + ".png"), 64, 32, block(rgb))      # wide: banner and slide images
    elif n == "melbedex_logo_white" or n == "melbedex_logo_color":
        png(os.path.join(out, n + ".png"), 96, 24, block(rgb))      # a word-mark bar
    else:
        png(os.path.join(out, n + ".png"), 48, 48, circle(rgb, 48))  # icons: one solid disc
