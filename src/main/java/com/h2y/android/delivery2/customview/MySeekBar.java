/*
 * A SeekBar that prints a numeric string on its thumb and, while the user drags, shows a bubble
 * above the bar with the same string. The constructor picks the thumb image, its scaling and the
 * text size from Pixels.getpixels_x(100). initView builds the bubble as a PopupWindow and installs
 * a wrapping change listener: a touch shows the bubble, release queues MSG_DISMISS, and the
 * handler fades it out and closes it. SetValue sets the shared string that both draw methods parse
 * as an int, and onMeasure sizes the bubble to the bar's travel.
 */
package com.h2y.android.delivery2.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.h2y.android.delivery2.R;
import com.h2y.android.delivery2.utils.AdLog;
import com.h2y.android.delivery2.utils.Pixels;

@SuppressLint("HandlerLeak")
public class MySeekBar extends SeekBar {

	final String TAG = getClass().getSimpleName();

	private static final int MSG_DISMISS = 1;
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View mView;
	private ValueAnimator valueAnimator;

	private float mDensity;
	private Bitmap mBitmap;

	private int mBitmapHeight;
	private int mBitmapWidth;
	private int mThumbWidth;
	private int mOffsetX;
	private int mSlideLength;
	private int mRadius;

	protected Typeface tf;

	private AdLog logger = AdLog.clog();
	private int referenceWidth = 720;
	private int referenceHeight = 1280;

	private Bitmap bmp;
	private Drawable thumb;
	private Resources res;

	private Paint paint;

	/**
	 * Runs on the looper of the thread that builds the bar. MSG_DISMISS, sent 500 ms after
	 * release, starts a 400 ms fade from 1 to 0, so the bubble closes about 900 ms after the
	 * finger lifts.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISMISS:
				startAnimation(1.0f, 0.0f, 400);
				break;

			default:
				break;
			}
		}
	};

	public MySeekBar(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		// initView runs before paint and thumb are assigned below. This works only because the
		// popup view and show() read those fields later, during touch and draw.
		initView();

		paint = new Paint();
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(getResources().getColor(R.color.black));

		res = context.getResources();

		// The 720 case uses seekbar_thumb and every other width uses seekbar_thumb2.
		if (Pixels.getpixels_x(100) == 720) {
			bmp = BitmapFactory.decodeResource(res, R.drawable.seekbar_thumb);
		} else {
			bmp = BitmapFactory.decodeResource(res, R.drawable.seekbar_thumb2);

		}
		thumb = new BitmapDrawable(bmp);
		logger.i("Pixels.getpixels_x(100) =" + Pixels.getpixels_x(100)
				+ ";Pixels.getpixels_y(100) =" + Pixels.getpixels_y(100));

		// Scaling happens only when both axes are below the 720x1280 reference. For example,
		// 480x800 gives factors 0.667 and 0.625, so a 90x90 thumb becomes about 60x56.
		if (Pixels.getpixels_x(100) < referenceWidth
				&& Pixels.getpixels_y(100) < referenceHeight) {
			thumb = zoomDrawable(thumb, bmp.getWidth(), bmp.getHeight());

		}

		// Text size tracks the width: 320 gives 12, 480 gives 18 and 720 gives 24. Both 1080 and
		// any other width get 36.
		if (Pixels.getpixels_x(100) == 320) {
			paint.setTextSize(12.0f);
		} else if (Pixels.getpixels_x(100) == 480) {
			paint.setTextSize(18.0f);
		} else if (Pixels.getpixels_x(100) == 720) {
			paint.setTextSize(24.0f);
		} else if (Pixels.getpixels_x(100) == 1080) {
			paint.setTextSize(36.0f);
		} else {
			paint.setTextSize(36.0f);
		}

		setThumb(thumb);
		// The offset passed is the full intrinsic width, which the override below cuts to a third.
		setThumbOffset(thumb.getIntrinsicWidth());

	}

	public MySeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public void setThumb(Drawable thumb) {
		// 设置滑块的图片
		super.setThumb(thumb);
	}

	/**
	 * The thumb offset is always a third of what the caller passes; the constructor
	 * passes the full intrinsic width, so 90 px becomes an offset of 30.
	 */
	public void setThumbOffset(int thumbOffset) {
		// 设置滑块的偏移量（传入值的三分之一）
		super.setThumbOffset(thumbOffset / 3);
	}

