/*
 * Draws the current frame of a plist-described sprite sheet by copying a source rectangle of one
 * texture into a destination rectangle on the GL canvas. Constructors either take an explicit
 * bitmap path, or take none. With no path, draw uses the sheet's own bmpPath, scales the sheet to
 * the canvas width and places it vertically by gravity and maxBottom. The chained setters pass
 * loop, count, callback and registration settings to the sheet or the base drawer. draw reads the
 * sheet's current offsets, sizes, rotation flag and translation, which change only when
 * updateSpriteFrame advances the sheet once every mFrequency calls.
 */
package com.alrovo.lib_animation.flashsupport.drawer;

import android.graphics.Paint;
import android.graphics.Rect;

import com.alrovo.lib_animation.flashsupport.ICanvasGL;
import com.alrovo.lib_animation.flashsupport.callback.AnimCallBack;
import com.alrovo.lib_animation.flashsupport.entity.PlistFrameInfo;
import com.alrovo.lib_animation.flashsupport.spritesheet.PlistSpriteSheet;

import java.util.ArrayList;

public class PlistSpriteSheetDrawer extends BaseDrawer {

	/**
	 * Vertical alignment choices, used by draw only when no bitmap path was given; any other value
	 * keeps the sheet's own currentTransY.
	 */
	public static int CANVAS_GRAVITY_TOP = 0;
	public static int CANVAS_GRAVITY_CENTER = 1;
	public static int CANVAS_GRAVITY_BOTTOM = 2;

	private String mBitmapPath;
	private PlistSpriteSheet mSpriteSheet;

	private final Rect mBitmapRect;
	private final Rect mBounds;

	private float mBitmapDpWidth;
	private float mBitmapDpHeight;

	private int mDrawingNum = 1;
	private int mFrequency = 1;

	private int mCanvasGravity = CANVAS_GRAVITY_BOTTOM;

	/**
	 * At the default of -1, maxBottom times a positive scale never exceeds the canvas height, so
	 * the clamp in draw stays off unless a constructor sets this value.
	 */
	private float maxBottom = -1;

	public PlistSpriteSheetDrawer(float maxBottom, float realWidth, float realHeight,
			ArrayList<PlistFrameInfo> frameInfos) {
		// Passing no bitmapPath makes draw use bmpPath and fit the sprite to the canvas width.
		this(null, new PlistSpriteSheet(realWidth, realHeight, frameInfos));
		 this.maxBottom = maxBottom;
	}

	/**
	 * Same as the constructor above, but also sets the gravity that the other maxBottom
	 * constructor leaves at bottom.
	 */
	public PlistSpriteSheetDrawer(float maxBottom, float realWidth, float realHeight,
			int gravity, ArrayList<PlistFrameInfo> frameInfos) {
		this(null, new PlistSpriteSheet(realWidth, realHeight, frameInfos));
		this.maxBottom = maxBottom;
		 this.mCanvasGravity = gravity;

	}

	public PlistSpriteSheetDrawer(String bitmapPath, float realWidth, float realHeight,
			ArrayList<PlistFrameInfo> frameInfos) {
		this(bitmapPath, new PlistSpriteSheet(realWidth, realHeight, frameInfos));
	}

	public PlistSpriteSheetDrawer(String bitmapPath, PlistSpriteSheet spriteSheet) {

		super(new Paint());

		mBitmapPath = bitmapPath;

		mSpriteSheet = spriteSheet;

		mBitmapRect = new Rect();
		mBounds = new Rect();

	}

	public PlistSpriteSheetDrawer spriteLoop(boolean loop) {
		mSpriteSheet.spriteLoop = loop;

		return this;
	}

	/**
	 * 帧播放的频率，1标识正常播放，2表示每两帧播放一个
	 */
	public PlistSpriteSheetDrawer frequency(int frequency) {
		mFrequency = frequency;
		return this;
	}

	/**
	 * 精灵循环的次数
	 */
	public PlistSpriteSheetDrawer spriteLoopNum(int loopNum) {
		mSpriteSheet.spriteLoopNum = loopNum;

		return this;
	}

	/**
	 * 精灵循环结束的回调
	 */
	public PlistSpriteSheetDrawer spriteAnimationEndCallBack(AnimCallBack callBack) {
		mSpriteSheet.setSpriteSheetFinishCallback(callBack);

		return this;
	}

	public PlistSpriteSheetDrawer scaleRegistration(float regX, float regY) {
		setScaleRegistration(regX, regY);

		return this;
	}

	public PlistSpriteSheetDrawer rotateRegistration(float regX, float regY) {
		setRotateRegistration(regX, regY);
		return this;
	}

	public void spritePause(boolean flag) {
		mSpriteSheet.setSpritePause(flag);
	}

	public boolean isSpritePause() {
		return mSpriteSheet.isSpritePause();
	}

