/*
 * Lays out a sidebar and a content view, found by id after inflation, and slides the content
 * sideways to show or hide the sidebar. The sidebar is measured at 90% of this layout's width, and
 * its measured width becomes the slide distance and the content's offset while open. Both
 * animation listeners receive this layout and both views. While open, a tap inside the content
 * asks the SidebarListener to close the menu.
 */
package com.galvizo.wakevoice.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.galvizo.wakevoice.R;

public class AnimationLayout extends ViewGroup {
	protected SidebarListener listener;
	/**
	 * Slide distance in pixels; each measure pass overwrites it with the sidebar's measured width.
	 */
	protected int sidebarWidth = 150;
	protected Animation animation;
	protected boolean open;
	protected View sidebarView;
	protected View contentView;
	protected OpenAnimationListener openListener;
	protected CloseAnimationListener closeListener;
	/**
	 * Set by a down event inside the content, so only a down followed by an up there counts as a
	 * tap.
	 */
	protected boolean touchDown = false;

	/**
	 * Create a new animation layout.
	 * 
	 * @param context
	 */
	public AnimationLayout(Context context) {
		this(context, null);
	}

	/**
	 * Create a new animation layout.
	 * 
	 * @param context
	 * @param attrs
	 */
	public AnimationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Determine if the sidebar is currently open or closed.
	 * 
	 * @return True if open, false if not.
	 */
	public boolean isOpen() {
		return open;
	}

	/**
	 * Begins the sliding animation.
	 */
	public void slide() {
		// Does nothing while the content still has an animation attached, so repeated calls cannot
		// stack slides.
		if (contentView.getAnimation() == null) {
			if (open) {
				// Opposite directions: closing moves the content left by sidebarWidth, opening
				// moves it right by the same amount.
				animation = new TranslateAnimation(0, -sidebarWidth, 0, 0);
				animation.setAnimationListener(closeListener);
			} else {
				animation = new TranslateAnimation(0, sidebarWidth, 0, 0);
				animation.setAnimationListener(openListener);

			}

			animation.setDuration(500);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			contentView.startAnimation(animation);
		}
	}

	public void hide() {
		if (open) {
			slide();
		}
	}

	@Override
	protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		if (child == sidebarView) {
			int mode = MeasureSpec.getMode(parentWidthMeasureSpec);
			// Keeps the parent's mode but caps the size, e.g. a measured width of 480 gives the
			// sidebar 432. It reads this layout's own measured width, so onMeasure must set that
			// first.
			parentWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * 0.9), mode);
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
		} else {
			super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
		}
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();

		// Both ids are required; a missing one fails inflation at once instead of later in slide
		// or layout.
		sidebarView = findViewById(R.id.animation_layout_sidebar);
		contentView = findViewById(R.id.animation_layout_content);

		if (sidebarView == null) {
			throw new NullPointerException("no view id = animation_sidebar");
		}

		if (contentView == null) {
			throw new NullPointerException("no view id = animation_content");
		}

		openListener = new OpenAnimationListener(this, sidebarView, contentView);
		closeListener = new CloseAnimationListener(this, sidebarView, contentView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isOpen()) {
			int action = ev.getAction();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int xPos = (int) ev.getX();
				int yPos = (int) ev.getY();
				
				// Strict comparisons, so a touch exactly on the content's edge counts as outside.
				boolean contentTouched =
						contentView.getLeft() < xPos
						&& contentView.getRight() > xPos
						&& contentView.getTop() < yPos
						&& contentView.getBottom() > yPos;
				
				if(contentTouched){
					if(action == MotionEvent.ACTION_DOWN){
						touchDown = true;
					}
					if(touchDown && action == MotionEvent.ACTION_UP){
						if(listener != null){
							touchDown = false;
							// The listener's result decides whether this layout intercepts the
							// gesture.
							return listener.closeFlyMenu();
						}
					}
				}else{
					// A touch outside the content cancels a pending down.
					touchDown = false;
				}
			}
		}
		return false;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		sidebarView.layout(l, 0, l + sidebarWidth, 0 + sidebarView.getMeasuredHeight());
		if (open) {
			// When open, the content keeps its width but starts sidebarWidth to the right.
			contentView.layout(l + sidebarWidth, 0, r + sidebarWidth, b);
		} else {
			contentView.layout(l, 0, r, b);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Sets this layout's measured size before the children are measured, because measureChild
		// uses it for the sidebar.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.measureChildren(widthMeasureSpec, heightMeasureSpec);
		sidebarWidth = sidebarView.getMeasuredWidth();
	}

	public void setListener(SidebarListener listener) {
		this.listener = listener;
	}
}
