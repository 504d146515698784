#!/usr/bin/env python3
"""Stand-in picture backend: writes the picture files of seed.json into files/.

One solid-colour PNG per image and person record (its thumbnail and big pictures), and a small
two-frame GIF per GIF record (its colour, then a darker shade). Run after adding records:
    python3 stubs/backend/make_files.py
"""
import json, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, 'files')
SIZE = 64


def rgb(col):
	return tuple(int(col[i:i + 2], 16) for i in (0, 2, 4))


def png(path, col):
	r, g, b = rgb(col)
	raw = b''.join(b'\0' + bytes([r, g, b]) * SIZE for _ in range(SIZE))
	def chunk(t, d):
		return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
	data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', SIZE, SIZE, 8, 2, 0, 0, 0))
			+ chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
	open(path, 'wb').write(data)


def lzw(pixels, min_size):
	"""GIF LZW: variable-width codes packed LSB first."""
	clear, eoi = 1 << min_size, (1 << min_size) + 1
	table = {bytes([i]): i for i in range(clear)}
	nxt, width = eoi + 1, min_size + 1
	out, acc, nbits = bytearray(), 0, 0
	def emit(code):
		nonlocal acc, nbits
		acc |= code << nbits
		nbits += width
		while nbits >= 8:
			out.append(acc & 0xff)
			acc >>= 8
			nbits -= 8
	emit(clear)
	cur = b''
	for p in pixels:
		s = cur + bytes([p])
		if s in table:
			cur = s
			continue
		emit(table[cur])
		if nxt < 4096:
			table[s] = nxt
			nxt += 1
			if nxt > (1 << width) and width < 12:
				width += 1
		else:
			emit(clear)
			table = {bytes([i]): i for i in range(clear)}
			nxt, width = eoi + 1, min_size + 1
		cur = bytes([p])
	emit(table[cur])
	emit(eoi)
	if nbits:
		out.append(acc & 0xff)
	return bytes(out)


def gif(path, col):
	r, g, b = rgb(col)
	dark = (r // 2, g // 2, b // 2)
	palette = bytes([r, g, b]) + bytes(dark) + bytes(6)
	data = bytearray(b'GIF89a' + struct.pack('<HHBBB', SIZE, SIZE, 0xF1, 0, 0) + palette)
	data += b'\x21\xFF\x0BNETSCAPE2.0\x03\x01\x00\x00\x00'
	for index in (0, 1):
		data += b'\x21\xF9\x04\x04' + struct.pack('<H', 40) + b'\x00\x00'
		data += b'\x2C' + struct.pack('<HHHHB', 0, 0, SIZE, SIZE, 0)
		code = lzw([index] * (SIZE * SIZE), 2)
		data += b'\x02'
		for i in range(0, len(code), 255):
			part = code[i:i + 255]
			data += bytes([len(part)]) + part
		data += b'\x00'
	data += b'\x3B'
	open(path, 'wb').write(bytes(data))


def main():
	seed = json.load(open(os.path.join(HERE, 'seed.json'), encoding='utf-8'))
	os.makedirs(OUT, exist_ok=True)
	for rec in seed['images']:
		png(os.path.join(OUT, rec['imageSmallUrl']), rec['color'])
	for rec in seed['people']:
		png(os.path.join(OUT, rec['smallPic']), rec['color'])
	for rec in seed['gifs']:
		gif(os.path.join(OUT, rec['file']), rec['color'])


if __name__ == '__main__':
	main()
