/*
 * Builds a tappable banner ad view from an AdInfo, laid out in a RelativeLayout: an animated GIF
 * icon, title and description text, and an optional logo image aligned to the right. Once the view
 * has a non-zero size, three background bitmaps are rendered for the normal, highlighted and
 * focused states. setPressed swaps between these backgrounds as key, touch and trackball handlers
 * set the pressed state. performAdClick plays a grow-then-shrink animation on the logo or icon and
 * schedules a ClickResetTask, or it dispatches the ad at once when there is no image. Network
 * callbacks are posted back to the view's thread as tasks.
 */
package com.solretix.android.ads;

import com.solretix.android.banner.ads.AdLog;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.solretix.android.banner.gif.GifView;

/**
 * init registers each container as its AdInfo's listener, so the ad's network callbacks arrive at
 * onNetworkLost and onNetworkAvailable here.
 */
class AdContainer extends RelativeLayout implements AnimationListener, NetworkListener {
    AdInfo adData;
    protected ImageView logoView;
    protected TextView titleView;
    protected GifView gifView;
    protected TextView descriptionView;
    protected TextView footerView;

    /**
     * Handed to adData.dispatch when a click happens on an ad that has neither a logo nor a GIF
     * icon.
     */
    Handler handler;
    /**
     * Set by performAdClick and cleared by ClickResetTask. While it is true, setPressed(true) is
     * ignored, so a second press cannot start another click.
     */
    boolean clicked;
    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    private static final Typeface boldTypeface = Typeface
            .create(Typeface.SANS_SERIF, Typeface.BOLD);
    private static final Typeface normalTypeface = Typeface
            .create(Typeface.SANS_SERIF, Typeface.NORMAL);
    /**
     * Out of 255. It is read only when onSizeChanged renders the backgrounds, so a change through
     * setBackgroundAlpha shows after the next size change.
     */
    private int backgroundAlpha = 200;
    /**
     * init sets this to transparent. Like backgroundAlpha, it affects only backgrounds built later
     * in onSizeChanged.
     */
    private int backgroundColor = 0;
    private int textColor = Color.WHITE;

    /**
     * Starts at 8 and becomes the icon's centering margin when an icon exists. onSizeChanged also
     * reads it.
     */
    private int padding;
	private BitmapDrawable normalBackground;
    private BitmapDrawable pressedBackground;
    private BitmapDrawable highlightBackground;
    private Bitmap iconBitmap;
    /**
     * Holds the background that was shown when a press began (normal or focused), so that
     * releasing the press restores it instead of always going back to normal.
     */
    private Drawable savedBackground;

