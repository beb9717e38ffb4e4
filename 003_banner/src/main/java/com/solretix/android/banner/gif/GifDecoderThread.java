package com.solretix.android.banner.gif;

import android.graphics.Bitmap;

/**
 * Decodes GIF bytes on its own thread and reports each frame to the GifAction:
 * status 1 for the first frame, the frame count for each later one, -1 when done.
 */
class GifDecoderThread extends Thread {
	private static final int MAX_CODES = 4096;

	int width = 0;
	int height = 0;

	private byte[] data;
	private int pos;
	private GifAction action;
	private volatile boolean freed = false;

	private int[] globalColors;
	private int backgroundIndex;
	private int[] canvasPixels;
	private int[] savedPixels;

	private int delay;
	private int disposal;
	private int transparentIndex = -1;
	private int lastDisposal;
	private int lastX, lastY, lastW, lastH;

	private GifFrame first = null;
	private GifFrame last = null;
	private GifFrame current = null;
	private int frameCount = 0;

	GifDecoderThread(byte[] data, GifAction action) {
		this.data = data;
		this.action = action;
	}

	public void run() {
		boolean ok;
		try {
			ok = decode();
		} catch (RuntimeException e) {
			ok = false;
		}
		data = null;
		if (freed) {
			return;
		}
		if (ok && frameCount > 0) {
			action.onDecodeResult(true, -1);
		} else {
			action.onDecodeResult(false, -1);
		}
	}

	synchronized int getFrameCount() {
		return frameCount;
	}

	synchronized Bitmap getImage() {
		return current == null ? null : current.bitmap;
	}

	synchronized GifFrame getCurrentFrame() {
		return current;
	}

	/**
	 * Moves to the next frame, back to the first after the last.
	 */
	synchronized GifFrame next() {
		if (current != null) {
			current = current.next != null ? current.next : first;
		}
		return current;
	}

	synchronized void free() {
		freed = true;
		for (GifFrame frame = first; frame != null; frame = frame.next) {
			if (frame.bitmap != null && !frame.bitmap.isRecycled()) {
				frame.bitmap.recycle();
			}
		}
		first = last = current = null;
		frameCount = 0;
	}

	private int readByte() {
		if (pos >= data.length) {
			throw new IllegalArgumentException("gif ends early");
		}
		return data[pos++] & 0xff;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColors(int count) {
		int[] colors = new int[count];
		for (int i = 0; i < count; i++) {
			colors[i] = 0xff000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return colors;
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}

	private boolean decode() {
		if (data == null || data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return false;
		}
		pos = 6;
		width = readShort();
		height = readShort();
		int packed = readByte();
		backgroundIndex = readByte();
		readByte();
		if ((packed & 0x80) != 0) {
			globalColors = readColors(2 << (packed & 7));
		}
		if (width <= 0 || height <= 0) {
			return false;
		}
		canvasPixels = new int[width * height];
		while (!freed) {
			int code = readByte();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (readByte() == 0xF9) {
					readByte();
					int flags = readByte();
					disposal = (flags >> 2) & 7;
					delay = readShort() * 10;
					int index = readByte();
					transparentIndex = (flags & 1) != 0 ? index : -1;
				}
				skipBlocks();
			} else if (code == 0x3B) {
				return true;
			} else {
				return frameCount > 0;
			}
		}
		return true;
	}

	private void readImage() {
		int ix = readShort();
		int iy = readShort();
		int iw = readShort();
		int ih = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] colors = (packed & 0x80) != 0 ? readColors(2 << (packed & 7)) : globalColors;
		if (colors == null) {
			throw new IllegalArgumentException("no colour table");
		}
		byte[] indices = readPixels(iw * ih);

		// what the previous frame asked to be done with its area
		if (lastDisposal == 2) {
			int fill = transparentIndex == -1 && globalColors != null && backgroundIndex < globalColors.length
					? globalColors[backgroundIndex] : 0;
			for (int y = lastY; y < Math.min(lastY + lastH, height); y++) {
				for (int x = lastX; x < Math.min(lastX + lastW, width); x++) {
					canvasPixels[y * width + x] = fill;
				}
			}
		} else if (lastDisposal == 3 && savedPixels != null) {
			System.arraycopy(savedPixels, 0, canvasPixels, 0, canvasPixels.length);
		}
		if (disposal == 3) {
			savedPixels = canvasPixels.clone();
		}

		int pass = 0, step = interlaced ? 8 : 1, line = 0;
		for (int row = 0; row < ih; row++) {
			int y = row;
			if (interlaced) {
				if (line >= ih) {
					pass++;
					line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				y = line;
				line += step;
			}
			int cy = iy + y;
			if (cy >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				int index = indices[row * iw + x] & 0xff;
				if (index != transparentIndex && index < colors.length) {
					canvasPixels[cy * width + ix + x] = colors[index];
				}
			}
		}

		Bitmap bitmap = Bitmap.createBitmap(canvasPixels, width, height, Bitmap.Config.ARGB_8888);
		GifFrame frame = new GifFrame(bitmap, delay);
		int count;
		synchronized (this) {
			if (freed) {
				bitmap.recycle();
				return;
			}
			if (first == null) {
				first = current = frame;
			} else {
				last.next = frame;
			}
			last = frame;
			count = ++frameCount;
		}
		lastDisposal = disposal;
		lastX = ix;
		lastY = iy;
		lastW = iw;
		lastH = ih;
		disposal = 0;
		transparentIndex = -1;
		delay = 0;
		action.onDecodeResult(true, count);
	}

	/**
	 * LZW image data, read from its sub-blocks, as colour indices.
	 */
	private byte[] readPixels(int count) {
		int minCodeSize = readByte();
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int available = clear + 2;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int oldCode = -1;
		int first = 0;

		short[] prefix = new short[MAX_CODES];
		byte[] suffix = new byte[MAX_CODES];
		byte[] stack = new byte[MAX_CODES + 1];
		for (int code = 0; code < clear; code++) {
			suffix[code] = (byte) code;
		}
		byte[] pixels = new byte[count];
		int out = 0, bits = 0, datum = 0, blockLeft = 0;
		boolean dataEnded = false;

		while (out < count) {
			while (bits < codeSize && !dataEnded) {
				if (blockLeft == 0) {
					blockLeft = readByte();
					if (blockLeft == 0) {
						dataEnded = true;
						break;
					}
				}
				datum |= readByte() << bits;
				bits += 8;
				blockLeft--;
			}
			if (bits < codeSize) {
				break;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;

			if (code == clear) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				available = clear + 2;
				oldCode = -1;
				continue;
			}
			if (code == end || code > available) {
				break;
			}
			if (oldCode == -1) {
				pixels[out++] = suffix[code];
				oldCode = code;
				first = code;
				continue;
			}
			int inCode = code;
			int top = 0;
			if (code == available) {
				stack[top++] = (byte) first;
				code = oldCode;
			}
			while (code > clear) {
				stack[top++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xff;
			stack[top++] = (byte) first;
			if (available < MAX_CODES) {
				prefix[available] = (short) oldCode;
				suffix[available] = (byte) first;
				available++;
				if ((available & codeMask) == 0 && available < MAX_CODES) {
					codeSize++;
					codeMask += available;
				}
			}
			oldCode = inCode;
			while (top > 0 && out < count) {
				pixels[out++] = stack[--top];
			}
		}
		// skip what is left of the image data
		if (!dataEnded) {
			if (blockLeft > 0) {
				pos += blockLeft;
			}
			skipBlocks();
		}
		return pixels;
	}
}
