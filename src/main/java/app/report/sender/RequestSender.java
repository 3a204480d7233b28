/*
 * Sends a string payload through the SendService singleton under fixed tag values. On success it
 * replays the same arguments, including the same timestamp, to every ReportListener in the shared
 * static list.
 */
package app.report.sender;

import com.alibaba.motu.tbrest.SendService;

import java.util.ArrayList;
import java.util.List;

import callback.ReportListener;

public class RequestSender {

    public static List<ReportListener> listeners;
    public static byte state;

    static {
        long i = System.currentTimeMillis();
        listeners = new ArrayList<ReportListener>();
        state = 1;
    }

    public static boolean send(String payload) {
        // state 0 blocks sending and 1 (the initial value) sends; any other value also returns
        // false without sending.
        if (state == 0) {
            return false;
        }
        if (state == 1) {
            Long time = System.currentTimeMillis();
            Boolean ret = SendService.getInstance().sendRequest(null, time, "ALIHA",
                    Integer.valueOf(61004), "telescope", payload, null, null);
            // Listeners are notified only after sendRequest reports success, in list order.
            if (ret) {
                for (ReportListener lst : listeners) {
                    lst.onListener(time, "ALIHA", Integer.valueOf(61004), "telescope", payload, null, null);
                }
            }
            return ret;
        }
        return false;
    }
}
