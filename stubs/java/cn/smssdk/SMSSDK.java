// Stand-in for SMSSDK (SMS sign-in): no SMS is sent; a code request completes on a worker thread for every registered handler.
package cn.smssdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int RESULT_COMPLETE = -1;

    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();

    public static void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static void unregisterAllEventHandler() {
        handlers.clear();
    }

    /** Requests a code for the phone; handlers hear (EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone). */
    public static void getVerificationCode(String country, final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, phone);
                }
            }
        }).start();
    }
}
