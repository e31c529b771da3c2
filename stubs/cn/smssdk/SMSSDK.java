// Stand-in for the MobTech SMSSDK (only on Mob's own repository): only the members this app calls.
// No SMS can be sent here (no network): as account/sendMsg of the server stand-in does,
// getVerificationCode makes a code for the phone, keeps it in codes and prints it to the log, and
// submitVerificationCode accepts that code once and refuses any other; the app's server (its stand-in
// in stubs/server) then takes the phone as verified, as it does after its own account/auth. Each request answers every
// registered EventHandler at once, on the caller's thread: afterEvent(event, RESULT_COMPLETE, null),
// or for a refused code afterEvent(event, RESULT_ERROR, Throwable) whose message is the service's
// JSON {"status":468,"detail":...}.
package cn.smssdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
    public static final int RESULT_COMPLETE = -1;
    private static final int RESULT_ERROR = 0;

    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final List<EventHandler> sHandlers = new ArrayList<>();
    private static final Random sRandom = new Random();

    /**
     * The last code sent by phone (tests read it, as AccountApi.codes of the server stand-in).
     */
    public static final Map<String, String> codes = new HashMap<>();

    public static synchronized void registerEventHandler(EventHandler handler) {
        if (handler != null && !sHandlers.contains(handler)) {
            sHandlers.add(handler);
        }
    }

    public static synchronized void unregisterAllEventHandler() {
        sHandlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.format("%04d", sRandom.nextInt(10000));
        codes.put(phone, code);
        System.out.println("SMSSDK: code " + code + " for +" + country + " " + phone);
        answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (code != null && code.equals(codes.get(phone))) {
            codes.remove(phone);
            server.AccountApi.latest().verifiedPhones.add(phone);
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
        }
    }

    private static void answer(int event, int result, Object data) {
        List<EventHandler> handlers;
        synchronized (SMSSDK.class) {
            handlers = new ArrayList<>(sHandlers);
        }
        for (EventHandler handler : handlers) {
            handler.afterEvent(event, result, data);
        }
    }
}
