// Stands in for Mob's SMSSDK, a text-message verification service: it sends a fresh code to each phone (a test
// reads it with getLastSentCode) and accepts only that code back. Errors carry a JSON message with a "detail".
package cn.smssdk;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2, EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1, RESULT_ERROR = 0;
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    private static final HashMap<String, String> codes = new HashMap<>();
    private static final Random random = new Random();
    private static String lastSentCode;

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    public static void getVerificationCode(String zone, String phone) {
        if (!phone.matches("\\d+")) {
            deliver(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error("Invalid phone number"));
            return;
        }
        lastSentCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        codes.put(zone + " " + phone, lastSentCode);
        deliver(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        if (code.equals(codes.get(zone + " " + phone))) {
            codes.remove(zone + " " + phone);
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, phone);
        } else {
            deliver(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("Wrong verification code"));
        }
    }

    /** The code most recently sent, as its text message shows it. */
    public static String getLastSentCode() {
        return lastSentCode;
    }

    private static Throwable error(String detail) {
        return new Throwable("{\"detail\":\"" + detail + "\"}");
    }

    /**
     * Handlers run at once on the calling thread, while SMSSDK calls afterEvent on a background
     * thread.
     */
    private static void deliver(int event, int result, Object data) {
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
