/*
 * Shows one banner ad as a RelativeLayout with an icon view (an animated GifView or a decoded
 * ImageView, id 1) and, unless the ad style is "2", a title, a description and an optional side
 * image at the right edge. Three background bitmaps (normal, pressed, focused) are painted once
 * the view has a size, and setPressed and onFocusChanged swap between them. Touch, key and
 * trackball input all go through setPressed and then handleClick. handleClick either dispatches
 * the ad through the handler at once or plays a grow-then-shrink animation on the image and posts
 * an AdHolderThread 500 ms later. releaseResources recycles the bitmaps the container created.
 */
package com.solretix.android.banner.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solretix.android.adwall.util.AppPrefs;
import com.solretix.android.offers.util.StringUtils;
import com.solretix.android.banner.gif.GifView;

/**
 * The AnimationListener callbacks at the end are empty; the listener is set on the shrink half of
 * the click animation.
 */
class AdContainer extends RelativeLayout implements Animation.AnimationListener {
    /**
     * When null, bindAd builds no children and handleClick returns at once.
     */
    AdResponse adData;

    /**
     * All three are null until onSizeChanged sees a nonzero size, and bindAd nulls them again so
     * they are rebuilt for the new content.
     */
    private BitmapDrawable normalBackground;
    private BitmapDrawable pressedBackground;
    private BitmapDrawable focusBackground;
    /**
     * Holds whatever background was showing when the press began (normal or focused), so that
     * releasing the press puts back that drawable.
     */
    private Drawable savedBackground;

    /**
     * Receives the ad's dispatch in handleClick.
     */
    Handler handler;

    /**
     * While true, setPressed(true) is ignored, so the banner cannot enter the pressed look again
     * during the click animation.
     */
    boolean animating;

    /* preset */
    private int backgroundAlpha = 200;
    /**
     * drawBackground sets this colour and then replaces its alpha with backgroundAlpha, so only
     * its RGB part counts; 0 gives black at alpha 200.
     */
    private int backgroundColor = 0x000000;
    private final static Typeface boldTypeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    /**
     * Kept opaque by setTextColor, which forces the top byte to 0xFF.
     */
    private int textColor = 0xFFFFFFFF;

    /**
     * Gets empty message 1 when the ad code is "200008".
     */
    private Handler messageHandler;

    private Context context;

    protected TextView titleView;
    protected TextView descriptionView;
    protected ImageView sideImage;
    protected TextView textView;
    /**
     * Reset to 8 on each bind and overwritten with the centring margin when an icon is present.
     */
    private int imageMargin;

    protected GifView gifView;
    protected ImageView imageView;

    /**
     * Kept in fields only so that releaseResources can recycle them.
     */
    private Bitmap sideBitmap;
    private Bitmap imageBitmap;

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Binds at once; bindAd gets null attrs and style 0, and it does not read either of them.
     */
    public AdContainer(AdResponse ad, Context context, Handler handler, Handler messageHandler) {
        super(context);
        this.setHandler(handler);
        this.context = context;
        this.messageHandler = messageHandler;
        bindAd(ad, context, null, 0);
    }

