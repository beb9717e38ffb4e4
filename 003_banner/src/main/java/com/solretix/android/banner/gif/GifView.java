/*
 * A view that plays a GIF given as bytes: setGifImage starts a GifDecoderThread, and
 * onDecodeResult, the GifAction callback, reacts to the decoding status it receives. Depending on
 * imageType, a ready frame or the end of decoding updates currentFrame and calls notifyFrame,
 * which sends a message to a GifHandler created on the first onMeasure. onDraw paints
 * currentFrame, taking the decoder's image when none is set yet. For images with more than one
 * frame a GifTickerThread is started. release stops playback and posts a GifRecycleTask to free
 * the decoder and bitmap.
 */
package com.solretix.android.banner.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.solretix.android.banner.ads.AdLog;

/**
 * 自定义控件，实现Gif图片的播放.
 */
public class GifView extends View implements GifAction {
	/**
	 * Replaced on each setGifImage and cleared by GifRecycleTask; while null, onDraw draws nothing
	 * and onMeasure asks for 1x1 content.
	 */
	GifDecoderThread decoder = null;
	/**
	 * Set from the decoder on status 1 in COVER and SYNC_DECODER modes, or lazily by onDraw.
	 */
	Bitmap currentFrame = null;
	boolean playing = true;
	boolean ready = false;
	/**
	 * -1 means no forced size; setShowDimension changes these only for positive values.
	 */
	private int forcedWidth = -1, forcedHeight = -1;
	private Rect forcedBounds = null;
	private GifTickerThread frameThread = null;
	/**
	 * Assigned only here, so the SYNC_DECODER branch of onDecodeResult is the one that runs.
	 */
	private GifImageType imageType = GifImageType.SYNC_DECODER;
	/**
	 * Created lazily in onMeasure; before the first measure, notifyFrame sends nothing.
	 */
	GifHandler handler=null;
	
	// Constructors
	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
	}	

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}
	
	public void release() {
		AdLog.log("lxs", "GifView is free " + currentFrame);
		playing = false;
		// Freeing is deferred to a posted task, so it runs from the view's message queue instead
		// of inside the caller.
		post(new GifRecycleTask(this));
	}

	private void startDecoding(byte[] gif) {
		// A second setGifImage call frees the earlier decoder, so the new decode replaces it
		// instead of running alongside.
		if (decoder != null) {
			decoder.free();
			decoder = null;
		}
		// new decode task
		decoder = new GifDecoderThread(gif, this);
		decoder.start(); // start decode

	}

	/**
	 * 通过一个byte数组来设置gif图片.
	 * 
	 * @param gif
	 *            gif图片的byte数组
	 */
	public void setGifImage(byte[] gif) {
		startDecoding(gif);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (decoder == null) {
			// 解码还未开始时不画东西
			return;
		}
		if (currentFrame == null) {
			// Used when no decode callback has supplied a frame yet.
			currentFrame = decoder.getImage();
		}

		if (currentFrame == null) {
			// 如果当前帧没有图片
			return;
		}

		int saveCount = canvas.getSaveCount();
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		// A forced size scales the frame into forcedBounds; otherwise it is drawn at natural size,
		// offset by the padding.
		if (forcedWidth != -1 && forcedHeight != -1) {
			canvas.drawBitmap(currentFrame, null, forcedBounds, null);
		} else {
			canvas.drawBitmap(currentFrame, 0, 0, null);
		}
		// Restoring to the saved count also undoes the padding translate.
		canvas.restoreToCount(saveCount);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(handler==null)
			handler=new GifHandler(this);
		int pleft = getPaddingLeft();
		int pright = getPaddingRight();
		int ptop = getPaddingTop();
		int pbottom = getPaddingBottom();

		int widthRequire, heightRequire;
		if (decoder == null) {
			widthRequire = 1;
			heightRequire = 1;
		} else {
			// Measurement uses the decoded GIF size, not the forced size: a 100x50 GIF with 5px
			// padding on each side asks for 110x60 before resolveSize applies the parent's spec.
			widthRequire = decoder.width;
			heightRequire = decoder.height;
		}
		widthRequire += pleft + pright;
		heightRequire += ptop + pbottom;

		widthRequire = Math.max(widthRequire, getSuggestedMinimumWidth());
		heightRequire = Math.max(heightRequire, getSuggestedMinimumHeight());

		widthRequire = resolveSize(widthRequire, widthMeasureSpec);
		heightRequire = resolveSize(heightRequire, heightMeasureSpec);
		setMeasuredDimension(widthRequire, heightRequire);
	}

	public void setShowDimension(int width, int heigth) {
		if (width > 0 && heigth > 0) {
			this.forcedWidth = width;
			this.forcedHeight = heigth;
			forcedBounds = new Rect();
			forcedBounds.left = 0;
			forcedBounds.top = 0;
			forcedBounds.right = width;
			forcedBounds.bottom = heigth;
		}
	}

	public void onDecodeResult(boolean success, int status) {
		if (success) {
			if (decoder != null) {
				switch (imageType) {
				case WAIT_FINISH:
					if (status == -1) {// 解码完成
						if (decoder.getFrameCount() > 1) {
							// 如果是多帧，启动线程控制动画
							(new GifTickerThread(this)).start();
						} else {// 单帧
							notifyFrame();
						}
					}
					break;
				case COVER:
					if (status == 1) {// 显示当前帧
						currentFrame = decoder.getImage();
						notifyFrame();
					} else if (status == -1) {// 解码完成
						if (decoder.getFrameCount() > 1) {
							// 如果是多帧，启动线程控制动画
							if (frameThread == null) {
								// 防止多次创建线程
								frameThread = new GifTickerThread(this);
								frameThread.start();
							}
						} else {// 单帧
							notifyFrame();
						}
					}
					break;
				case SYNC_DECODER:
					if (status == 1) {// 如果当前帧解码完成,刷新视图
						currentFrame = decoder.getImage();
						notifyFrame();
					} else if (status == -1) {// 如果说解码完成
						notifyFrame();
					} else {
						// Any status other than 1 or -1 starts the ticker once, so animation can
						// begin while decoding continues.
						if (frameThread == null) {
							// 防止多次创建线程
							frameThread = new GifTickerThread(this);
							frameThread.start();
						}
					}

					break;
				default:
					break;
				}
			} else {
				// A success report arriving after the decoder was cleared is only logged.
				AdLog.warning("gif", "parse error");
			}
		}
	}

	private void notifyFrame() { // 通知视图刷新
		if(handler!=null){
			handler.sendMessage(handler.obtainMessage());
		}
		
	}

	public enum GifImageType {
		WAIT_FINISH (0),   //完全解码完后才开始显示
		SYNC_DECODER (1),  //边解码边显示，来一帧显示一帧
		COVER (2);	//边解码边显示
		
		private GifImageType(int value){
			this.value = value;
		}
		final int value;
	}
}
