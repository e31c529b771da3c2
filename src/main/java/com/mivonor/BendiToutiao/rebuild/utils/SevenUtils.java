/*
 * Converts decimal numbers to and from a base-70 text form, and uses it to pack and unpack invite
 * codes made of three numbers joined by "?". encryptCode encodes the logged-in user's id, a target
 * id and a timestamp. getWakeUpAward reads such a code from the clipboard and decodes it through
 * decryptCode and changeSevenToTen. It then checks the code against the current login and server
 * time, and wakes the code's creator through SubordinateManager. Both directions share the charSet
 * table, where a digit's value is its index.
 */
package com.mivonor.BendiToutiao.rebuild.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.mivonor.BendiToutiao.LocalNewsApplication;
import com.mivonor.BendiToutiao.R;
import com.mivonor.BendiToutiao.db.DBManager;
import com.mivonor.BendiToutiao.rebuild.module.subordinate.SubordinateManager;

import java.util.Stack;

/**
 * desc 70进制工具类
 */
public class SevenUtils {

    /**
     * Repeatedly takes the remainder by 70 as the next digit and then divides, pushing digits on a
     * stack so they pop out most significant first. For "75": 75 % 70 = 5 gives '5', and 75 / 70 =
     * 1 gives '1', so the result is "15". Input "0" skips the loop and yields an empty string.
     * Non-numeric text, or a negative value whose negative remainder is no valid charSet index,
     * ends in the catch and yields null.
     */
    public static String changeTenToSeven(String tenString) {
        String result = null;
        try {
            Long tenValue = Long.parseLong(tenString);
            int target = 70;
            Stack<Character> stack = new Stack<>();
            StringBuilder sevenString = new StringBuilder(0);
            while (tenValue != 0) {
                stack.add(charSet[Long.valueOf(tenValue - (tenValue / target) * target).intValue()]);
                tenValue = tenValue / target;
            }
            while (!stack.isEmpty()) {
                sevenString.append(stack.pop());
            }
            result = sevenString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Reads digits from the last character backwards, weighting each by 70 to the power of its
     * place; "15" gives 5 * 1 + 1 * 70 = 75. An empty string gives 0, and a null argument is
     * caught and also yields 0.
     */
    public static long changeSevenToTen(String sevenString) {
        long tenValue = 0;
        try {
            char[] charArr = sevenString.toCharArray();//0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+-*/=#@&
            int iter = 0;
            for (int i = charArr.length - 1; i >= 0; i--) {
                tenValue += getPosition(charArr[i]) * Math.pow(70, iter);
                iter++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tenValue;
    }

    /**
     * The 70 digit symbols in value order: ten digits, 26 lowercase letters, 26 uppercase letters,
     * then eight punctuation marks. "?" is not among them, so it can serve as SPLIT.
     */
    private static char[] charSet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ+-*/=#@&".toCharArray();

    /**
     * Linear search for a symbol's value; a character not in charSet counts as 0 rather than
     * failing.
     */
    private static int getPosition(char c) {
        int index = 0;
        for (int i = 0, size = charSet.length; i < size; i++) {
            if (c == charSet[i]) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Separator between the three encoded fields; decryptCode splits on it.
     */
    private static String SPLIT = "?";

    //打包规则：确定userId前补位邀请人Id
    public static String encryptCode(String id, String timeStamp) {
        try {
            // Returns null unless a user is logged in and id is non-empty. The logged-in user's
            // own id goes first, and getWakeUpAward compares that field with its own user id and
            // passes it on to wakeSubordinate.
            if (DBManager.getInstance().isLogin() && StringUtils.isNotEmpty(id)) {
                return changeTenToSeven(DBManager.getInstance().getUserId()) + SPLIT + changeTenToSeven(id) + SPLIT + changeTenToSeven(timeStamp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //解包规则：返回三者转换后的十进制
    public static long[] decryptCode(String code) {
        long[] longArr = null;
        try {
            // Fields start empty, so a code with fewer than three parts leaves the rest as "",
            // which changeSevenToTen turns into 0. For example, "a?b?c" yields {10, 11, 12}.
            String[] strArr = new String[]{"", "", ""};
            int index = 0;
            char[] charArr = code.toCharArray();
            for (char c : charArr) {
                String temp = String.valueOf(c);
                if (temp.equals(SPLIT)) {
                    index++;
                } else {
                    // After a third "?" the next ordinary character stops the scan, so anything
                    // past the third field is ignored.
                    if (index < 3) {
                        strArr[index] += temp;
                    } else {
                        break;
                    }
                }
            }
            // The array is assigned only after the scan, so a null code throws before this point
            // and the method returns null.
            longArr = new long[3];
            longArr[0] = changeSevenToTen(strArr[0]);
            longArr[1] = changeSevenToTen(strArr[1]);
            longArr[2] = changeSevenToTen(strArr[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return longArr;
    }

    /**
     * Synchronized so two calls cannot both act on the same clipboard content before it is
     * overwritten.
     */
    public static synchronized void getWakeUpAward() {
        //获取剪切板并解码

        try {
            ClipboardManager cm = (ClipboardManager) LocalNewsApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = cm.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            String clipStr = item.getText().toString();
            // Keeps only the text after the last space, so a code pasted at the end of a longer
            // message is still found.
            clipStr = clipStr.substring(clipStr.trim().lastIndexOf(" ") + 1);
            long[] longArr = decryptCode(clipStr);
            // A zero field means a part was missing or empty. This includes text such as the "OK"
            // written back below, which has no separator. In that case nothing happens and the
            // clipboard is left as it is.
            if (longArr == null || longArr.length != 3 || longArr[0] == 0 || longArr[1] == 0 || longArr[2] == 0) {
                return;
            }
            //判断是否登陆
            if (DBManager.getInstance().isLogin()) {
                String userId = String.valueOf(longArr[1]);
                // Server time is estimated from the local clock plus the stored offset. It is in
                // milliseconds, while the code's third field is compared in seconds below.
                long serveTime = System.currentTimeMillis() + DBManager.getInstance().getTimeDiff();
                String myId = DBManager.getInstance().getUserId();
                //判断是否是本人码
                if (String.valueOf(longArr[0]).equals(myId)) {
                    return;
                }
                //判断是否是本人userId
                if (!userId.equals(myId)) {
                    ToastUtils.showToast(R.string.wake_not_your_code);
                    // Overwriting the clipboard with "OK" makes the next call decode a zero field
                    // and stop, so the same code is not handled twice.
                    ClipData data = ClipData.newPlainText("bdtt", "OK");
                    cm.setPrimaryClip(data);
                    return;
                }
                //判断是否已过期
                if (longArr[2] < serveTime / 1000) {
                    ToastUtils.showToast(R.string.wake_out_date);
                    ClipData data = ClipData.newPlainText("bdtt", "OK");
                    cm.setPrimaryClip(data);
                    return;
                }
                // Only a code that passed every check reaches this call; the clipboard is then
                // overwritten below.
                SubordinateManager.wakeSubordinate(String.valueOf(longArr[0]));
            } else {
                // Without a login the code is still consumed, because the clipboard is overwritten
                // just after.
                ToastUtils.showToast(R.string.wake_needs_login);
            }
            ClipData data = ClipData.newPlainText("bdtt", "OK");
            cm.setPrimaryClip(data);
        } catch (Throwable e) {
            // Catching Throwable also covers an empty clipboard, where getPrimaryClip or getText
            // returns null.
            e.printStackTrace();
        }
    }
}
