package me.jessyan.progressmanager.body;

/**
 * Stand-in for ProgressManager's ProgressInfo (the library is not served here). Written from the
 * callers: BaseActivity.downloadApk reads getPercent(), getSpeed() and isFinish(); the download
 * code builds one per progress report from the bytes read so far.
 */
public class ProgressInfo {

    private final long currentBytes;

    private final long contentLength;

    private final long speed;

    private final boolean finish;

    /**
     * @param currentBytes  bytes transferred so far
     * @param contentLength total bytes, or -1 when the length is unknown
     * @param speed         bytes per second since the previous report
     * @param finish        true once the whole body has been transferred
     */
    public ProgressInfo(long currentBytes, long contentLength, long speed, boolean finish) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.speed = speed;
        this.finish = finish;
    }

    /**
     * Percent done, 0..100. With an unknown length it is 100 once finished and 0 before.
     */
    public int getPercent() {
        if (contentLength <= 0) {
            return finish ? 100 : 0;
        }
        return (int) (currentBytes * 100 / contentLength);
    }

    public long getSpeed() {
        return speed;
    }

    public boolean isFinish() {
        return finish;
    }
}
