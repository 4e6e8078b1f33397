package razerdp.basepopup;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import razerdp.blur.PopupBlurOption;

/**
 * Stand-in for BasePopup 2.x's BasePopupWindow (2.x is not served here, and 3.x dropped
 * onCreateContentView). Written from the app's seven popups and their callers.
 * <p>
 * A real popup over android.widget.PopupWindow: a full-screen dimmed backdrop with the content
 * view centred on it, shown over the Activity the popup was created with. As in 2.x,
 * onCreateContentView() is called from this constructor, so it runs before the subclass
 * constructor body (its fields are still unset then), and the content exists right after
 * construction (ErrorPopup.setValue is called before showPopupWindow). No blur is drawn: an
 * enabled blur fades the backdrop in over the option's blur-in duration.
 */
public abstract class BasePopupWindow {

    private static final String TAG = "BasePopupWindow";

    private static final int BACKDROP_COLOR = 0x99000000;

    private final Context mContext;

    private final FrameLayout mBackdrop;

    private final ColorDrawable mBackdropDrawable;

    private final View mContentView;

    private final PopupWindow mPopupWindow;

    private boolean mOutSideDismiss = true;

    private PopupBlurOption mBlurOption;

    /**
     * True from showPopupWindow until dismiss; a show that waits for the window to attach checks it.
     */
    private boolean mShowRequested;

    public BasePopupWindow(Context context) {
        mContext = context;
        mBackdrop = new FrameLayout(context);
        mBackdropDrawable = new ColorDrawable(BACKDROP_COLOR);
        mBackdrop.setBackground(mBackdropDrawable);
        mBackdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the backdrop (outside the content) closes the popup unless turned off.
                if (mOutSideDismiss) {
                    dismiss();
                }
            }
        });

        mContentView = onCreateContentView();
        FrameLayout.LayoutParams params;
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        if (lp instanceof FrameLayout.LayoutParams) {
            params = (FrameLayout.LayoutParams) lp;
        } else if (lp != null) {
            params = new FrameLayout.LayoutParams(lp.width, lp.height);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (params.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
            params.gravity = Gravity.CENTER;
        }
        // Taps on the content itself must not fall through to the backdrop.
        mContentView.setClickable(true);
        mBackdrop.addView(mContentView, params);

        mPopupWindow = new PopupWindow(mBackdrop, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Builds the popup's content. Called once, from the BasePopupWindow constructor.
     */
    public abstract View onCreateContentView();

    /**
     * The animator started on the content each time the popup is shown; none by default.
     */
    protected Animator onCreateShowAnimator() {
        return null;
    }

    /**
     * Inflates a layout for onCreateContentView, with the backdrop as its parent for layout
     * params but not attached to it.
     */
    public View createPopupById(int layoutRes) {
        return LayoutInflater.from(mContext).inflate(layoutRes, mBackdrop, false);
    }

    /**
     * The view onCreateContentView returned.
     */
    public View getContentView() {
        return mContentView;
    }

    /**
     * The view the show animation moves: the content view.
     */
    public View getDisplayAnimateView() {
        return mContentView;
    }

    /**
     * With enable true the listener gets a fresh option to fill in, and the backdrop fades in over
     * its blur-in duration. With enable false the listener is not called.
     */
    public BasePopupWindow setBlurBackgroundEnable(boolean enable, OnBlurOptionInitListener listener) {
        if (enable) {
            PopupBlurOption option = new PopupBlurOption();
            if (listener != null) {
                listener.onCreateBlurOption(option);
            }
            mBlurOption = option;
        } else {
            mBlurOption = null;
        }
        return this;
    }

    /**
     * Whether a tap outside the content closes the popup (default true).
     */
    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        mOutSideDismiss = outSideDismiss;
        return this;
    }

    /**
     * Shows the popup over the Activity it was created with. Before that Activity's window is
     * attached (e.g. from onCreate), the show waits until it is.
     */
    public void showPopupWindow() {
        Activity activity = findActivity(mContext);
        if (activity == null) {
            Log.e(TAG, "showPopupWindow: the popup's context is not an Activity, nothing to show over");
            return;
        }
        if (mPopupWindow.isShowing()) {
            return;
        }
        mShowRequested = true;
        final View anchor = activity.getWindow().getDecorView();
        if (anchor.getWindowToken() != null) {
            showOver(anchor);
        } else {
            anchor.post(new Runnable() {
                @Override
                public void run() {
                    if (mShowRequested && !mPopupWindow.isShowing()) {
                        showOver(anchor);
                    }
                }
            });
        }
    }

    public void dismiss() {
        mShowRequested = false;
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private void showOver(View anchor) {
        mPopupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (mBlurOption != null) {
            ObjectAnimator fade = ObjectAnimator.ofInt(mBackdropDrawable, "alpha", 0, 255);
            fade.setDuration(mBlurOption.getBlurInDuration());
            fade.start();
        }
        Animator showAnimator = onCreateShowAnimator();
        if (showAnimator != null) {
            showAnimator.start();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Lets the caller fill in the blur option when the blurred background is enabled.
     */
    public interface OnBlurOptionInitListener {
        void onCreateBlurOption(PopupBlurOption option);
    }
}
