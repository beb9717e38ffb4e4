package com.solretix.android.banner.gif;

class GifTickerThread extends Thread {
	final GifView view;

	GifTickerThread(GifView view) {
		this.view = view;
	}

	public void run() {
		while (view.playing) {
			GifDecoderThread decoder = view.decoder;
			if (decoder == null) {
				return;
			}
			GifFrame frame = decoder.getCurrentFrame();
			try {
				Thread.sleep(frame == null || frame.delay <= 0 ? 100 : frame.delay);
			} catch (InterruptedException e) {
				return;
			}
			if (!view.playing || decoder.getFrameCount() < 2) {
				continue;
			}
			frame = decoder.next();
			if (frame != null) {
				view.currentFrame = frame.bitmap;
				if (view.handler != null) {
					view.handler.sendMessage(view.handler.obtainMessage());
				}
			}
		}
	}
}
