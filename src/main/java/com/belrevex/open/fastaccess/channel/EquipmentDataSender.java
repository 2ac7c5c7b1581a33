/*
 * Each event is built from a copy of BI_MAP, then the caller's fields, then the fixed keys metric,
 * msg, the BI_* ids, ip and extra, so the fixed keys win over entries of the same name. The
 * request runs on its own daemon thread with a single attempt.
 */
package com.belrevex.open.fastaccess.channel;

import com.alibaba.fastjson.JSON;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.channel.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 自己的 BI 事件：HL_BI_SWITCH 打开时在后台线程 POST 到 ChannelInfo.BI_URL，失败只记日志
 */
public class EquipmentDataSender {

    public static void send(UserExtDataKeys.Action action) {
        send(action, "");
    }

    public static void send(UserExtDataKeys.Action action, String extra) {
        post(action.name(), extra, null);
    }

    /** 游戏自定义 ACTION，带上 map 的全部字段 */
    public static void send(Map<String, String> userExtData) {
        // metric comes from the map's ACTION entry, null if absent, and msg is "".
        post(userExtData.get("ACTION"), "", userExtData);
    }

    private static void post(final String metric, String extra, Map<String, String> data) {
        if (!ChannelInfo.HL_BI_SWITCH) {
            LogUtil.bi("BI off, not sent: " + metric + " " + extra);
            return;
        }
        // 在调用线程复制，避免与其它线程的修改冲突
        final Map<String, String> params = new HashMap<String, String>(ChannelInfo.BI_MAP);
        if (data != null) {
            params.putAll(data);
        }
        params.put("metric", metric);
        params.put("msg", extra);
        params.put("gameId", ChannelInfo.BI_GAME_ID);
        params.put("snid", ChannelInfo.BI_SNID);
        params.put("clientId", ChannelInfo.BI_CLIENTID);
        params.put("zoneId", ChannelInfo.BI_ZONE_ID);
        params.put("roleId", ChannelInfo.BI_ROLE_ID);
        params.put("ip", ChannelInfo.BI_IP);
        // BI_EXTRA is turned into a single JSON string under "extra" when the event is built.
        params.put("extra", JSON.toJSONString(ChannelInfo.BI_EXTRA));
        // The URL is read now, so a later change to BI_URL does not affect this event.
        final String url = ChannelInfo.BI_URL;
        Thread t = new Thread("EquipmentDataSender") {
            @Override
            public void run() {
                int[] status = new int[1];
                String body = HttpTask.request(url, params, true, null, 1, status);
                LogUtil.bi("BI " + metric + " -> " + (status[0] == 1 ? "ok " : "failed " + status[0] + " ") + body);
            }
        };
        // As a daemon thread, a pending send never keeps the process alive.
        t.setDaemon(true);
        t.start();
    }
}