	@Override
	protected void draw(ICanvasGL canvas, float left, float top, int alpha) {

		// Without either texture source there is nothing to copy from.
		if (mBitmapPath == null && mSpriteSheet.bmpPath == null)
			return;

		mPaint.setAlpha(alpha);

		// The source region is the current frame's cell in the texture; for example, dx 64, dy 0
		// and a 32x48 frame give (64, 0, 96, 48).
		mBitmapRect.set((int) mSpriteSheet.dx, (int) mSpriteSheet.dy,
				(int) (mSpriteSheet.dx + mSpriteSheet.currentFrameWidth),
				(int) (mSpriteSheet.dy + mSpriteSheet.currentFrameHeight));

		float currentTransY = mSpriteSheet.currentTransY;

		// 没有外部图片时，按画布宽度缩放，并根据画布高度和对齐方式计算纵向位移
		if (mBitmapPath == null) {
			// For example, with canvas width 1080 and realWidth 540 the scale is 2, so realHeight
			// 400 fills 800 pixels; on a 1920-high canvas, bottom gravity gives 1120 and centre
			// gravity gives 560.
			mSpriteSheet.scale = canvas.getWidth() / mSpriteSheet.realWidth;
			float realHeight = mSpriteSheet.scale * mSpriteSheet.realHeight;
			if (mCanvasGravity == CANVAS_GRAVITY_TOP) {
				currentTransY = 0;
			} else if (mCanvasGravity == CANVAS_GRAVITY_CENTER) {
				currentTransY = (canvas.getHeight() - realHeight) / 2f;
			} else if (mCanvasGravity == CANVAS_GRAVITY_BOTTOM) {
				currentTransY = canvas.getHeight() - realHeight;
			}
			// If the scaled maxBottom is past the canvas bottom, the sheet is moved up until it
			// lands on the edge; for example, maxBottom 1000 at scale 2 gives 2000 > 1920, so the
			// translation becomes -80.
			if(maxBottom*mSpriteSheet.scale>canvas.getHeight()){
				currentTransY = canvas.getHeight()-maxBottom*mSpriteSheet.scale;
			}
		}

		if (mSpriteSheet.currentRotate) {

			// 如果 图片的宽大于高，那么就传进来的图片是旋转了的，在画的时候需要纠正
			if (mSpriteSheet.realWidth > mSpriteSheet.realHeight) {
				
				canvas.rotate(-90,
						mSpriteSheet.scale * mSpriteSheet.realWidth
								/ 2,
								mSpriteSheet.scale * mSpriteSheet.realWidth
								/ 2);
				
				
				
				mBounds.set(
						(int) (left + (mSpriteSheet.realWidth
								- (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth))
								* mSpriteSheet.scale),
								(int) (top + mSpriteSheet.currentOffX * mSpriteSheet.scale),
								(int) (left
										+ (mSpriteSheet.realWidth - (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth))
										* mSpriteSheet.scale + mSpriteSheet.currentFrameWidth
										* mSpriteSheet.scale),
										(int) (top
												+ mSpriteSheet.currentOffX
												* mSpriteSheet.scale + mSpriteSheet.currentFrameHeight
												* mSpriteSheet.scale));
				
				
				
			} else {
				canvas.rotate(-90,
						mSpriteSheet.scale * mSpriteSheet.realHeight
								/ 2,
						mSpriteSheet.scale * mSpriteSheet.realHeight
								/ 2);

				mBounds.set(
						(int) (left + (mSpriteSheet.realHeight
								- (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth))
								* mSpriteSheet.scale),
								(int) (top + mSpriteSheet.currentOffX * mSpriteSheet.scale),
								(int) (left
										+ (mSpriteSheet.realHeight - (mSpriteSheet.currentOffY + mSpriteSheet.currentFrameWidth))
										* mSpriteSheet.scale + mSpriteSheet.currentFrameWidth
										* mSpriteSheet.scale),
										(int) (top
												+ mSpriteSheet.currentOffX
												* mSpriteSheet.scale + mSpriteSheet.currentFrameHeight
												* mSpriteSheet.scale));
			}

			// In the rotated space the axes swap, so the vertical shift is applied negated along x
			// and the horizontal shift along y.
			canvas.translate(-currentTransY,
					mSpriteSheet.currentTransX);

		} else {

			// The destination is the sheet translation plus the scaled frame offset, sized by the
			// scaled frame; for example, left 0, currentTransX 0, currentOffX 10, scale 2 and a
			// width of 32 span x 20 to 84.
			mBounds.set((int) (left + mSpriteSheet.currentTransX
					+ mSpriteSheet.currentOffX * mSpriteSheet.scale),
					(int) (top + currentTransY + mSpriteSheet.currentOffY
							* mSpriteSheet.scale),
					(int) (left
							+ mSpriteSheet.currentTransX
							+ mSpriteSheet.currentOffX
							* mSpriteSheet.scale + mSpriteSheet.currentFrameWidth
							* mSpriteSheet.scale),
							(int) (top
									+ currentTransY
									+ mSpriteSheet.currentOffY
									* mSpriteSheet.scale + mSpriteSheet.currentFrameHeight
									* mSpriteSheet.scale));
		}
		// An explicit bitmap path takes precedence over the sheet's own path.
		if (mBitmapPath != null) {
			canvas.drawBitmap(mBitmapPath, mBitmapRect, mBounds);
		} else if (mSpriteSheet.bmpPath != null) {
			canvas.drawBitmap(mSpriteSheet.bmpPath, mBitmapRect, mBounds);
		}
	}

	@Override
	public synchronized void updateSpriteFrame(double second) {
		// With mFrequency 2, every second call advances the sheet; because the counter starts at 1
		// and only grows, a frequency below 1 never matches.
		if (mDrawingNum != mFrequency) {
			mDrawingNum++;
			return;
		}
		mDrawingNum = 1;
		mSpriteSheet.updateFrame(second);
	}
}
