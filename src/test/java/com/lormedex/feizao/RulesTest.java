package com.lormedex.feizao;

import android.content.Context;

import cn.lormedex.feizao.core.net.callback.ApiCallback;

import com.lonzh.lib.network.JSONParser;
import com.lormedex.feizao.common.MessageSender;
import com.lormedex.feizao.common.Utils;
import com.lormedex.feizao.library.util.TimeFormatter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.*;
import java.util.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void settingsFilesAndFlags() {
        Context c = RuntimeEnvironment.getApplication();
        assertNull(Utils.getCfg(c, "logged"));
        Utils.setCfg(c, "cf_test", "old", "1");
        Utils.setCfg(c, "cf_test", Map.of("id", "7", "sex", "2"));
        assertNull(Utils.getCfg(c, "cf_test", "old"));
        assertEquals("7", Utils.getCfg(c, "cf_test", "id"));
        assertEquals(Map.of("id", "7", "sex", "2"), Utils.getCfgMap(c, "cf_test"));
        assertTrue(Utils.strBool("true") && Utils.strBool("1"));
        assertFalse(Utils.strBool("false") || Utils.strBool(null) || Utils.strBool("0"));
    }

    @Test
    public void leftTimeInDaysHoursAndMinutes() {
        assertEquals("1d 2h 3m", TimeFormatter.convertLeftTime(86400 + 2 * 3600 + 3 * 60));
        assertEquals("1m", TimeFormatter.convertLeftTime(20));
    }

    @Test
    public void jsonValuesBecomeStrings() throws Exception {
        assertEquals(Map.of("id", "7", "isBan", "false", "nickname", "Anna"),
                JSONParser.parseOne(new JSONObject("{\"id\":7,\"isBan\":false,\"nickname\":\"Anna\"}")));
    }

    private static List<Object> call(java.util.function.Consumer<ApiCallback> request) throws Exception {
        List<Object> answer = Collections.synchronizedList(new ArrayList<>());
        request.accept((ok, code, msg, data) -> answer.addAll(Arrays.asList(ok, code, msg, data)));
        TestSupport.waitFor(() -> answer.size() == 4);
        return answer;
    }

    @Test
    public void serverCallErrorsReachTheCallback() throws Exception {
        TestSupport.startServer();
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(Arrays.asList(false, "100", "Please log in first", null),
                call(cb -> MessageSender.getUserInfo(c, cb)));
        assertEquals(Arrays.asList(false, "101", "Missing token or account id", null),
                call(cb -> MessageSender.qqLogin(c, "token", null, "7200", cb)));
        ServerSocket socket = new ServerSocket(0);
        Proxy dead = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", socket.getLocalPort()));
        socket.close();
        ProxySelector normal = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(dead);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            assertEquals(Arrays.asList(false, "-1", null, null), call(cb -> MessageSender.getUserInfo(c, cb)));
        } finally {
            ProxySelector.setDefault(normal);
        }
    }
}