    /**
     * Builds the child views from the ad. With a null ad it only clears state, so the container
     * stays empty and unclickable.
     */
    private void bindAd(AdResponse ad, Context context, AttributeSet attrs, int defStyle) {
        this.adData = ad;
        // Dropping the old backgrounds makes the next onSizeChanged paint fresh ones.
        normalBackground = pressedBackground = focusBackground = null;
        animating = false;
        if (ad != null) {
            // For this code it notifies messageHandler and clears the stored "newad" value, but it
            // still goes on to build the banner below.
            if("200008".equals(ad.code)){
                Log.d("BannerTrace","commad is off ");
                messageHandler.sendEmptyMessage(1);
                AppPrefs.save(context,"winadparams", "newad", "");
            }
            // Focusable and clickable so that key, trackball and touch input reach the handlers
            // below.
            setFocusable(true);
            setClickable(true);
            byte[] iconbytes = null;
            String iconURL =ad.iconUrl;
            // A blank icon URL leaves iconbytes null, and the text then starts at the left edge
            // with no RIGHT_OF rule.
            if (StringUtils.isNotBlank(iconURL)) {
                iconbytes = AppPrefs.fetchBytes(context, iconURL, true);
            }
            imageMargin = 8;
            // Sizes are in dp scaled by density; at density 2.0 the banner is 100 px, the text
            // height 54 px, and textMargin = (100 - 54) / 5 = 9 px.
            int bannerHeight = (int) (50 * context.getResources().getDisplayMetrics().density );
            int textHeight = (int) (27 * context.getResources().getDisplayMetrics().density);
            int textMargin=(bannerHeight-textHeight)/5;
            if (iconbytes != null) {
                AdLog.debug("BannerSdk","AdContainer ad.iconURL == "+ad.iconUrl);
                int imageWidth;
                int imageHeight;
                // Style "2" makes the icon a full-width 320 dp strip as tall as the banner (margin
                // (100 - 100) / 2 = 0); otherwise it is a 40 dp square, and at density 2.0 the
                // margin is (100 - 80) / 2 = 10 px.
                if("2".equals(ad.getStyle())){
                    imageWidth=(int) (320 * context.getResources().getDisplayMetrics().density );
                    imageHeight=bannerHeight;
                }else{
                    imageWidth = (int) (40 * context.getResources().getDisplayMetrics().density );
                    imageHeight = (int) (40 * context.getResources().getDisplayMetrics().density );
                }
                imageMargin = (bannerHeight-imageHeight)/2;

                // Both are cleared before one of them is made, so exactly one icon view exists,
                // and handleClick relies on this.
                imageView = null;
                gifView = null;
                // The test uses > 0 rather than >= 0, so a ".gif" at index 0 does not count; any
                // later match picks the GIF player.
                if (iconURL.indexOf(".gif") > 0) {
                    gifView = new GifView(context);
                    gifView.setGifImage(iconbytes);
                    RelativeLayout.LayoutParams imgParas = new RelativeLayout.LayoutParams(
                            imageWidth, imageHeight);
                    imgParas.setMargins(imageMargin,imageMargin,imageMargin,imageMargin);
                    gifView.setLayoutParams(imgParas);
                    // Id 1 is the anchor for the RIGHT_OF rules of the two text views.
                    gifView.setId(1);
                    gifView.setShowDimension(imageWidth, imageHeight);
                    addView(gifView);
                } else {
                    // decodeByteArray returns null for bytes it cannot decode, and the ImageView
                    // then shows nothing.
                    imageBitmap = BitmapFactory.decodeByteArray(iconbytes, 0,
                            iconbytes.length);
                    imageView = new ImageView(context);
                    imageView.setImageBitmap(imageBitmap);
                    RelativeLayout.LayoutParams imgParas = new RelativeLayout.LayoutParams(
                            imageWidth, imageHeight);
                    imgParas.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
                    imageView.setLayoutParams(imgParas);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    imageView.setId(1);
                    addView(imageView);
                }

            }
            int gravity = Gravity.TOP|Gravity.LEFT;

            // Style "2" is image only: no text views and no side image are made, and the text and
            // background colours keep their defaults.
            if(!"2".equals(ad.getStyle())){
                titleView = new TextView(context);
                titleView.setText(ad.getTitle());
                titleView.setTypeface(boldTypeface);
                titleView.setTextColor(textColor);
                titleView.setTextSize(15);
                titleView.setId(2);
                titleView.setGravity(gravity);
                // The title fills the space to the right of the icon and sits textMargin below the
                // top.
                RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                if (iconbytes != null) {
                    textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
                }
                textViewLayoutParams.setMargins((int) (2 * context.getResources().getDisplayMetrics().density ), textMargin, 0, 0);
                textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleView.setLayoutParams(textViewLayoutParams);
                addView(titleView);

                descriptionView = new TextView(context);
                descriptionView.setText(ad.getExplainText());
                descriptionView.setTypeface(boldTypeface);
                descriptionView.setTextColor(textColor);
                descriptionView.setTextSize(12);
                descriptionView.setId(2);
                descriptionView.setGravity(Gravity.BOTTOM|Gravity.LEFT);
                // Keeps the description on one line; ClickHandler later turns on marquee scrolling
                // for it.
                descriptionView.setHorizontallyScrolling(true);
                RelativeLayout.LayoutParams descriptionViewlayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                if (iconbytes != null) {
                    descriptionViewlayoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
                }
                // The 65 dp right margin matches the side image width, so the description ends
                // where the side image starts.
                descriptionViewlayoutParams.setMargins((int) (2 * context.getResources().getDisplayMetrics().density), 0,(int) (65 * context.getResources().getDisplayMetrics().density), textMargin);
                descriptionViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                descriptionViewlayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                descriptionView.setLayoutParams(descriptionViewlayoutParams);
                addView(descriptionView);


                sideImage = null;
                // The side image is 65 x 50 dp, pinned to the right edge and drawn with FIT_END.
                byte[] imageBytes = ad.getImageBytes();
                if (imageBytes != null) {
                    sideBitmap = BitmapFactory.decodeByteArray(imageBytes, 0,
                            imageBytes.length);
                    sideImage = new ImageView(context);
                    sideImage.setImageBitmap(sideBitmap);
                    sideImage.setScaleType(ScaleType.FIT_END);
                    RelativeLayout.LayoutParams sideBitmapLayoutParams = new RelativeLayout.LayoutParams(
                            (int) (65 * context.getResources().getDisplayMetrics().density ),
                            (int) (50 * context.getResources().getDisplayMetrics().density ));
                    sideBitmapLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    sideImage.setLayoutParams(sideBitmapLayoutParams);
                    addView(sideImage);
                }
                Log.d("BannerTrace","commad is command "+ad.code);
                // Calls setTextColor again so both text views share the opaque colour; a
                // background colour of 0 ends up black at backgroundAlpha.
                setTextColor(Color.WHITE);
                setBackgroundColor(0);
            }
        }
    }

