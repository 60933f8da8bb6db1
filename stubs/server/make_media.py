# Makes the replacement server's tiny media: solid-colour PNGs, a short WAV tone, an MP4 container header.
# Usage: python3 stubs/server/make_media.py stubs/server/data
import zlib, struct, math, os, sys
d = sys.argv[1]
os.makedirs(d + '/images', exist_ok=True); os.makedirs(d + '/media', exist_ok=True)
def png(path, w, h, rgb):
    chunk = lambda t, b: struct.pack('>I', len(b)) + t + b + struct.pack('>I', zlib.crc32(t + b) & 0xffffffff)
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))
    open(path, 'wb').write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
                          + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
colours = {'red': (200, 30, 30), 'green': (30, 160, 60), 'blue': (30, 70, 200), 'yellow': (230, 200, 20),
           'purple': (120, 40, 160), 'orange': (240, 130, 20)}
for name, rgb in colours.items():
    png(f'{d}/images/{name}.png', 48, 32, rgb)
    png(f'{d}/images/{name}_thumb.png', 64, 64, rgb)
png(f'{d}/images/header.png', 64, 16, (20, 40, 90))
png(f'{d}/images/splash.png', 32, 48, (250, 250, 250))
# 0.25 s of a 440 Hz tone, 8 kHz 8-bit mono PCM
rate = 8000; n = rate // 4
pcm = bytes(int(128 + 100 * math.sin(2 * math.pi * 440 * i / rate)) for i in range(n))
open(f'{d}/media/briefing.wav', 'wb').write(b'RIFF' + struct.pack('<I', 36 + n) + b'WAVEfmt ' +
    struct.pack('<IHHIIHH', 16, 1, 1, rate, rate, 1, 8) + b'data' + struct.pack('<I', n) + pcm)
# MP4 container header only (ftyp + empty mdat); Robolectric shadows playback
box = lambda t, b: struct.pack('>I', 8 + len(b)) + t + b
open(f'{d}/media/harbour.mp4', 'wb').write(box(b'ftyp', b'isom' + struct.pack('>I', 512) + b'isomiso2mp41') + box(b'mdat', b''))