	/**
	 * Holds the text drawn on the thumb and in the bubble. Both draw methods parse it with
	 * Integer.parseInt, so it must be a decimal integer string.
	 */
	String temp_str = "0";

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 保持现有图像
		canvas.save();

		// The value only picks the layout. Anything below 10, negatives included, uses the
		// one-digit offsets, and everything else uses the wider ones.
		int data = Integer.parseInt(temp_str);

		Rect rect = thumb.getBounds();
		float fontwidth = paint.measureText(temp_str);

		// 动态调整字体位置
		 if (Pixels.getpixels_x(100) == 720) {

		// The paint is centre-aligned, so x is the glyph centre. With a 60 px thumb and a 12 px
		// "5": (60+24)/2 + left + 2 = left + 44, and y = 30 + 6 + 2 = 38.
		if (data < 10) {
			canvas.drawText(temp_str, (thumb.getIntrinsicWidth() + fontwidth * 2)/2
							+ rect.left + 2, thumb.getIntrinsicHeight()/2+ fontwidth / 2 + 2, paint);
		} else if (data >= 10) {
			canvas.drawText(temp_str, ((thumb.getIntrinsicWidth() + fontwidth) / 2)+ rect.left + 2,
					  thumb.getIntrinsicHeight()/2 + fontwidth / 4+ 2, paint);
		}
		 } else if (Pixels.getpixels_x(100) == 1080) {
			  // For 1080 the x nudge is 3 instead of 2, and the y has no +2.
			  if (data < 10) {
					canvas.drawText(temp_str, (thumb.getIntrinsicWidth() + fontwidth * 2)/2 + rect.left + 3, thumb.getIntrinsicHeight()/2 + fontwidth / 2, paint);
				} else if (data >= 10) {
					canvas.drawText(temp_str, ((thumb.getIntrinsicWidth() + fontwidth)/ 2) + rect.left + 3,thumb.getIntrinsicHeight()/2 + fontwidth / 4, paint);
				}
			
		 }else{

		if (data < 10) {
			canvas.drawText(temp_str, (thumb.getIntrinsicWidth() + fontwidth * 2)/2 + rect.left + 3, thumb.getIntrinsicHeight()/2 + fontwidth / 2, paint);
		} else if (data >= 10) {
			canvas.drawText(temp_str, ((thumb.getIntrinsicWidth() + fontwidth)/ 2) + rect.left + 3,thumb.getIntrinsicHeight()/2 + fontwidth / 4, paint);
		}
		 } 
		// 恢复之前
		canvas.restore();

	}

	/**
	 * Renders the drawable to a bitmap, then resamples it with the screen-to-reference ratio on
	 * each axis separately. The size comes from the drawable's intrinsic size, and filtering is
	 * on.
	 */
	private Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();// 取drawable的长宽
		int height = drawable.getIntrinsicHeight();

		Log.w(TAG, "--->" + width + "====" + height);

		Bitmap oldbmp = drawableToBitmap(drawable);// drawable转换成bitmap
		Matrix matrix = new Matrix();// 创建操作图片用的Matrix对象
		float sx = ((float) Pixels.getpixels_x(100) / referenceWidth);
		float sy = ((float) Pixels.getpixels_y(100) / referenceHeight);
		matrix.postScale(sx, sy);// 缩放比例
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix,
				true);// 创建新的bitmap
		return new BitmapDrawable(newbmp);// bitmap转换成drawable
	}

	private Bitmap drawableToBitmap(Drawable drawable) {
		int w = drawable.getIntrinsicWidth();// 取得drawable的长宽
		int h = drawable.getIntrinsicHeight();
		// 取得drawable的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);// 创建与drawable对应的bitmap
		Canvas canvas = new Canvas(bitmap);// 与bitmap建立联系的canvas
		// This sets the bounds on the passed drawable itself, not on a copy.
		drawable.setBounds(0, 0, w, h);// 设置canvas的边界
		drawable.draw(canvas);// 把drawable内容画到canvas上
		return bitmap;
	}

	/**
	 * Only the bar is invalidated here. The bubble redraws when progress changes. A null argument
	 * becomes the text "null".
	 */
	public void SetValue(String temp) {
		temp_str = String.valueOf(temp);
		invalidate();
	}

	private void initView() {
		// Passing null still installs the wrapper, so the bubble works even if no caller ever sets
		// a listener.
		setOnSeekBarChangeListener(null);

		mBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_text_green);

		mBitmapHeight = mBitmap.getHeight();
		mBitmapWidth = mBitmap.getWidth();

		mDensity = getResources().getDisplayMetrics().density;

		mPopupWindow = new PopupWindow();
		// The height is fixed to the bubble image, and the width is set later in onMeasure.
		mPopupWindow.setHeight(mBitmapHeight);

		// Color.alpha(0) is 0, so the popup background is fully transparent.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.alpha(0)));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(false);
		// Consuming ACTION_OUTSIDE keeps touches elsewhere from closing the bubble, so only the
		// fade or a detach removes it.
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
		// The popup spans the bar's whole travel. This view places the bubble and text at the
		// thumb's left bound plus constants that depend on the screen width.
		mView = new View(mContext) {

			@SuppressLint("DrawAllocation")
			protected void onDraw(Canvas canvas) {
				super.onDraw(canvas);

				// This paint draws white 28 px text in tf. Widths, however, are measured with the
				// bar's paint, whose size varies by screen.
				Paint paint = new Paint();
				paint.setTextAlign(Paint.Align.CENTER);
				paint.setColor(getResources().getColor(R.color.white));
				paint.setTypeface(tf);
				paint.setTextSize(28);

				// Uses the outer thumb field, which every constructor sets.
				Rect rect = thumb.getBounds();

				int data = Integer.parseInt(temp_str);
				float fontwidth = MySeekBar.this.paint
						.measureText(temp_str);

				// 动态调整字体位置
				if (Pixels.getpixels_x(100) == 720) {
					// Example with a 60 px thumb, a 40 px bubble and a 12 px one-digit value: (60
					// - 80 + 24)/2 + left + 18 + 40 = left + 60. The int cast truncates toward
					// zero.
					int x = 40;
					if (data < 10) {
						canvas.drawBitmap(mBitmap, (int) ((thumb
								.getIntrinsicWidth()
								- mBitmapWidth * 2 + fontwidth * 2)/2 + rect.left + 18+x),
								0, paint);
					} else {
						canvas.drawBitmap(mBitmap, (int) ((thumb
								.getIntrinsicWidth()
								- mBitmapWidth * 2 + fontwidth)/2 + rect.left + 18+x),
								0, paint);
					}

					if (data < 10) {

						canvas.drawText(temp_str, (thumb.getIntrinsicWidth() - fontwidth * 2)/2+ rect.left - 5+x,
								mBitmapHeight / 2 + 10, paint);

					} else if (data >= 10) {

						canvas.drawText(temp_str, (thumb.getIntrinsicWidth() - fontwidth)/ 2 + rect.left - 5+x,
								mBitmapHeight / 2 + 10, paint);

					}
				} else if (Pixels.getpixels_x(100) == 1080) {
					int x = 60;
					if (data < 10) {
						canvas.drawBitmap(mBitmap, (int) ((thumb
								.getIntrinsicWidth()
								- mBitmapWidth * 2 + fontwidth * 2)/2 + rect.left + 28+x),
								0, paint);
					} else {
						canvas.drawBitmap(mBitmap, (int) ((thumb
								.getIntrinsicWidth()
								- mBitmapWidth * 2 + fontwidth)/2 + rect.left + 28+x),
								0, paint);
					}

					if (data < 10) {

						canvas.drawText(temp_str, (thumb.getIntrinsicWidth() - fontwidth * 2)/ 2 + rect.left - 5+x,
								mBitmapHeight / 2 + 10, paint);

					} else if (data >= 10) {

						canvas.drawText(temp_str, (thumb.getIntrinsicWidth() - fontwidth)/2 + rect.left - 5+x,
								mBitmapHeight / 2 + 10, paint);

					}
				} else {
					// Screens other than 720 and 1080 add a further 95 to the bubble x and 35 or
					// 30 to the text x.
					int x = 60;
					if (data < 10) {
						canvas.drawBitmap(mBitmap, (int) ((thumb
								.getIntrinsicWidth()
								- mBitmapWidth * 2 + fontwidth * 2)/2 + rect.left + 95+x),
								0, paint);
					} else {
						canvas.drawBitmap(mBitmap, (int) ((thumb
								.getIntrinsicWidth()
								- mBitmapWidth * 2 + fontwidth)/2 + rect.left + 95+x),
								0, paint);
					}

					if (data < 10) {

						canvas.drawText(temp_str, (thumb.getIntrinsicWidth() - fontwidth * 2)/2 + rect.left + 35+x,
								mBitmapHeight / 2 + 10, paint);

					} else if (data >= 10) {

						canvas.drawText(temp_str, (thumb.getIntrinsicWidth() - fontwidth)/2 + rect.left + 30+x,
								mBitmapHeight / 2 + 10, paint);

					}
				}
			}

		};

		// Must run before show(), because showAtLocation needs a content view.
		mPopupWindow.setContentView(mView);

	};

	@SuppressLint("NewApi")
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Drawable drawable = getThumb();
		// getWidth() is the width from the latest layout, not the size just measured.
		mThumbWidth = drawable.getIntrinsicWidth();

		// The travel is the bar width minus the thumb. For example, 600 - 60 gives 540.
		mSlideLength = getWidth() - mThumbWidth;
		logger.i("mSlideLength = " + mSlideLength);
		// The bubble width is added so the bubble still fits at the right end. With a 40 px image:
		// 540 + 40 = 580.
		mPopupWindow.setWidth(mSlideLength + mBitmapWidth);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The bubble and its pending fade go with the bar's window.
		mHandler.removeMessages(MSG_DISMISS);
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		super.onDetachedFromWindow();
	}

	private void startAnimation(float start, float end, int duration) {

		// Each fade replaces the stored animator. That lets onStartTrackingTouch cancel the one
		// currently running.
		valueAnimator = ValueAnimator.ofFloat(start, end);
		valueAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float alpha = (Float) animation.getAnimatedValue();
						mView.setAlpha(alpha);
						mView.invalidate();
					}
				});
		valueAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			// This also runs when the fade is cancelled, so a cancel closes the popup too.
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		valueAnimator.setDuration(duration);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.start();

	}

	@Override
	public void setOnSeekBarChangeListener(
			final OnSeekBarChangeListener listener) {
		// Every listener a caller sets is wrapped. The popup logic runs first, then the caller's
		// callback is forwarded if it isn't null.
		super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mPopupWindow.isShowing()) {
					// Nothing is queued when the bubble is not showing.
					mHandler.sendEmptyMessageDelayed(MSG_DISMISS, 500);
				}
				if (listener != null) {
					listener.onStopTrackingTouch(seekBar);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				if (valueAnimator != null) {
					// Cancelling a running fade triggers onAnimationEnd, which closes the popup.
					// The isShowing check below then sees it closed and reopens it at full alpha.
					valueAnimator.cancel();
				}
				mView.setAlpha(1.0f);
				if (mPopupWindow.isShowing()) {
					// A touch within the 500 ms wait drops the queued dismissal, so the bubble
					// stays up.
					mHandler.removeMessages(MSG_DISMISS);
				} else {
					// The y offset lifts the bubble one image height above the bar's top on
					// screen.
					show(seekBar,
							(mThumbWidth - mBitmapWidth) / 2,
							-mBitmapHeight);
				}
				if (listener != null) {
					listener.onStartTrackingTouch(seekBar);
				}
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// For example, progress 50 at density 2 gives 20. The offset for 50 of 100 on a
				// 540 px travel is 270.
				mRadius = (int) (progress * mDensity / 5);
				mOffsetX = (int) (mSlideLength * progress * 1.0f / seekBar
						.getMax());

				// The bubble redraws on every change because its content reads the thumb's current
				// bounds.
				mView.invalidate();
				if (listener != null) {
					listener.onProgressChanged(seekBar, progress, fromUser);
				}
			}

			public void show(View anchor, int offsetX, int offsetY) {
				int[] loc = new int[2];
				anchor.getLocationOnScreen(loc);
				// The x position ignores the offsetX argument: it is the bar's screen x plus half the
				// thumb and one "0"; the content adds the thumb's place on the bar.
				float fontwidth = paint.measureText("0");
				// showAtLocation runs only when the popup is closed. A bubble that is already open
				// keeps its first position and only its content moves.
				if (!mPopupWindow.isShowing()) {
					mPopupWindow.showAtLocation(
							anchor,
							Gravity.NO_GRAVITY,
							loc[0] + (int) ((thumb.getIntrinsicWidth() + fontwidth) / 2 + 2),
							loc[1] + offsetY);
				}
			}
		});
	}

}
