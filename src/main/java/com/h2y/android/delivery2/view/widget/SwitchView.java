/*
 * Two-state toggle that slides a child view between a left and a right end and swaps the up/down
 * labels and background. Children are bound in onFinishInflate, and both end positions are
 * computed once at the first measure from measured widths and density. Each click animates the
 * slide over 500 ms, reports the change through Click and flips status. A Handler message arriving
 * after the slide updates labels and background, then clears runing, which blocks clicks while a
 * slide is in progress. setDensity must be called before the first measure, since both end offsets
 * depend on it.
 */
package com.h2y.android.delivery2.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.h2y.android.delivery2.R;

public class SwitchView extends RelativeLayout implements View.OnClickListener {
	/**
	 * True means up; at the first measure this places the slider at the right end.
	 */
	private boolean status = true;// True 为up状态
	private float density;
	private ImageView image;
	private TextView down, up;
	private Context mContext;
	private View move;
	/**
	 * min is a 2 px margin; max is the largest left offset the image can take inside this view.
	 */
	private int min, max;
	/**
	 * Both hold -0.6 × density; e.g. density 2 gives -1.2, so the down end sits at x = 1.2.
	 */
	private float l, r;
	private boolean isFirst = true;
	/**
	 * True from a click until the handler clears it; clicks are ignored meanwhile.
	 */
	private boolean runing;
	private View parent;

	public SwitchView(Context context) {
		super(context, null);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	public interface Click {
		void toUp();

		void toDown();
	}

	Click click;

	public void setClick(Click click) {
		this.click = click;
	}

	public void setDensity(float density) {
		this.density = density;
	}

	public boolean getStatus() {
		return status;
	}

	/**
	 * After the first measure this does not move the slider, because only initial placement and
	 * onClick read status.
	 */
	public void setStatus(boolean status) {
		this.status = status;
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated layout must contain image, down, up, move and working_state_lay; the whole
		// view is the click target.
		image = (ImageView) findViewById(R.id.image);
		down = (TextView) findViewById(R.id.down);
		up = (TextView) findViewById(R.id.up);
		move = findViewById(R.id.move);
		parent = findViewById(R.id.working_state_lay);
		setOnClickListener(this);
	};

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs once; e.g. width 100 and image 40 give max = 58 and an up end of 58 - 2 + 1.2 =
		// 57.2.
		if (isFirst) {
			int width = getMeasuredWidth();
			int imageWidth = image.getMeasuredWidth();
			min = 2;
			max = width - imageWidth - min;
			l = -density * 0.6f;
			r = -density * 0.6f;
			if (!status) {// down
				Animation translateIn = new TranslateAnimation(0.0F, -l, 0.0F,
						0.0F);
				// A 10 ms animation with fillAfter places the slider almost at once and keeps it
				// there.
				translateIn.setDuration(10);
				translateIn.setFillAfter(true);
				move.startAnimation(translateIn);

			} else {// up
				Animation translateIn = new TranslateAnimation(0.0F, max - min
						- r, 0.0F, 0.0F);
				translateIn.setDuration(10);
				translateIn.setFillAfter(true);
				move.startAnimation(translateIn);
				up.setVisibility(View.VISIBLE);
				down.setVisibility(View.INVISIBLE);
				parent.setBackgroundResource(R.drawable.switch_down);
			}
			isFirst = isFirst ? false : true;
		}
	}

	@Override
	public void onClick(View v) {
		if (!runing) {
			if (status) {// up-->down
				Animation translateIn = new TranslateAnimation(max - min - r,
						-l, 0.0F, 0.0F);
				translateIn.setDuration(500);
				translateIn.setFillAfter(true);
				move.startAnimation(translateIn);
				// Message 1 is timed to arrive as the 500 ms slide ends and switches the visuals
				// to down.
				handler.sendEmptyMessageDelayed(1, 500);
				if (click != null) {
					click.toDown();
				}
			} else {// down-->up
				Animation translateIn = new TranslateAnimation(-l, max - min
						- r, 0.0F, 0.0F);
				translateIn.setDuration(500);
				translateIn.setFillAfter(true);
				move.startAnimation(translateIn);
				handler.sendEmptyMessageDelayed(2, 500);
				if (click != null) {
					click.toUp();
				}
			}
			runing = true;
			// Status flips immediately, before the animation and the visual swap finish.
			status = status ? false : true;
		}
	}

	/**
	 * Created with the default constructor, so it runs on the looper of the thread that builds the
	 * view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				up.setVisibility(View.INVISIBLE);
				down.setVisibility(View.VISIBLE);
				parent.setBackgroundResource(R.drawable.switch_up);
				// Clears runing so the next click is accepted.
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						runing = false;
					}
				}, 500);
				break;

			case 2:
				up.setVisibility(View.VISIBLE);
				down.setVisibility(View.INVISIBLE);
				parent.setBackgroundResource(R.drawable.switch_down);
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						runing = false;
					}
				}, 500);
				break;
			}
		};
	};
	
}
