// Stand-in for the am.util.printer library (ESC/POS receipt printing): runs a print job off the main thread (asks the data maker for its bytes, connects to the device, writes them) and reports states and the result on the main thread.
package am.util.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class PrintExecutor {

    /**
     * Results: 0 printed; -1 no device; -2 Bluetooth missing or off; -3 socket not created;
     * -4 connection failed; -5 writing failed; -6 nothing to print; -100 any other failure.
     */
    public interface OnPrintResultListener {
        void onResult(int errorCode);
    }

    private final int mType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Object mLock = new Object();
    private BluetoothDevice mDevice;
    private PrintSocketHolder.OnStateChangedListener mStateListener;
    private OnPrintResultListener mResultListener;

    /** type is handed to the data maker: 58 or 80 (mm). */
    public PrintExecutor(BluetoothDevice device, int type) {
        mDevice = device;
        mType = type;
    }

    public void setDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public void setOnStateChangedListener(PrintSocketHolder.OnStateChangedListener listener) {
        mStateListener = listener;
    }

    public void setOnPrintResultListener(OnPrintResultListener listener) {
        mResultListener = listener;
    }

    /** Jobs of one executor run one after another. */
    public void doPrinterRequestAsync(final PrintDataMaker maker) {
        final BluetoothDevice device = mDevice;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result;
                synchronized (mLock) {
                    try {
                        result = print(device, maker);
                    } catch (Throwable e) {
                        result = -100;
                    }
                }
                final int code = result;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mResultListener != null) {
                            mResultListener.onResult(code);
                        }
                    }
                });
            }
        }, "print").start();
    }

    private int print(BluetoothDevice device, PrintDataMaker maker) {
        if (device == null) {
            return -1;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return -2;
        }
        List<byte[]> data = maker == null ? null : maker.getPrintData(mType);
        if (data == null || data.isEmpty()) {
            return -6;
        }
        try {
            // A running device search slows the connection down.
            adapter.cancelDiscovery();
        } catch (SecurityException ignored) {
        }
        PrintSocketHolder holder = new PrintSocketHolder(device);
        postState(PrintSocketHolder.STATE_CONNECTING);
        try {
            try {
                holder.create();
            } catch (Exception e) {
                return -3;
            }
            try {
                holder.connect();
            } catch (Exception e) {
                return -4;
            }
            postState(PrintSocketHolder.STATE_CONNECTED);
            postState(PrintSocketHolder.STATE_SENDING);
            try {
                for (byte[] chunk : data) {
                    holder.send(chunk);
                }
            } catch (Exception e) {
                return -5;
            }
            postState(PrintSocketHolder.STATE_SENT);
            return 0;
        } finally {
            holder.close();
            postState(PrintSocketHolder.STATE_CLOSED);
        }
    }

    private void postState(final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStateListener != null) {
                    mStateListener.onStateChanged(state);
                }
            }
        });
    }
}
