/*
 * Listens on a UDP port for announcements from other boxes, parses each datagram into a SiblingBox
 * and keeps a list of known peers. run binds a fresh socket for each datagram until stop is
 * called. Each packet goes through inComeBox, which drops this box's own id, entries without an IP
 * and other models. refreshBox then adds or replaces the entry by boxId, and the whole list is
 * pushed to LocalNetService.setBoxList. The id and list are static, so every UdpServer instance
 * shares them, and findIpByBoxId reads the same list.
 */
package com.dortatra.http;

import android.content.Context;

import com.dortatra.common.LocalNetService;
import com.dortatra.common.SiblingBox;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.util.CommonUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;

public class UdpServer implements Runnable {

    public static final String TAG = "UdpServer";
    private int udp_serverport;

    private boolean stop_thread = false;

    public Context mContext = null;
    /**
     * Must be set through setManager before the first accepted packet, because inComeBox calls
     * setBoxList on it without a null check.
     */
    public LocalNetService localNetService = null;
    /**
     * This box's own id, created once when the class loads, and compared with incoming boxIds to
     * skip self-announcements.
     */
    private static String sBoxId = CommonUtils.getUUID();
    /**
     * Plain ArrayList written by the receive thread and read by getBoxList and findIpByBoxId
     * without locking.
     */
    private static ArrayList<SiblingBox> sBoxList = new ArrayList<SiblingBox>();

    public UdpServer(int port) {
        this.udp_serverport = port;
    }

    public void set_udp_serverport(int port) {
        this.udp_serverport = port;
    }
    public int get_udp_serverport() {
        return this.udp_serverport;
    }

    public void setManager(LocalNetService m) {
        this.localNetService = m;
    }

    public void stop() {
        this.stop_thread = true;
    }

    /**
     * Returns the shared list itself rather than a copy, so callers see later updates and any
     * change they make alters the peer list.
     */
    public ArrayList<SiblingBox> getBoxList() {
        return sBoxList;
    }

    @Override
    public void run() {
        HyLogger.d(TAG, "thread enter.");
        // Cleared on entry so the instance can be run again after an earlier stop.
        stop_thread = false;

        // stop takes effect only after the blocking receive returns, that is, when the next
        // datagram arrives or the socket fails.
        while (!stop_thread) {
            DatagramSocket socket = null;
            try {
                // Datagrams that arrive between a close and the next bind are lost. If the port is
                // already bound, this throws and the loop retries at once with no delay.
                socket = new DatagramSocket(this.udp_serverport);
                // Longer datagrams are cut to their first 256 bytes.
                byte[] message = new byte[256];
                DatagramPacket packet = new DatagramPacket(message, message.length);

                //连接线程在这里停了
                socket.receive(packet);
                // Decodes only the received length with the platform default charset; a 40-byte
                // packet yields a string from 40 bytes, not 256.
                String data = new String(message, 0, packet.getLength());

                HyLogger.e("udpserver", "==data:"+data);
                // toBox may yield null, which inComeBox checks before anything else.
                SiblingBox box = SiblingBox.toBox(data);
                inComeBox(box);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    socket.close(); // else the port stays bound and every later round fails
                }
            }
        }

        stop_thread = false;
        HyLogger.d(TAG, "thread exit.");
    }

    private void inComeBox(SiblingBox box){

        HyLogger.d("inComeBox", "==inComeBox====size:"+sBoxList.size());
        // With a null sBoxId every packet is dropped.
        if (sBoxId == null || box == null) {
            return;
        } else {
            HyLogger.d("inComeBox", "==inComeBox22====boxId:"+box.boxId+"===PhoneId."+sBoxId);
            // ignore our own broadcast
            if (sBoxId.equals(box.boxId)) {
                return;
            }
        }

        HyLogger.d("inComeBox", "==inComeBox33====");
        if (box.ipAddr == null || box.ipAddr.equals("")) {
            return;
        }

        HyLogger.d("inComeBox", "==inComeBox44====");

        // only accept same model
        if (!(LocalNetService.BOX_MODEL.equals(box.model))) {
            return;
        }

        HyLogger.d("inComeBox", "==inComeBox55====");

        refreshBox(box);
        dumpBoxes();
        HyLogger.d("inComeBox", "==inComeBox66====");

        localNetService.setBoxList(sBoxList);
    }

    /**
     * Searches linearly by boxId. A match is replaced by the new object with connected set to
     * true; a new id is appended with its connected flag untouched. For example, list [A,B] plus a
     * fresh announcement from B gives [A,B'] with B' connected, while one from C gives [A,B,C].
     * The returned size is ignored by inComeBox.
     */
    private int refreshBox(SiblingBox box) {
        boolean already = false;
        if (box == null || box.boxId == null) {
            return sBoxList.size();
        }
        for (int i = 0; i < sBoxList.size(); i++) {
            SiblingBox b = sBoxList.get(i);
            if (box.boxId.equals(b.boxId)) {
                already = true;
                box.connected = true;
                sBoxList.set(i, box);
                break;
            }
        }

        if (!already) {
            sBoxList.add(box);
        }

        return sBoxList.size();
    }

    public String findIpByBoxId(String boxId) {
        if (boxId == null) {
            return null;
        }
        for (SiblingBox b : sBoxList) {
            HyLogger.d("app","====ip:"+b.ipAddr+"======b.boxId:"+b.boxId+"=boxId:"+boxId);
            // b.boxId cannot be null here, since refreshBox never stores a box without an id. The
            // first entry that has a matching id and a non-null IP wins.
            if (b.ipAddr != null && b.boxId.equals(boxId)) {
                return b.ipAddr;
            }
        }
        return null;
    }

    /**
     * Logs one line per known box with its IP, its boxId and "online" or "offline" from its
     * connected flag.
     */
    public void dumpBoxes() {
        HyLogger.d(TAG, "********************dump**********************");
        for (SiblingBox b : sBoxList) {
            HyLogger.d(TAG, "dump:" + (String.format("ip=%s  boxId=%s  %s", b.ipAddr, b.boxId, (b.connected ? "online" : "offline"))));
        }
    }
}