    /**
     * Forces full opacity, e.g. 0x00FF0000 becomes 0xFFFF0000, then applies the colour to the
     * title and description if they exist.
     */
    public void setTextColor(int color) {
        textColor = 0xFF000000 | color;
        if (descriptionView != null) {
            descriptionView.setTextColor(textColor);
        }
        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
        postInvalidate();
    }

    /**
     * Overrides the View method and only stores the colour; the backgrounds pick it up at the next
     * onSizeChanged, so a call after layout shows nothing until the size changes.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * Like setBackgroundColor, this only stores the value for the next onSizeChanged.
     */
    public void setBackgroundAlpha(int alpha) {
        AdLog.debug("BannerSdk","backgroundAlpha AdContainer== "+alpha);
        backgroundAlpha = alpha;
    }

    protected AdResponse getAdData() {
        return adData;
    }

    /**
     * A zero width or height is skipped because no bitmap can be made at that size. The normal
     * stroke 0xCCFFFF has a zero alpha byte, so its lower band paints nothing and its gradient
     * fades from half opaque to clear. The pressed and focused looks use opaque 0xFF00CCFF. The
     * normal look is set whatever the current focus state.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (w != 0 && h != 0) {
            Rect bounds = new Rect(0, 0, w, h);

            normalBackground = createBackgroundDrawable(bounds,
                    backgroundColor, backgroundAlpha, 0xCCFFFF);
            pressedBackground = createBackgroundDrawable(bounds,
                    0xFF00CCFF, backgroundAlpha, 0xFF00CCFF);
            focusBackground = createBackgroundDrawableWithBorder(bounds,
                    0xFF00CCFF, backgroundAlpha, 0xCCFFFF, true);
            setBackgroundDrawable(normalBackground);
        }
    }

    /**
     * recycleView already recycles the bitmaps shown by the image views; the direct recycle calls
     * after it also cover bitmaps no longer attached. Each background field is nulled before its
     * bitmap is recycled, so the fields never point at a recycled bitmap.
     */
    void releaseResources() {
        if (adData != null) {
        }
        if (imageView != null) {
            recycleView(imageView);
        }
        if (sideImage!=null){
            recycleView(sideImage);
        }
        if (gifView!=null){
            gifView.release();
        }
        if (sideBitmap != null) {
            sideBitmap.recycle();
            sideBitmap = null;
        }
        if (imageBitmap != null) {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        if (normalBackground != null) {
            BitmapDrawable temp = normalBackground;
            normalBackground = null;
            recycleDrawable(temp);
        }
        if (pressedBackground != null) {
            BitmapDrawable temp = pressedBackground;
            pressedBackground = null;
            recycleDrawable(temp);
        }
        if (focusBackground != null) {
            BitmapDrawable temp = focusBackground;
            focusBackground = null;
            recycleDrawable(temp);
        }
    }

    /**
     * Accepts a null drawable and a drawable without a bitmap.
     */
    private void recycleDrawable(BitmapDrawable d) {
        if (d != null) {
            Bitmap b = d.getBitmap();
            if (b != null) {
                b.recycle();
            }
        }
    }

    /**
     * Fills the whole rect with backgroundColor at backgroundAlpha. It then paints the top 60 % as
     * a gradient from strokeColor at alpha 127 down to strokeColor, and the rest as solid
     * strokeColor. For a height of 100 the gradient covers 0–60 and the solid band 60–100.
     */
    private static void drawBackground(Canvas canvas, Rect bounds,
                                       int backgroundColor, int backgroundAlpha,
                                       int strokeColor) {
        AdLog.debug("BannerSdk","backgroundAlpha=="+backgroundAlpha);
        Paint paint = new Paint();
        paint.setColor(backgroundColor);
        paint.setAlpha(backgroundAlpha);
        paint.setAntiAlias(true);
        canvas.drawRect(bounds, paint);
        int transparent = Color.argb(127, Color.red(strokeColor), Color.green(strokeColor), Color.blue(strokeColor));
        int[] colors = new int[]{transparent, strokeColor};
        Drawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        int gradientBottom = (int) (bounds.height() * 0.6) + bounds.top;
        gradient.setBounds(bounds.left, bounds.top, bounds.right, gradientBottom);
        gradient.draw(canvas);
        Rect other = new Rect(bounds.left, gradientBottom, bounds.right, bounds.bottom);
        Paint solid = new Paint();
        solid.setColor(strokeColor);
        canvas.drawRect(other, solid);
    }

    private BitmapDrawable createBackgroundDrawable(Rect bounds,
                                                    int backgroundColor, int backgroundAlpha,
                                                    int strokeColor) {
        return createBackgroundDrawableWithBorder(bounds, backgroundColor, backgroundAlpha,
                strokeColor, false);
    }

    /**
     * The bitmap is the size of bounds, and bounds start at 0,0, so drawing coordinates match the
     * bitmap. Any Throwable, including running out of memory, gives null, and setting a null
     * background just clears it.
     */
    private BitmapDrawable createBackgroundDrawableWithBorder(Rect bounds,
                                                              int backgroundColor, int backgroundAlpha,
                                                              int strokeColor, boolean addBorder) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);


