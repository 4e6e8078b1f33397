package com.clj.fastble.sim;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the monitoring unit the maintenance tab talks to over BLE: a plain simulated device
 * behind the FastBle stand-in (BleManager), not part of FastBle. It advertises as {@link #NAME},
 * offers service FFE0 with characteristic FFE1 (write and notify), and speaks the unit's text
 * protocol as the app's frames show it: commands "$Xnn...&" + CRLF come in, and every reply goes
 * out as one GBK notification ending "&" + CRLF.
 * <ul>
 * <li>After notify is on and the MTU exchanged, it sends its identity "UW" + 18 characters + CRLF
 * once per connection.</li>
 * <li>$R01..$R08 answer from the parameters it holds; $W01..$W08 and $W13 are acknowledged with
 * status 0 (2 when the payload has the wrong length) and stored, so a later read returns what was
 * uploaded.</li>
 * <li>$R10NN temperatures, $R11NN frequency points, $R12/$W12 centre frequency, $W10 init (back to
 * the start values, as extension 1), $W11 point reset, $W05 sensor code, $D01/$D03 streams (one frame a second
 * until the stop command), $D02 save and $FF serial update.</li>
 * </ul>
 * Start values and readings are the fixed data below. Widths are GBK bytes, so a Chinese character
 * counts 2.
 */
public class SimulatedUnit {

    public static final String NAME = "UW-PM4";

    public static final String MAC = "A4:C1:38:5E:00:01";

    public static final String SERVICE_UUID = "0000FFE0-0000-1000-8000-00805F9B34FB";

    public static final String CHARACTERISTIC_UUID = "0000FFE1-0000-1000-8000-00805F9B34FB";

    private static final Charset GBK = Charset.forName("GBK");

    private static final long REPLY_DELAY = 30;

    private static final long IDENTITY_DELAY = 200;

    private static final long STREAM_INTERVAL = 1000;

    /** "UW", 8 digits, type digit 4 at index 10, 0, then the 8-digit serial. */
    private static final String START_ID = "UW01234567" + "40" + "12345678";

    /** Readings: per unit the A, B and C temperatures, 5 characters each. */
    private static final String[] TEMPS = {
            "025.3026.1024.8",
            "031.0065.2030.4",
            "022.0022.5023.1",
            "027.7028.0026.9"
    };

    /** Temperature of a unit with no reading. */
    private static final String NO_TEMPS = "000.0000.0000.0";

    /** Frequency points of A, B and C, 6 characters each. */
    private static final String START_POINTS = "915250916500917750";

    /** Antenna signal stream: point and signal of A, B and C. */
    private static final String SIGNAL = "915250" + "55" + "916500" + "58" + "917750" + "62";

    /** Antenna temperature stream: A, B and C. */
    private static final String ANTENNA_TEMPS = "025.3026.1024.8";

    private static final SimulatedUnit INSTANCE = new SimulatedUnit();

    /**
     * How the unit's notifications reach the phone while a link is up.
     */
    public interface Radio {
        void notify(byte[] value);
    }

    private String mId = START_ID;

    /** $R01/$W01: runtime, cycle, collect count, protocol, collector, units NN, zigbee ZZZ, channel II. */
    private String mBasic;

    /** $R02/$W02: station name (50), total (2), used (2). */
    private String mStation;

    /** $R03/$W03 after NN: model (14), number (14), max temp (3), enable, show local, no (2). */
    private final Map<Integer, String> mUnits = new HashMap<>();

    /** $R04/$W04 after NN: sensor codes A, B and C, 5 each. */
    private final Map<Integer, String> mCodes = new HashMap<>();

    /** $R06/$W06: flag, server IP (12), port (5), client IP (12). */
    private String mEthernet;

    /** $R07/$W07: flag, cloud IP (12), port (5). */
    private String mCellular;

    /** $R08/$W08: flag, baud, data length, parity, stop bits, address (2). */
    private String mRs485;

    /** $R12/$W12: centre frequency (3) and 9 filler characters. */
    private String mCentre;

    /** $R11 points per unit. */
    private final Map<Integer, String> mPoints = new HashMap<>();

    /** Last $W13 record: time yyMMddHHmm and user id (10). */
    private String mLog = "";

    private boolean mAnswering = true;

    private Radio mRadio;

    private Handler mHandler;

    private boolean mIdentitySent;

    private final ByteArrayOutputStream mInput = new ByteArrayOutputStream();

    private final Runnable mSignalStream = new Runnable() {
        @Override
        public void run() {
            reply("$D01" + SIGNAL);
            mHandler.postDelayed(this, STREAM_INTERVAL);
        }
    };

    private final Runnable mTempStream = new Runnable() {
        @Override
        public void run() {
            reply("$D03" + ANTENNA_TEMPS);
            mHandler.postDelayed(this, STREAM_INTERVAL);
        }
    };

    private SimulatedUnit() {
        initialise();
    }

    public static SimulatedUnit get() {
        return INSTANCE;
    }

    /**
     * The unit's init ($W10): every parameter back to its start value. The identity is kept.
     */
    public void initialise() {
        mBasic = "0" + "1" + "0" + "0" + "0" + "04" + "001" + "11";
        mStation = pad("一号配电房", 50) + "04" + "02";
        mUnits.clear();
        mUnits.put(1, pad("KYN28-12", 14) + pad("A001", 14) + "070" + "1" + "1" + "01");
        mUnits.put(2, pad("KYN28-12", 14) + pad("A002", 14) + "060" + "1" + "0" + "02");
        mUnits.put(3, pad("XGN15", 14) + pad("B001", 14) + "065" + "0" + "0" + "03");
        mUnits.put(4, pad("XGN15", 14) + pad("B002", 14) + "065" + "0" + "0" + "04");
        mCodes.clear();
        mCodes.put(1, "1001A1001B1001C");
        mCodes.put(2, "1002A1002B1002C");
        mEthernet = "1" + "192168001100" + "08080" + "192168001101";
        mCellular = "1" + "010000000002" + "06001";
        mRs485 = "1" + "0" + "1" + "0" + "0" + "01";
        mCentre = "915" + "000000000";
        mPoints.clear();
        for (int i = 1; i <= 4; i++) {
            mPoints.put(i, START_POINTS);
        }
        mLog = "";
    }

    /**
     * Whether the unit answers commands. Off, it takes writes and says nothing, as a hung unit does.
     */
    public void setAnswering(boolean answering) {
        mAnswering = answering;
    }

    /** A phone connected; notifications go out through radio. */
    public void onConnected(Radio radio) {
        mRadio = radio;
        mHandler = new Handler(Looper.getMainLooper());
        mIdentitySent = false;
        mInput.reset();
    }

    /** The phone set the MTU: the unit sends its identity, once per connection. */
    public void onMtuChanged(int mtu) {
        if (mIdentitySent || mHandler == null) {
            return;
        }
        mIdentitySent = true;
        final Radio radio = mRadio;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (radio == mRadio) {
                    radio.notify((mId + "\r\n").getBytes(GBK));
                }
            }
        }, IDENTITY_DELAY);
    }

    /** The link dropped: streams stop and pending replies are dropped. */
    public void onDisconnected() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mRadio = null;
        mHandler = null;
        mInput.reset();
    }

    /**
     * One written packet. Packets are joined until CRLF; each complete command is answered.
     */
    public void receive(byte[] packet) {
        if (mRadio == null) {
            return;
        }
        mInput.write(packet, 0, packet.length);
        byte[] buf = mInput.toByteArray();
        int start = 0;
        for (int i = 0; i + 1 < buf.length; i++) {
            if (buf[i] == '\r' && buf[i + 1] == '\n') {
                byte[] frame = new byte[i - start];
                System.arraycopy(buf, start, frame, 0, frame.length);
                handle(new String(frame, GBK));
                start = i + 2;
                i++;
            }
        }
        mInput.reset();
        mInput.write(buf, start, buf.length - start);
    }

    private void handle(String cmd) {
        if (!mAnswering || !cmd.startsWith("$") || !cmd.endsWith("&") || cmd.length() < 4) {
            return;
        }
        if (cmd.startsWith("$FF")) {
            String id = cmd.substring(3, cmd.length() - 1);
            if (id.length() == 20 && id.startsWith(mId.substring(0, 12)) && id.substring(12).matches("\\d{8}")) {
                mId = id;
                reply("$FF0");
            } else {
                reply("$FF2");
            }
            return;
        }
        String head = cmd.substring(0, 4);
        String body = cmd.substring(4, cmd.length() - 1);
        int width = width(body);
        int nn = body.length() >= 2 && body.substring(0, 2).matches("\\d\\d") ? Integer.parseInt(body.substring(0, 2)) : 0;
        String nnText = body.length() >= 2 ? body.substring(0, 2) : "";
        switch (head) {
            case "$R01":
                reply("$R01" + mBasic);
                break;
            case "$R02":
                reply("$R02" + mStation);
                break;
            case "$R03":
                reply("$R03" + nnText + unit(nn));
                break;
            case "$R04":
                reply("$R04" + nnText + codes(nn));
                break;
            case "$R06":
                reply("$R06" + mEthernet);
                break;
            case "$R07":
                reply("$R07" + mCellular);
                break;
            case "$R08":
                reply("$R08" + mRs485);
                break;
            case "$R10":
                reply("$R10" + nnText + (nn >= 1 && nn <= TEMPS.length ? TEMPS[nn - 1] : NO_TEMPS));
                break;
            case "$R11": {
                String c = codes(nn);
                String p = mPoints.containsKey(nn) ? mPoints.get(nn) : "000000000000000000";
                reply("$R11" + nnText + c.substring(0, 5) + p.substring(0, 6) + c.substring(5, 10) + p.substring(6, 12)
                        + c.substring(10, 15) + p.substring(12, 18));
                break;
            }
            case "$R12":
                reply("$R12" + mCentre);
                break;
            case "$W01":
                if (width == 12) {
                    mBasic = body;
                }
                reply("$W01" + status(width == 12));
                break;
            case "$W02":
                if (width == 54) {
                    mStation = body;
                }
                reply("$W02" + status(width == 54));
                break;
            case "$W03":
                if (width == 37 && nn > 0) {
                    mUnits.put(nn, body.substring(2));
                }
                reply("$W03" + nnText + status(width == 37 && nn > 0));
                break;
            case "$W04":
                if (width == 17 && nn > 0) {
                    mCodes.put(nn, body.substring(2));
                }
                reply("$W04" + nnText + status(width == 17 && nn > 0));
                break;
            case "$W05": {
                boolean ok = width == 8 && nn > 0 && "ABC".indexOf(body.charAt(2)) >= 0;
                if (ok) {
                    int slot = "ABC".indexOf(body.charAt(2)) * 5;
                    String c = codes(nn);
                    mCodes.put(nn, c.substring(0, slot) + body.substring(3) + c.substring(slot + 5));
                }
                reply("$W05" + status(ok));
                break;
            }
            case "$W06":
                if (width == 30) {
                    mEthernet = body;
                }
                reply("$W06" + status(width == 30));
                break;
            case "$W07":
                if (width == 18) {
                    mCellular = body;
                }
                reply("$W07" + status(width == 18));
                break;
            case "$W08":
                if (width == 7) {
                    mRs485 = body;
                }
                reply("$W08" + status(width == 7));
                break;
            case "$W10":
                initialise();
                // An initialised unit reports itself as extension 1, the runtime the app assumes
                // before its first read (DebugFragment.previousRuntime starts at 1)
                mBasic = "1" + mBasic.substring(1);
                reply("$W100");
                break;
            case "$W11":
                for (Integer key : mPoints.keySet()) {
                    mPoints.put(key, "000000000000000000");
                }
                reply("$W110");
                break;
            case "$W12":
                if (width == 12) {
                    mCentre = body;
                }
                reply("$W12" + status(width == 12));
                break;
            case "$W13":
                if (width == 20) {
                    mLog = body;
                }
                reply("$W13" + status(width == 20));
                break;
            case "$D01":
                mHandler.removeCallbacks(mSignalStream);
                reply("$D010");
                if (body.startsWith("1")) {
                    mHandler.postDelayed(mSignalStream, STREAM_INTERVAL);
                }
                break;
            case "$D02":
                reply("$D020");
                break;
            case "$D03":
                mHandler.removeCallbacks(mTempStream);
                reply("$D030");
                if (body.startsWith("1")) {
                    mHandler.postDelayed(mTempStream, STREAM_INTERVAL);
                }
                break;
            default:
                break;
        }
    }

    private String unit(int nn) {
        String u = mUnits.get(nn);
        return u != null ? u : pad("", 14) + pad("", 14) + "000" + "0" + "0" + "00";
    }

    private String codes(int nn) {
        String c = mCodes.get(nn);
        return c != null ? c : "0000A0000B0000C";
    }

    private static String status(boolean ok) {
        return ok ? "0" : "2";
    }

    /** Sends text + "&" + CRLF as one notification, shortly after the command's write completed. */
    private void reply(String text) {
        final Radio radio = mRadio;
        final byte[] value = (text + "&\r\n").getBytes(GBK);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (radio == mRadio && mAnswering) {
                    radio.notify(value);
                }
            }
        }, REPLY_DELAY);
    }

    private static int width(String text) {
        return text.getBytes(GBK).length;
    }

    /** Text right-padded with spaces to width GBK bytes. */
    private static String pad(String text, int width) {
        StringBuilder sb = new StringBuilder(text);
        for (int i = width(text); i < width; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }
}
