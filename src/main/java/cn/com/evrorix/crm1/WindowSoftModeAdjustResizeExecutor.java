/*
 * Keeps the activity's root content view as tall as the visible part of the window. A global
 * layout listener reads the visible frame on each layout pass and sets the view's height when it
 * changes, so the view shrinks when the keyboard opens.
 */
package cn.com.evrorix.crm1;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

//状态栏透明(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)时adjustResize失效，
//监听布局变化，把内容高度设为窗口可见部分的高度，键盘弹出时输入框不被遮挡
public class WindowSoftModeAdjustResizeExecutor {
	private View mChildOfContent;
	/**
	 * Height last applied; it starts at 0, so the first layout pass always sets the height.
	 */
	private int usableHeightPrevious;

	public static void assistActivity(Activity activity) {
		// The listener keeps the new instance reachable, so no reference needs to be stored.
		new WindowSoftModeAdjustResizeExecutor(activity);
	}

	private WindowSoftModeAdjustResizeExecutor(Activity activity) {
		FrameLayout content = activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent();
			}
		});
	}

	private void possiblyResizeChildOfContent() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		//内容从屏幕顶部开始，可见高度即可见区域的底部
		int usableHeightNow = r.bottom;
		// Skipping unchanged heights keeps requestLayout from starting another pass every time;
		// for example, a bottom of 1000 sets 1000, and a keyboard raising it to 600 sets 600.
		if (usableHeightNow != usableHeightPrevious) {
			ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
			params.height = usableHeightNow;
			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}
	}
}
