/*
 * Builds tiny GIFs in memory and checks that GifView decodes them on its decoder thread and cycles
 * through the frames. A red frame comes first, then blue after the delay, then red again. Bytes
 * that are not a GIF leave no frame, report zero frames, and still draw without an exception. The
 * centre pixel (2,1) of currentFrame shows which frame is up, and waitFor polls it with real
 * sleeps because decoding runs off the looper.
 */
package com.solretix.android.banner.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import android.graphics.Color;
import android.view.View;

import com.solretix.android.SdkTestRunner;

@RunWith(SdkTestRunner.class)
public class GifViewTest {
	/** A GIF of 4x3 pixels, one frame a colour of the palette, each shown for delayMs. */
	static byte[] gif(int delayMs, int[] palette, int... frameColours) {
		// Each frame is a full 4x3 image filled with one palette index.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("GIF89a".getBytes());
		out.writeBytes(new byte[] { 4, 0, 3, 0, (byte) 0x80, 0, 0 });
		for (int colour : palette) {
			out.writeBytes(new byte[] { (byte) Color.red(colour), (byte) Color.green(colour), (byte) Color.blue(colour) });
		}
		for (int index : frameColours) {
			// The delay is stored in hundredths of a second: 400 ms is written as 40.
			out.writeBytes(new byte[] { 0x21, (byte) 0xF9, 4, 0, (byte) (delayMs / 10), 0, 0, 0 });
			out.writeBytes(new byte[] { 0x2C, 0, 0, 0, 0, 4, 0, 3, 0, 0, 2 });
			// every pixel as clear code + index, 3-bit codes, then the end code
			java.util.BitSet bits = new java.util.BitSet();
			int count = 0;
			// 24 codes for 12 pixels plus the end code make 25 codes of 3 bits each, so count ends
			// at 75.
			for (int i = 0; i <= 24; i++, count += 3) {
				int code = i == 24 ? 5 : i % 2 == 0 ? 4 : index;
				for (int b = 0; b < 3; b++) bits.set(count + b, (code >> b & 1) != 0);
			}
			// BitSet.toByteArray stops at the last set bit, so copyOf pads the data to the full
			// (75 + 7) / 8 = 10 bytes.
			byte[] data = java.util.Arrays.copyOf(bits.toByteArray(), (count + 7) / 8);
			// One sub-block, prefixed by its length, followed by a zero block that ends the frame.
			out.write(data.length);
			out.writeBytes(data);
			out.write(0);
		}
		out.write(0x3B);
		return out.toByteArray();
	}

	private static GifView measured() {
		GifView view = new GifView(RuntimeEnvironment.getApplication());
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view;
	}

	private static int centre(GifView view) {
		// A missing frame reads as 0, a value neither test colour has.
		return view.currentFrame == null ? 0 : view.currentFrame.getPixel(2, 1);
	}

	private static boolean waitFor(GifView view, int colour, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (centre(view) != colour) {
			if (System.currentTimeMillis() > end) return false;
			try { Thread.sleep(10); } catch (InterruptedException e) { return false; }
		}
		return true;
	}

	@Test
	public void animatesTheFramesOfAGif() throws Exception {
		GifView view = measured();
		view.setGifImage(gif(400, new int[] { Color.RED, Color.BLUE }, 0, 1));
		assertTrue("first frame", waitFor(view, Color.RED, 2000));
		long shown = System.currentTimeMillis();
		assertTrue("second frame", waitFor(view, Color.BLUE, 3000));
		// Checked against 300 ms rather than the full 400, to allow slack in timing.
		assertTrue("after the delay", System.currentTimeMillis() - shown >= 300);
		assertEquals(4, view.decoder.width);
		assertEquals(3, view.decoder.height);
		assertEquals(2, view.decoder.getFrameCount());
		assertTrue("back to the first", waitFor(view, Color.RED, 3000));
	}

	@Test
	public void bytesThatAreNoGifGiveNoFrame() throws Exception {
		GifView view = measured();
		view.setGifImage("<html>not a gif</html>".getBytes());
		// Waits up to 2 s for the decoder thread to give up on the bytes.
		view.decoder.join(2000);
		assertNull(view.currentFrame);
		assertNull(view.decoder.getImage());
		assertEquals(0, view.decoder.getFrameCount());
		// Measuring and drawing with no frame must not throw.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
	}
}
