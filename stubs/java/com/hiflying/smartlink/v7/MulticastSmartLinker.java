// Stand-in for the SmartLink library (com.hiflying.smartlink); a test or run provides the answering module on 127.0.0.1.
package com.hiflying.smartlink.v7;

import android.content.Context;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * start() sends "ssid\nkey" in one UDP datagram to smartlink.host:smartlink.port (system
 * properties, default 127.0.0.1:48899) and waits smartlink.timeout ms (default 60000) for the
 * module's answer datagram: an answer gives onLinked then onCompleted, none (or a failed send)
 * gives onTimeOut. stop() ends the wait without a callback.
 */
public class MulticastSmartLinker {

    private static final MulticastSmartLinker instance = new MulticastSmartLinker();

    private volatile OnSmartLinkListener listener;
    private DatagramSocket socket;

    public static MulticastSmartLinker getInstance() {
        return instance;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        this.listener = listener;
    }

    public synchronized void start(Context context, String key, String ssid) throws IOException {
        stop();
        final DatagramSocket s = new DatagramSocket();
        socket = s;
        final byte[] message = (ssid + "\n" + key).getBytes(StandardCharsets.UTF_8);
        new Thread(() -> {
            try {
                s.setSoTimeout(Integer.getInteger("smartlink.timeout", 60000));
                s.send(new DatagramPacket(message, message.length,
                        InetAddress.getByName(System.getProperty("smartlink.host", "127.0.0.1")),
                        Integer.getInteger("smartlink.port", 48899)));
                s.receive(new DatagramPacket(new byte[256], 256));
                OnSmartLinkListener l = listener;
                if (l != null) {
                    l.onLinked(new SmartLinkedModule());
                    l.onCompleted();
                }
            } catch (IOException e) {
                // no answer in time (or the send failed); a socket closed by stop() reports nothing
                OnSmartLinkListener l = listener;
                if (l != null && !s.isClosed()) l.onTimeOut();
            } finally {
                s.close();
            }
        }).start();
    }

    public synchronized void stop() {
        if (socket != null) socket.close();
        socket = null;
    }
}
