package razerdp.blur;

/**
 * Stand-in for BasePopup 2.x's blur settings (the library is not served here). Written from the
 * callers, which set the fade-in time and the blur radius from
 * BasePopupWindow.OnBlurOptionInitListener. BasePopupWindow fades its backdrop in over the
 * duration; the radius is kept but nothing is blurred, as the stand-in draws no blur.
 */
public class PopupBlurOption {

    private long blurInDuration = 300;

    private float blurRadius = 10;

    public PopupBlurOption setBlurInDuration(long duration) {
        this.blurInDuration = duration;
        return this;
    }

    public PopupBlurOption setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }

    public long getBlurInDuration() {
        return blurInDuration;
    }
}