    /**
     * The handler is stored before init runs, so it is already set when init wires the ad to this
     * view.
     */
    public AdContainer(AdInfo ad, Context context, Handler handler) {
        super(context);
        setHandler(handler);
        init(ad, context, null, 0);
    }
    private void init(AdInfo ad, Context context, AttributeSet attrs, int defStyle) {
        adData = ad;
        ad.setListener(this);
        normalBackground = null;
        highlightBackground = null;
        pressedBackground = null;
        clicked = false;
        
        if (ad != null) {
            setFocusable(true);
            setClickable(true);

            byte[] iconBytes = null;

            // The icon bytes are fetched only for a URL that is non-null, non-empty and not the
            // literal text "null". Otherwise iconBytes stays null and no GIF view or RIGHT_OF
            // rules are added.
            if (ad.iconUrl != null && !"".equals(ad.iconUrl) && !"null".equals(ad.iconUrl)){
            	iconBytes = ad.getIconBytes();	
            }
            
            padding = 8;
            // Sizes are dp scaled by density. At density 1.5, height is 75, textHeight is 40 (40.5
            // truncated) and textMargin is (75 - 40) / 5 = 7 px.
            int height = (int) (50 * context.getResources().getDisplayMetrics().density);
            int textHeight = (int) (27 * context.getResources().getDisplayMetrics().density);
            int textMargin = (height - textHeight) / 5;
            
            // Casting the context to Activity means this constructor throws ClassCastException for
            // any other Context.
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            
            if (iconBytes != null) {
            	AdLog.debug("solreTix","AdContainer ad.iconURL == " + ad.iconUrl);
                int width;
                int iconHeight;
                // When the title equals "2", the icon becomes a full-width banner, and the title,
                // description and logo below are skipped. At density 1.5 that gives 480x75 px with
                // padding (75-75)/2 = 0. Otherwise the icon is a 60x60 px square with padding
                // (75-60)/2 = 7.
                if("2".equals(ad.getTitle())){
                	 width = (int) (320 * context.getResources().getDisplayMetrics().density);
                     iconHeight = height;
                }else{
                	 width = (int) (40 * context.getResources().getDisplayMetrics().density);
                     iconHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
                }

                // Center the icon vertically within the ad height
                padding = (height - iconHeight) / 2;
                gifView = new GifView(context);
                gifView.setGifImage(iconBytes);
                LayoutParams lp = new LayoutParams(width, iconHeight);
                lp.setMargins(padding, padding, padding, padding);
                gifView.setLayoutParams(lp);
                // The title and description layout rules refer to id 1 so that they sit to the
                // right of the icon.
                gifView.setId(1);
                gifView.setShowDimension(width, iconHeight);
                addView(gifView);
            }
             
            if(!"2".equals(ad.getTitle())){
	            titleView = new TextView(context);
	            titleView.setText(ad.getText());
	            titleView.setTypeface(boldTypeface);
	            titleView.setTextColor(textColor);
	            titleView.setTextSize(15);
	            titleView.setId(2);
	            titleView.setGravity(Gravity.LEFT | Gravity.TOP);
	            
	            // Title and description both fill the parent and overlap. Top gravity puts the
	            // title at the top and bottom gravity puts the description at the bottom of the
	            // same area.
	            LayoutParams titleLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	            if (iconBytes != null) {
	            	titleLp.addRule(RelativeLayout.RIGHT_OF, 1);
	            }
	            titleLp.setMargins((int)(2* context.getResources().getDisplayMetrics().density), textMargin, 0, 0); // LTRB
	            titleLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	            titleView.setLayoutParams(titleLp);
	            addView(titleView);

	            descriptionView = new TextView(context);
	            descriptionView.setText(ad.getExplainText());
	            descriptionView.setTypeface(boldTypeface);
	            descriptionView.setTextColor(textColor);
	            descriptionView.setTextSize(12);
	            descriptionView.setId(2);
	            descriptionView.setGravity(Gravity.LEFT | Gravity.BOTTOM);
	            // Keeps the description on a single line instead of wrapping it into the title's
	            // area.
	            descriptionView.setHorizontallyScrolling(true);
	            LayoutParams descLp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	            if (iconBytes != null) {
	                descLp.addRule(RelativeLayout.RIGHT_OF, 1);
	            }
	            // The 65 dp right margin equals the logo's width, so the description text stops
	            // before the logo.
	            descLp.setMargins((int)(2* context.getResources().getDisplayMetrics().density), 0, (int)(65* context.getResources().getDisplayMetrics().density), textMargin);// LTRB
	            descLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	            descLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
	            descriptionView.setLayoutParams(descLp);
	            addView(descriptionView);

	            logoView = null;
	            byte[] imageBytes = ad.getImageBytes();
	            if (imageBytes !=null) {
	                // Kept in a field so releaseResources can recycle it. If the bytes cannot be
	                // decoded, BitmapFactory returns null and the logo view shows nothing.
	                iconBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
	                logoView = new ImageView(context);
	                logoView.setImageBitmap(iconBitmap);
	                logoView.setScaleType(ScaleType.FIT_END);
	                LayoutParams logoLp = new LayoutParams((int)(65* context.getResources().getDisplayMetrics().density),
	                        (int)(50* context.getResources().getDisplayMetrics().density));
	                // For a non-anchor verb like ALIGN_PARENT_RIGHT, any non-zero value turns the
	                // rule on, so 1 works like RelativeLayout.TRUE here.
	                logoLp.addRule(ALIGN_PARENT_RIGHT, 1);
	                logoView.setLayoutParams(logoLp);
	                addView(logoView);
	            }
        }
            
        }
        // The overridden setBackgroundColor below only stores the color, so the transparent value
        // here takes effect when onSizeChanged builds the backgrounds.
        applyTextColor(Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Changes the text color for this ad. Automatically ensures that the alpha is always on.
     */
    public void applyTextColor(int textColor) {
        // The OR forces the alpha byte to 255, so 0x00336699 becomes 0xff336699.
        this.textColor = textColor | 0xff000000;
        if (descriptionView != null) {
            descriptionView.setTextColor(this.textColor);
        }
        if (titleView != null) {
            titleView.setTextColor(this.textColor);
        }
        // postInvalidate is used so this can also be called off the UI thread.
        postInvalidate();
    }

    /**
     * Changes the background color for this ad.
     */
    public void setBackgroundColor(int backgroundColor) {
        // This overrides View.setBackgroundColor but does not repaint. The value is used only as
        // the base color of normalBackground the next time the size changes.
        this.backgroundColor = backgroundColor;
    }

    /**
     * Changes the alpha of the backgroundColor.
     */
    public void setBackgroundAlpha(int backgroundAlpha) {
    	AdLog.debug("solreTix","backgroundAlpha AdContainer== " + backgroundAlpha);
        this.backgroundAlpha = backgroundAlpha;
    }

    protected AdInfo getAdData() {
        return adData;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Ensure our text size fits inside this view, since font sizes are screen-based, not
        // view-based.
        if (footerView != null && descriptionView != null) {
            int originalVisibility = footerView.getVisibility();
            if (w > 0) {
                if (w <= 128) {
                    descriptionView.setTextSize(15);
                } else if (w <= 176) {
                    descriptionView.setTextSize(15);
                    footerView.setTextSize(12);
                } else {
                	descriptionView.setTextSize(15);
                	footerView.setTextSize(12);
                }
            }
            if (originalVisibility == VISIBLE) {
                Typeface tempFont = descriptionView.getTypeface();
                String testValue = adData.getExplainText();
                Paint paint;
                if (testValue != null) {
                    paint = new Paint();
                    paint.setTypeface(tempFont);
                    paint.setTextSize(descriptionView.getTextSize());
                    paint.measureText(testValue);
                    float size = w - padding * 2;
                    if (logoView != null) {
                        size -= logoView.getWidth() + padding;
                    }
                }
            }
            footerView.setVisibility(originalVisibility);
        }
        // Backgrounds are built only when both dimensions are non-zero, because a bitmap cannot be
        // created with a zero side. createBackgroundDrawable would then catch the error and return
        // null.
        if (w != 0 && h != 0) {
            Rect bounds = new Rect(0, 0, w, h);

            // 0xccffff has a zero alpha byte. The top gradient therefore runs from alpha 127 down
            // to fully transparent, and the bottom strip draws nothing over the base fill.
            normalBackground = createBackgroundDrawable(bounds, backgroundColor, backgroundAlpha,
                  0xccffff);
            // Opaque cyan for both the base and the gradient. It is shown while the view is
            // pressed.
            highlightBackground = createBackgroundDrawable(bounds, 0xff00ccff,
                  backgroundAlpha, 0xff00ccff);
            // Cyan base at backgroundAlpha with the same transparent gradient as normal, plus the
            // rounded border. onFocusChanged shows it while the view is focused.
            pressedBackground = createBackgroundDrawable(bounds, 0xff00ccff,
                  backgroundAlpha, 0xccffff, /* roundBorder= */true);
            setBackgroundDrawable(normalBackground);
        }
    }

    /**
     * Each background field is set to null before its bitmap is recycled, so the field never holds
     * a drawable whose bitmap has already been recycled.
     */
    void releaseResources() {
        if (adData != null) {
        }
        if (gifView != null) {
            gifView.release();
        }

        if (iconBitmap != null) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        
        if (normalBackground != null) {
        	BitmapDrawable temp = normalBackground;
        	normalBackground = null;
            recycleDrawable(temp);
        }
        if (highlightBackground != null) {
        	BitmapDrawable temp = highlightBackground;
        	highlightBackground = null;
            recycleDrawable(temp);
        }
        if (pressedBackground != null) {
        	BitmapDrawable temp = pressedBackground;
        	pressedBackground = null;
            recycleDrawable(temp);
        }
    }

    private void recycleDrawable(BitmapDrawable drawable) {
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
    
    /**
     * Fills the bounds with baseColor, then draws a gradient over the top 60% and a solid strip of
     * gradientColor over the rest. For a height of 75, gradientHeight is 45, so the gradient spans
     * rows 0 to 45 and the strip spans rows 45 to 75.
     */
    private static void drawGradientBackground(Canvas canvas, Rect bounds, int baseColor,
            int baseAlpha, int gradientColor) {
    	
    	AdLog.debug("solreTix","backgroundAlpha== " + baseAlpha);
            // Erase background
			Paint backgroundPaint = new Paint();
			backgroundPaint.setColor(baseColor);
			// setAlpha runs after setColor, so baseAlpha replaces whatever alpha baseColor
			// carried. Swapping the two calls would bring back the color's own alpha.
			backgroundPaint.setAlpha(baseAlpha);
			backgroundPaint.setAntiAlias(true);
			canvas.drawRect(bounds, backgroundPaint);
			
			// The first color of the gradient is gradientColor's RGB at half alpha (127). The
			// gradient fades from it to gradientColor itself.
			int midColor = Color.argb(127, Color.red(gradientColor), Color.green(gradientColor),
			    Color.blue(gradientColor));
			int[] colors = new int[] { midColor, gradientColor };
			GradientDrawable gradient = new GradientDrawable(Orientation.TOP_BOTTOM, colors);
			int gradientHeight = (int) (bounds.height() * 0.6);
			int y = bounds.top + gradientHeight;
			gradient.setBounds(bounds.left, bounds.top, bounds.right, y);
			gradient.draw(canvas);
			
			Rect rect = new Rect(bounds.left, y, bounds.right, bounds.bottom);
			Paint alphaPaint = new Paint();
			alphaPaint.setColor(gradientColor);
			canvas.drawRect(rect, alphaPaint);

    }

    private BitmapDrawable createBackgroundDrawable(Rect bounds, int baseColor, int baseAlpha,
            int gradientColor) {
        return createBackgroundDrawable(bounds, baseColor, baseAlpha, gradientColor, /* roundBorder= */false);
    }
    
    /**
     * Any Throwable, such as OutOfMemoryError or an invalid bitmap size, results in null. Callers
     * store that null, and setBackgroundDrawable(null) just clears the background.
     */
    private BitmapDrawable createBackgroundDrawable(Rect bounds, int baseColor, int baseAlpha, int gradientColor, boolean roundBorder) {
    	try{
    		Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawGradientBackground(canvas, bounds, baseColor, baseAlpha, gradientColor);

            if (roundBorder) {
                drawRoundBorder(canvas, bounds);
            }
            return new BitmapDrawable(bitmap);
		}catch (Throwable e) {

		}
		return null;
    }

    
	/**
	 * Callbacks may come from a non-UI thread, so the task is posted to run on this view's message
	 * queue.
	 */
	@Override
	public void onNetworkLost() {
		AdLog.debug("solreTix","onNetworkActivityEnd()");
		post(new NetworkEndTask(this));
	}

	@Override
	public void onNetworkAvailable() {
		AdLog.debug("solreTix","onNetworkActivityStart()");
		post(new NetworkStartTask(this));
	}
	
	/**
	 * Draws a 3 px cyan rounded rectangle along the bitmap's edge. The stroke is centered on the
	 * path, so half of its width falls outside the bitmap.
	 */
	private static void drawRoundBorder(Canvas canvas, Rect bounds) {
        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(0xff00ccff);
        strokePaint.setStyle(Style.STROKE);
        // If you change the stroke width, ensure there is enough room for the stroke
        // with a small amount of padding around the stroke.
        strokePaint.setStrokeWidth(3);
        strokePaint.setPathEffect(new CornerPathEffect(3));
        Path strokePath = new Path();
        RectF rect = new RectF(bounds);
        strokePath.addRoundRect(rect, 3, 3, Path.Direction.CW);
        canvas.drawPath(strokePath, strokePaint);
    }


    // Animation listener
    
    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * Left empty even though the shrink animation registers this listener. Resetting the clicked
     * flag is done by ClickResetTask instead.
     */
    public void onAnimationEnd(Animation animation) {
    }

    // View event handlers
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final boolean VERBOSE = Log.isLoggable("solreTix", Log.VERBOSE);
        if (VERBOSE) Log.v("solreTix", "onKeyDown: keyCode=" + keyCode);
        // Enter or D-pad center only shows the pressed state. The click happens in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            setPressed(true);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        final boolean VERBOSE = Log.isLoggable("solreTix", Log.VERBOSE);
        if (VERBOSE) Log.v("solreTix", "onKeyUp: keyCode=" + keyCode);
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // performAdClick requires isPressed() to be true, so it must run before the
            // setPressed(false) on the next line.
            performAdClick();
        }
        setPressed(false);
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final boolean VERBOSE = Log.isLoggable("solreTix", Log.VERBOSE);
        if (VERBOSE) {
            Log.v("solreTix", "dispatchTouchEvent: action=" + action + " x=" + event.getX()
                  + " y=" + event.getY());
        }
        // DOWN presses, MOVE outside the view releases and moving back presses again, and UP
        // clicks only if the view is still pressed, so dragging off the view cancels the click.
        if (action == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (action == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            int left = 0;
            int top = 0;
            int right = getWidth();
            int bottom = getHeight();
            // Event coordinates are relative to this view, so its bounds are 0 to getWidth() by 0
            // to getHeight().
            if ((x < left) || (x > right)
                  || (y < top) || (y > bottom)) {
                setPressed(false);
            } else {
                setPressed(true);
            }
        } else if (action == MotionEvent.ACTION_UP) {
        	AdLog.info("solreTix","dispatchTouchEvent:" + isPressed());
        	if(isPressed()){
        		performAdClick();
        	}
            setPressed(false);

        } else if (action == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
        }
        // The event still goes to super, so child views and standard handling also receive it.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        final boolean VERBOSE = Log.isLoggable("solreTix", Log.VERBOSE);
        if (VERBOSE) Log.v("solreTix", "dispatchTrackballEvent: action=" + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // A trackball release clicks only while this view has focus.
            if (hasFocus()) {
                performAdClick();
            }
            setPressed(false);
        }
        return super.dispatchTrackballEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // A focused view shows the rounded-border background. Losing focus switches back to
            // the plain normal one.
            setBackgroundDrawable(pressedBackground);
        } else {
            setBackgroundDrawable(normalBackground);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
    	AdLog.debug("solreTix", "setPressed==  " + pressed + "isPressed()==  " + isPressed());
    	// Presses are ignored while a click is in progress. Repeated calls with the same state
    	// also return early, which keeps savedBackground from being overwritten with the highlight
    	// background during repeated ACTION_MOVE presses.
    	if((pressed && clicked) || isPressed() == pressed){
    		return;
    	}
        BitmapDrawable background = normalBackground;
        Drawable newBackground = null;
        int textColor = this.textColor;
        if (pressed) {
            // The background is captured before the highlight is applied, so releasing restores
            // the normal or the focused background, whichever was showing.
            savedBackground = getBackground();
            newBackground = highlightBackground;
            // Black text while pressed on the cyan highlight. Only the description and footer are
            // recolored; the title keeps its color.
            textColor = Color.BLACK;
        } else {
            newBackground = savedBackground;
        }
        setBackgroundDrawable(newBackground);
        if (descriptionView != null) {
            descriptionView.setTextColor(textColor);
        }
        if (footerView != null) {
            footerView.setTextColor(textColor);
        }
        // super.setPressed runs last, so isPressed() still reported the old state during the
        // early-return check above.
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * Works only for a pressed view that has ad data. It releases the press first, which restores
     * the saved background, and the clicked flag blocks re-entry until ClickResetTask clears it.
     */
    protected void performAdClick() {
    	AdLog.info("solreTix","click() :" + adData);
        if (adData != null && isPressed()) {
            setPressed(false);
            if (!clicked) {
                clicked = true;
                // With no image to animate, the ad is dispatched immediately and clicked is
                // cleared right away, so no reset task is needed.
                if (logoView == null && gifView == null) {
                	adData.dispatch(handler);
                	clicked = false;
                    return;
                }
                AnimationSet set = new AnimationSet(true);
                long duration = 200;
                float toX = 0;
                float toY = 0;
                float pivotX;
                float pivotY;
                // The logo takes priority over the GIF as the animated view. The pivot is its
                // center; a view that has not been laid out has width 0, so the pivot would be its
                // top-left corner.
                if(logoView != null){
                	pivotX = logoView.getWidth()/2f;
                	pivotY = logoView.getHeight()/2f;
                }else{
                	pivotX = gifView.getWidth()/2f;
                	pivotY = gifView.getHeight()/2f;
                }

                // Grow slightly, then shrink to almost nothing
                Animation zoom = new ScaleAnimation(1, 1.2f, 1, 1.2f, pivotX, pivotY);
                zoom.setDuration(duration);
                set.addAnimation(zoom);
                // The shrink phase starts at 200 ms and lasts 299 ms, so it ends at 499 ms, just
                // before the reset task fires at 500 ms.
                zoom = new ScaleAnimation(1.2f, 0.001f, 1.2f, 0.001f, pivotX, pivotY);
                zoom.setDuration(299);
                zoom.setStartOffset(duration);
                zoom.setAnimationListener(this);
                set.addAnimation(zoom);
                postDelayed(new ClickResetTask(this), 500);
                if (logoView != null) {
                    logoView.startAnimation(set);
                } else if (gifView != null) {
                    gifView.startAnimation(set);
                }
            }
        }
    }

}
