/*
 * Sends a UDP datagram carrying box_info to a fixed host and port every five seconds until stop is
 * called. It is run on its own thread, and each round resolves the host, opens a fresh socket,
 * sends once and closes the socket. setBoxInfo must be called before the first send; otherwise
 * each round fails, is logged and is skipped.
 */
package com.dortatra.http;

import com.dortatra.smartutils.HyLogger;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpClient implements Runnable {
    public static final String TAG = "UdpClient";
    private String udp_serverip;
    private int udp_serverport;
    private byte buf[];

    private String box_info;

    /**
     * Set by stop and checked only at the top of each sleep-and-send round, so stopping can take
     * up to about five seconds.
     */
    private boolean stop_thread = false;

    public UdpClient() {
    }

    public UdpClient(String ip, int port) {
        this.udp_serverip = ip;
        this.udp_serverport = port;
    }

    public void setBoxInfo(String info) {
        this.box_info = info;
    }
    public String get_box_info() {
        return box_info;
    }

    public void stop() {
        this.stop_thread = true;
    }

    @Override
    public void run() {
        InetAddress destination = null;
        DatagramSocket sock = null;

        // Cleared on entry so that a stop called before run started has no effect, and cleared
        // again on exit so the same instance can be run again.
        this.stop_thread = false;
        HyLogger.d(TAG, "thread enter.");

        while (!this.stop_thread) {
            try {
                // The sleep comes before the send, so the first datagram goes out about five
                // seconds after start; an interrupt only cuts that wait short.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            try {
                destination = InetAddress.getByName(this.udp_serverip);
                sock = new DatagramSocket();
                // getBytes uses the platform default charset; a null box_info throws here and that
                // round is skipped.
                buf = this.box_info.getBytes();
                DatagramPacket pkg = new DatagramPacket(buf, buf.length ,destination,this.udp_serverport);
                sock.send(pkg);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (sock != null) {
                    if (!sock.isClosed()) {
                        sock.close();
                    }
                }
            }
        }//while

        this.stop_thread = false;
        HyLogger.d(TAG, "thread exit.");
    }
}
