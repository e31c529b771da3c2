// Stand-in for the MobTech SMSSDK (only on Mob's own repository): only the members this app calls.
// The SMS service is never reachable here: no code is sent and no code is accepted. Each request
// answers every registered EventHandler at once, on the caller's thread, with afterEvent(event,
// RESULT_ERROR, UnknownHostException), as when the service's host cannot be reached.
package cn.smssdk;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> sHandlers = new ArrayList<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static synchronized void unregisterAllEventHandler() {
        sHandlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        notReachable(EVENT_GET_VERIFICATION_CODE);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        notReachable(EVENT_SUBMIT_VERIFICATION_CODE);
    }

    private static void notReachable(int event) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(sHandlers);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, RESULT_ERROR, new UnknownHostException("SMS service is not reachable"));
        }
    }
}