            drawBackground(canvas, bounds, backgroundColor, backgroundAlpha, strokeColor);
            if (addBorder) {
                drawBorder(canvas, bounds);
            }
            return new BitmapDrawable(bitmap);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * The 3 px stroke is centred on a path that lies on the bitmap edge, so only about half of it
     * stays inside the bitmap.
     */
    private static void drawBorder(Canvas canvas, Rect bounds) {
        Paint borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFF00CCFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setPathEffect(new CornerPathEffect(3));
        Path path = new Path();
        path.addRoundRect(new RectF(bounds), 3, 3, Path.Direction.CW);
        canvas.drawPath(path, borderPaint);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
            setPressed(true);
        }
        return super.onKeyDown(key, event);
    }

    @Override
    public boolean onKeyUp(int key, KeyEvent event) {
        if (key == KeyEvent.KEYCODE_DPAD_CENTER || key == KeyEvent.KEYCODE_ENTER) {
            handleClick();
        }
        setPressed(false);
        return super.onKeyUp(key, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int eventType = event.getAction();
        if (eventType == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (eventType == MotionEvent.ACTION_MOVE) {
            float eventX = event.getX();
            float eventY = event.getY();
            int left = 0;
            int top = 0;
            int right = getWidth();
            int bottom = getHeight();
            if (eventX < left || eventX > right ||
                    eventY < top || eventY > bottom) {
                setPressed(false);
            } else {
                setPressed(true);
            }
        } else if (eventType == MotionEvent.ACTION_UP) {
            AdLog.info("BannerSdk","dispatchTouchEvent:"+isPressed());
            if (isPressed()) {
                handleClick();
            }
            setPressed(false);
        } else if (eventType == MotionEvent.ACTION_CANCEL) {
            setPressed(false);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (hasFocus()) {
                handleClick();
            }
            setPressed(false);
        }
        return super.dispatchTrackballEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            setBackgroundDrawable(focusBackground);
        } else {
            setBackgroundDrawable(normalBackground);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        AdLog.debug("BannerSdk","setPressed==  "+pressed +"isPressed()==  "+isPressed());
        if (pressed && animating) {
            return;
        }
        if (isPressed() == pressed) {
            return;
        }
        Drawable bd = null;
        int textColor = this.textColor;
        if (pressed) {
            savedBackground = getBackground();
            bd = pressedBackground;
            textColor = 0xFF000000;
        } else {
            bd = savedBackground;
        }
        setBackgroundDrawable(bd);
        if (descriptionView != null) {
            descriptionView.setTextColor(textColor);
        }
        if (textView != null) {
            textView.setTextColor(textColor);
        }
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * Needs an ad and an active press, so each press gives at most one click. It clears the press
     * before animating becomes true so that setPressed(false) is not blocked.
     */
    protected void handleClick() {
        AdLog.info("BannerSdk","click() :"+adData);
        if (adData == null) {
            return;
        }

        if (!isPressed()) {
            return;
        }

        setPressed(false);
        // Stops here if the network is not available
        if (!AppPrefs.isNetworkAvailable(context)) {
            Toast.makeText(context, "没有可用的网络，请连接后重试", Toast.LENGTH_LONG).show();
            return;
        }

        animating = false;
        if (!animating) {
            animating = true;
            // With no image to animate, the ad is dispatched at once and animating is cleared
            // again.
            if (sideImage==null&&gifView==null&&imageView==null ) {
                adData.dispatch(handler);
                animating = false;
            } else {
                // The animation grows to 1.2x over 0–200 ms, then shrinks to 0.001x over 200–499
                // ms, both about the centre of the view. The pivot uses the view's size at click
                // time, so an unlaid-out view pivots at 0,0.
                AnimationSet animationSet = new AnimationSet(true);
                int duration = 200;
                float pivotX=0;
                float pivotY=0;
                if (sideImage!=null){
                    pivotX=sideImage.getWidth() / 2.0f;
                    pivotY=sideImage.getHeight() / 2.0f;
                }else if (imageView!=null){
                    pivotX=imageView.getWidth() / 2.0f;
                    pivotY=imageView.getHeight() / 2.0f;
                }else{
                    pivotX=gifView.getWidth() / 2.0f;
                    pivotY=gifView.getHeight() / 2.0f;
                }

                ScaleAnimation scale = new ScaleAnimation(
                        1.0f, 1.2f, 1.0f, 1.2f,
                        pivotX,
                        pivotY);
                scale.setDuration(duration);
                animationSet.addAnimation(scale);

                scale = new ScaleAnimation(
                        1.2f, 0.001f, 1.2f, 0.001f,
                        pivotX,
                        pivotY);
                scale.setDuration(299);
                scale.setStartOffset(duration);
                scale.setAnimationListener(this);
                animationSet.addAnimation(scale);

                // The runnable is posted to this view's queue for 500 ms, just after the 499 ms
                // animation ends.
                postDelayed(new AdHolderThread(this), 500);
                // Because gifView and imageView never both exist, this chain and the pivot chain
                // above always pick the same view.
                if (sideImage!=null){
                    sideImage.startAnimation(animationSet);
                }else if (gifView!=null){
                    gifView.startAnimation(animationSet);
                }else if (imageView!=null){
                    imageView.startAnimation(animationSet);
                }
            }
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
    }

    /**
     * Takes the bitmap from an ImageView's drawable or a TextView's background, recycles it and
     * detaches it. Returns true only when there was a BitmapDrawable; null and other drawables
     * give false.
     */
    public static boolean recycleView(View view) {
        Drawable d = null;
        if (view instanceof ImageView) {
            d = ((ImageView) view).getDrawable();
        } else if (view instanceof TextView) {
            d = ((TextView) view).getBackground();
        }
        if (d instanceof BitmapDrawable) {
            recycleBitmap(((BitmapDrawable) d).getBitmap());
            if (view instanceof ImageView) {
                ((ImageView) view).setImageBitmap(null);
            } else if (view instanceof TextView) {
                ((TextView) view).setBackgroundDrawable(null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Ignores a null bitmap.
     */
    public static void recycleBitmap(Bitmap b) {
        if (b != null) {
            b.recycle();
        }
    }
}
