// Stand-in for the device camera's barcode scanner: a device can't be had here. A screen opens it
// with a callback; a run hands it the code the camera would read with scan().
package scanner;

public final class CameraScanner {
    public interface Callback {
        void onCode(String code);
    }

    private static Callback active;

    private CameraScanner() {
    }

    public static void open(Callback callback) {
        active = callback;
    }

    public static void close(Callback callback) {
        if (active == callback) active = null;
    }

    /** Hands [code] to the open scanner, as the camera reading it; false when no scanner is open. */
    public static boolean scan(String code) {
        Callback callback = active;
        if (callback == null) return false;
        callback.onCode(code);
        return true;
    }
}
