// Stand-in for the box (a home gateway, a device): announces itself, answers the phone's intents, keeps its devices' state.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * One box at one address, serving every box (room) of its house file:
 * <ul>
 * <li>announces each box by UDP to port 25031 of the announce target every few seconds, as
 * "WIT#ip:..#mac:..#sn:boxId#pm:SM11A101#house:houseId#regionId:..";</li>
 * <li>answers HTTP POSTs on port 25035 of its address: the body is an Intent URI, or JSON
 * {"command": "intent uri"} (the cloud path), or empty (a ping, answered 200 with no body); the
 * answer is an Intent URI;</li>
 * <li>keeps its devices' state in memory, starting from the house file, and after a change POSTs
 * com.dortatra.device.statusChange to port 25035 of the phone's address; on request it POSTs
 * com.dortatra.push.message there, as a box raising an alarm;</li>
 * <li>given an MQTT broker (setBroker), publishes the same status changes and alarms to each box's
 * topic "boxId_topic" as {"action": "com.dortatra.device.statusChange" or
 * "com.dortatra.systemMessage.trigger", "data": devices JSON or alarm text} (HomyCloudService's
 * callback), and takes the Intent URIs the phone publishes to the topic "boxId" as commands.</li>
 * </ul>
 */
public class BoxStandIn {
    public static final int HTTP_PORT = 25035;
    public static final int UDP_PORT = 25031;
    public static final String MODEL = "SM11A101";
    public static final long ANNOUNCE_INTERVAL_MS = 3000;

    private static final String A = "com.dortatra.";
    private static final Map<String, String[]> CONTROLS = new LinkedHashMap<>();

    static {
        CONTROLS.put(A + "control.light", new String[]{"sw", "brightness", "color"});
        CONTROLS.put(A + "control.curtain", new String[]{"runstate"});
        CONTROLS.put(A + "control.aircondition", new String[]{"sw", "mode", "temperature", "wind", "wipe"});
        CONTROLS.put(A + "control.floorheating", new String[]{"sw", "mode", "temperature", "wind"});
        CONTROLS.put(A + "control.freshAir", new String[]{"sw", "mode", "wind", "sw2"});
    }

    private final House house;
    private final String boxAddress;
    private final String phoneAddress;
    private final String announceTarget;
    private volatile File syncFile;
    private String brokerUri;
    private MqttClient mqtt;
    private Server server;
    private DatagramSocket udp;
    private Thread announcer;
    private ExecutorService pusher;

    /**
     * @param houseFile      the house data file (see House), read once here
     * @param boxAddress     the address the box listens on (HTTP) and announces, e.g. 127.0.0.2
     * @param phoneAddress   where the phone's HTTP server listens (port 25035); null: no pushes
     * @param announceTarget where the UDP announcements go (port 25031); null: no announcements
     */
    public BoxStandIn(File houseFile, String boxAddress, String phoneAddress, String announceTarget) throws IOException {
        this(House.load(houseFile), boxAddress, phoneAddress, announceTarget);
    }

    public BoxStandIn(House house, String boxAddress, String phoneAddress, String announceTarget) {
        this.house = house;
        this.boxAddress = boxAddress;
        this.phoneAddress = phoneAddress;
        this.announceTarget = announceTarget;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        pusher = Executors.newSingleThreadExecutor();
        server = new Server();
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        if (announceTarget != null) {
            udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(boxAddress), 0));
            udp.setBroadcast(true);
            announcer = new Thread(this::announceLoop, "box-announcer");
            announcer.setDaemon(true);
            announcer.start();
        }
        if (brokerUri != null) {
            connectBroker();
        }
        log("box stand-in on " + boxAddress + ":" + HTTP_PORT + ", boxes " + announcements().size()
                + ", phone " + phoneAddress + ", announcing to " + announceTarget);
    }

    public synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop();
        server = null;
        if (mqtt != null) {
            try {
                mqtt.disconnect();
                mqtt.close();
            } catch (MqttException e) {
                log("broker: " + e);
            }
            mqtt = null;
        }
        if (announcer != null) {
            announcer.interrupt();
            udp.close();
            announcer = null;
        }
        pusher.shutdown();
        try {
            pusher.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The live house: synchronize on it while reading it. */
    public House house() {
        return house;
    }

    /** A copy of one device's current state, or null. */
    public House.Device device(String devId) {
        synchronized (house) {
            House.Device d = house.device(devId);
            return d == null ? null : House.GSON.fromJson(House.GSON.toJson(d), House.Device.class);
        }
    }

    /** Where com.dortatra.sync.device_status writes the house (the box uploading its data); null: nowhere. */
    public void setSyncFile(File file) {
        syncFile = file;
    }

    /** The MQTT broker (e.g. tcp://127.0.0.1:1883) the box uses from its start; null: none. */
    public void setBroker(String uri) {
        brokerUri = uri;
    }

    private void connectBroker() throws IOException {
        List<String> topics = new ArrayList<>();
        synchronized (house) {
            house.boxList.forEach(b -> topics.add(b.boxId));
        }
        try {
            mqtt = new MqttClient(brokerUri, "box-" + boxAddress + "-" + System.nanoTime(), new MemoryPersistence());
            mqtt.setCallback(new MqttCallback() {
                public void connectionLost(Throwable cause) {
                    log("broker connection lost: " + cause);
                }

                public void messageArrived(String topic, MqttMessage message) {
                    // answered off the client's thread; the answer itself goes nowhere (the phone
                    // reads only pushes from the box's topic)
                    String body = new String(message.getPayload(), StandardCharsets.UTF_8);
                    pusher.execute(() -> {
                        try {
                            handle(body);
                        } catch (RuntimeException e) {
                            log("bad command on " + topic + ": " + e);
                        }
                    });
                }

                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            mqtt.connect();
            mqtt.subscribe(topics.toArray(new String[0]));
            log("broker " + brokerUri + ": commands from " + topics + ", pushes to <boxId>_topic");
        } catch (MqttException e) {
            throw new IOException("broker " + brokerUri + ": " + e, e);
        }
    }

    /** Publishes {"action", "data"} to the box's topic "boxId_topic"; false without a broker. */
    public boolean publish(String boxId, String action, String data) {
        MqttClient client = mqtt;
        if (client == null || boxId == null) {
            return false;
        }
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.addProperty("data", data);
        try {
            client.publish(boxId + "_topic", message.toString().getBytes(StandardCharsets.UTF_8), 1, false);
            log("=> " + boxId + "_topic " + action);
            return true;
        } catch (MqttException e) {
            log("=> " + boxId + "_topic " + action + "  broker: " + e);
            return false;
        }
    }

    /** The announcements, one per box of the house. */
    public List<String> announcements() {
        List<String> list = new ArrayList<>();
        synchronized (house) {
            for (House.Box b : house.boxList) {
                list.add(String.format("WIT#ip:%s#mac:%s#sn:%s#pm:%s#house:%s#regionId:%s",
                        boxAddress, b.macAddr, b.boxId, MODEL, b.houseId, b.regionId));
            }
        }
        return list;
    }

    private void announceLoop() {
        try {
            InetAddress target = InetAddress.getByName(announceTarget);
            while (!Thread.currentThread().isInterrupted()) {
                for (String text : announcements()) {
                    byte[] data = text.getBytes(StandardCharsets.UTF_8);
                    if (data.length > 256) {
                        log("announcement longer than the phone's 256-byte buffer: " + text);
                    }
                    udp.send(new DatagramPacket(data, data.length, target, UDP_PORT));
                    // The phone opens a new socket for each datagram it takes: space them out.
                    Thread.sleep(300);
                }
                Thread.sleep(ANNOUNCE_INTERVAL_MS);
            }
        } catch (InterruptedException e) {
            // stopped
        } catch (IOException e) {
            if (!udp.isClosed()) {
                log("announcing stopped: " + e);
            }
        }
    }

    /**
     * Answers one request body as the HTTP server does: "" for an empty body (a ping), otherwise
     * the answer Intent URI. Throws IllegalArgumentException for a body it cannot read.
     */
    public String handle(String body) {
        String text = body == null ? "" : body.trim();
        if (text.isEmpty()) {
            return "";
        }
        if (text.startsWith("{")) {
            text = JsonParser.parseString(text).getAsJsonObject().get("command").getAsString();
        }
        IntentUri in = IntentUri.parse(text);
        String action = in.action() == null ? "" : in.action();
        if (action.equals(A + "device.control.forward") && in.has("action")) {
            action = in.getString("action");
        }
        String boxId = in.getString("boxId");
        IntentUri out;
        List<String> touched = new ArrayList<>();
        synchronized (house) {
            if (action.equals(A + "init_database")) {
                out = initDatabase(boxId);
            } else if (CONTROLS.containsKey(action)) {
                House.Device d = house.device(in.getString("deviceId"));
                if (d != null) {
                    apply(d, action, in.extras());
                    touched.add(d.devId);
                }
                out = result(action, d != null);
            } else if (action.equals(A + "control.light8")) {
                touched = light8(in);
                out = result(action, !touched.isEmpty());
            } else if (action.equals(A + "scene.trigger")) {
                String sceneId = in.getString("sceneID");
                touched = applyScene(sceneId);
                out = result(action, house.scene(sceneId) != null);
            } else if (action.equals(A + "scene.mode.go.home.forward") || action.equals(A + "scene.mode.leave.forward")) {
                touched = mode(boxId, action.contains("go.home"));
                out = result(action, true);
            } else if (action.equals(A + "update.scene_device_list")) {
                out = result(A + "update.scene_device_list_return", updateSceneDevices(boxId, in.getString("sceneDeviceList")));
            } else if (action.equals(A + "timer.upload")) {
                out = result(action, uploadTimers(in.getString("deviceId"), in.getString("SetTimeInfoList")));
            } else if (action.equals(A + "timer.remove")) {
                Long timeId = in.getLong("timeId");
                if (timeId != null) {
                    house.SetTimeInfoList.removeIf(t -> t.TimerId == timeId);
                }
                out = result(action, timeId != null);
                if (timeId != null) {
                    out.put("timeId", timeId);
                }
            } else if (action.equals(A + "sync.device_status")) {
                out = new IntentUri(A + "sync.device_status_return").put("result", String.valueOf(sync()));
            } else if (action.equals(A + "device.getStatus")) {
                for (House.Device d : house.box(boxId) == null ? house.devices : house.devicesOf(boxId)) {
                    touched.add(d.devId);
                }
                out = result(action, true);
            } else {
                out = result(action, false);
            }
        }
        if (boxId != null) {
            out.put("boxId", boxId);
        }
        log("<- " + action + (boxId == null ? "" : " boxId=" + boxId) + "  -> " + out.action() + " " + summary(out));
        for (String devId : touched) {
            House.Device d = device(devId);
            log("   " + d.devId + " " + d.name + ": sw=" + d.sw + " brightness=" + d.brightness + " runstate=" + d.runstate
                    + " mode=" + d.mode + " temperature=" + d.temperature + " wind=" + d.wind + " HUM=" + d.HUM);
        }
        if (!touched.isEmpty()) {
            List<String> devIds = touched;
            ExecutorService p = pusher;
            if (p != null && !p.isShutdown()) {
                p.execute(() -> pushDeviceStatus(devIds));
            } else {
                pushDeviceStatus(devIds); // not started: push before answering
            }
        }
        return out.toUri();
    }

    private static IntentUri result(String action, boolean result) {
        return new IntentUri(action).put("result", result);
    }

    private IntentUri initDatabase(String boxId) {
        House part = house.forBox(boxId);
        IntentUri out = new IntentUri(A + "init_database_return")
                .put("scenelist", House.GSON.toJson(part.scenelist))
                .put("sceneDeviceList", House.GSON.toJson(part.sceneDeviceList))
                .put("devices", House.GSON.toJson(part.devices))
                .put("SetTimeInfoList", House.GSON.toJson(part.SetTimeInfoList))
                .put("boxList", House.GSON.toJson(part.boxList))
                .put("projectList", House.GSON.toJson(part.projectList));
        if (part.boxList.size() == 1 && part.boxList.get(0).phyisicalId != null) {
            out.put("PhysicalId", part.boxList.get(0).phyisicalId);
        }
        return out;
    }

    /** Sets a device's state from a controller's extras (only the fields that action carries). */
    private static void apply(House.Device d, String action, Map<String, Object> extras) {
        IntentUri values = new IntentUri(action);
        values.extras().putAll(extras);
        for (String key : CONTROLS.get(action)) {
            Integer v = values.getInt(key);
            if (v != null) {
                set(d, key, v);
            }
        }
        if (d.type == 1031 && values.has("sw") && !values.has("brightness")) {
            // A dimmable light switched without a brightness: off is 0, on is full if it was 0.
            if (d.sw == 0) {
                d.brightness = 0;
            } else if (d.brightness == 0) {
                d.brightness = 255;
            }
        }
    }

    private static void set(House.Device d, String key, int v) {
        switch (key) {
            case "sw": d.sw = v; break;
            case "brightness": d.brightness = v; break;
            case "color": d.color = v; break;
            case "runstate": d.runstate = v; break;
            case "mode": d.mode = v; break;
            case "temperature": d.temperature = v; break;
            case "wind": d.wind = v; break;
            case "wipe": d.wipe = v; break;
            case "sw2": if (v != 0) d.HUM = v; break; // the humidifier (1 on, 2 off); 0 is "unchanged"
            case "TEMP": d.TEMP = v; break;
            case "HUM": d.HUM = v; break;
            case "CO2": d.CO2 = v; break;
            case "PM25": d.PM25 = v; break;
            case "VOC": d.VOC = v; break;
            case "status": d.status = v; break;
            case "state": d.state = v; break;
            default: throw new IllegalArgumentException("no device field " + key);
        }
    }

    /** com.dortatra.control.light8: deviceId is the relay's id, swN sets its channel ending 000(N-1). */
    private List<String> light8(IntentUri in) {
        List<String> touched = new ArrayList<>();
        String gateway = in.getString("deviceId");
        for (House.Device d : house.devices) {
            String suffix = d.devId.length() >= 4 ? d.devId.substring(d.devId.length() - 4) : "";
            Integer sw = gateway != null && !gateway.isEmpty() && gateway.equals(d.gwDevId) && suffix.matches("000[0-7]")
                    ? in.getInt("sw" + (suffix.charAt(3) - '0' + 1)) : null;
            if (sw != null) {
                d.sw = sw;
                touched.add(d.devId);
            }
        }
        return touched;
    }

    /** The controller action the phone's CtrlSceneMode uses for a device type; null for others. */
    private static String actionFor(int type) {
        switch (type) {
            case 1030: case 1031: return A + "control.light";
            case 1040: return A + "control.curtain";
            case 1050: return A + "control.aircondition";
            case 1060: return A + "control.floorheating";
            case 1070: return A + "control.freshAir";
            default: return null;
        }
    }

    /** Applies a scene's devices as CtrlSceneMode would send them: fields at -1 are left alone. */
    private List<String> applyScene(String sceneId) {
        List<String> touched = new ArrayList<>();
        for (House.SceneDevice s : house.sceneDevices(sceneId)) {
            House.Device d = house.device(s.devId);
            String action = d == null ? null : actionFor(d.type);
            if (action == null) {
                continue;
            }
            Map<String, Object> v = new LinkedHashMap<>();
            if (d.type == 1031) {
                putSet(v, "brightness", s.brightness);
                if (s.brightness != -1) v.put("sw", s.brightness == 0 ? 0 : 1);
            } else if (d.type == 1040) {
                putSet(v, "runstate", s.runstate);
            } else if (d.type == 1070) {
                if (s.sw != -1) {
                    v.put("sw", s.sw == 1 ? 1 : 0);
                    v.put("wind", s.sw == 1 ? 2 : 0);
                }
            } else {
                putSet(v, "sw", s.sw == -1 || d.type != 1030 ? s.sw : (s.sw == 1 ? 1 : 0));
                putSet(v, "temperature", s.temperature);
                putSet(v, "mode", s.mode);
                if (d.type == 1050) putSet(v, "wind", s.wind);
            }
            apply(d, action, v);
            touched.add(d.devId);
        }
        return touched;
    }

    private static void putSet(Map<String, Object> v, String key, int value) {
        if (value != -1) {
            v.put(key, value);
        }
    }

    /**
     * 回家 / 离家 for one box (all boxes when boxId is null or unknown): its scene whose name holds
     * 回家 / 离家 if it has one, otherwise every device on / off as CtrlSceneMode.SceneGoHome and
     * SceneLeave do it.
     */
    private List<String> mode(String boxId, boolean home) {
        List<String> touched = new ArrayList<>();
        for (House.Box b : house.box(boxId) == null ? house.boxList : List.of(house.box(boxId))) {
            House.Scene scene = house.scenelist.stream()
                    .filter(s -> b.boxId.equals(s.boxId) && s.sceneName != null && s.sceneName.contains(home ? "回家" : "离家"))
                    .findFirst().orElse(null);
            if (scene != null) {
                touched.addAll(applyScene(scene.sceneId));
                continue;
            }
            for (House.Device d : house.devicesOf(b.boxId)) {
                String action = actionFor(d.type);
                if (action == null) {
                    continue;
                }
                Map<String, Object> v = new LinkedHashMap<>();
                if (d.type == 1040) {
                    v.put("runstate", home ? 1 : 2);
                } else {
                    v.put("sw", home ? 1 : 0);
                }
                if (d.type == 1031) v.put("brightness", home ? 255 : 0);
                if (d.type == 1070) v.put("wind", home ? 2 : 0);
                apply(d, action, v);
                touched.add(d.devId);
            }
        }
        return touched;
    }

    /** Puts scene devices (by sceneId and devId) from a JSON list; the request's boxId fills a missing one. */
    private boolean updateSceneDevices(String boxId, String json) {
        List<House.SceneDevice> list = parseList(json, new TypeToken<List<House.SceneDevice>>() { });
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (House.SceneDevice s : list) {
            if (s.boxId == null) {
                s.boxId = boxId;
            }
            house.sceneDeviceList.removeIf(o -> o.sceneId != null && o.sceneId.equals(s.sceneId) && o.devId != null && o.devId.equals(s.devId));
            house.sceneDeviceList.add(s);
        }
        return true;
    }

    /** Puts timers (by TimerId) from a JSON list; the request's deviceId fills a missing devId. */
    private boolean uploadTimers(String deviceId, String json) {
        List<House.Timer> list = parseList(json, new TypeToken<List<House.Timer>>() { });
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (House.Timer t : list) {
            if (t.devId == null) {
                t.devId = deviceId;
            }
            house.SetTimeInfoList.removeIf(o -> o.TimerId == t.TimerId);
            house.SetTimeInfoList.add(t);
        }
        return true;
    }

    private static <T> List<T> parseList(String json, TypeToken<List<T>> type) {
        try {
            return json == null ? null : House.GSON.fromJson(json, type.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean sync() {
        File file = syncFile;
        if (file == null) {
            return true;
        }
        try {
            house.save(file);
            return true;
        } catch (IOException e) {
            log("sync: " + e);
            return false;
        }
    }

    /** Sets device fields (sw, brightness, runstate, mode, temperature, wind, TEMP, HUM, CO2, PM25, VOC, status, state...) and pushes the device. */
    public boolean setDevice(String devId, Map<String, Integer> fields) {
        synchronized (house) {
            House.Device d = house.device(devId);
            if (d == null) {
                return false;
            }
            fields.forEach((key, value) -> set(d, key, value));
        }
        ExecutorService p = pusher;
        if (p != null && !p.isShutdown()) { // after the pushes already queued, so the phone reads them in order
            try {
                return p.submit(() -> pushDeviceStatus(List.of(devId))).get();
            } catch (InterruptedException | ExecutionException | RejectedExecutionException e) {
                return false;
            }
        }
        return pushDeviceStatus(List.of(devId));
    }

    /** POSTs com.dortatra.device.statusChange with these devices' current state to the phone. */
    public boolean pushDeviceStatus(Collection<String> devIds) {
        List<House.Device> list = new ArrayList<>();
        for (String devId : devIds) {
            House.Device d = device(devId);
            if (d != null && list.stream().noneMatch(o -> o.devId.equals(devId))) {
                list.add(d);
            }
        }
        if (list.isEmpty()) {
            return false;
        }
        boolean published = false;
        for (String boxId : list.stream().map(d -> d.boxId).distinct().toArray(String[]::new)) {
            published |= publish(boxId, A + "device.statusChange",
                    House.GSON.toJson(list.stream().filter(d -> boxId.equals(d.boxId)).toList()));
        }
        return push(new IntentUri(A + "device.statusChange").put("devices", House.GSON.toJson(list))
                .put("boxId", list.get(0).boxId)) || published;
    }

    /** POSTs com.dortatra.push.message with one alarm message (msgType 2) to the phone. */
    public boolean pushAlarm(String text) {
        return pushAlarm(text, 0, "");
    }

    public boolean pushAlarm(String text, int alertType, String deviceId) {
        long now = System.currentTimeMillis();
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("title", "告警");
        message.put("content", text);
        message.put("msgType", 2);
        message.put("alertType", alertType);
        message.put("sysMsgType", 0);
        message.put("deviceId", deviceId);
        message.put("createDate", now);
        message.put("isRead", 0);
        message.put("time", now);
        IntentUri out = new IntentUri(A + "push.message").put("messageList", House.GSON.toJson(List.of(message)))
                .put("Ip", boxAddress);
        synchronized (house) {
            if (!house.boxList.isEmpty()) {
                out.put("boxId", house.boxList.get(0).boxId);
            }
        }
        boolean published = publish(out.getString("boxId"), A + "systemMessage.trigger", text);
        return push(out) || published;
    }

    /** POSTs an Intent URI to the phone's HTTP server; true when it answered 200. */
    public boolean push(IntentUri intent) {
        if (phoneAddress == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            byte[] body = intent.toUri().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL("http://" + phoneAddress + ":" + HTTP_PORT + "/").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            connection.getInputStream().readAllBytes();
            log("=> " + intent.action() + " " + summary(intent) + "  phone: " + code);
            return code == 200;
        } catch (IOException e) {
            log("=> " + intent.action() + "  phone unreachable: " + e.getMessage());
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String summary(IntentUri intent) {
        StringBuilder s = new StringBuilder();
        intent.extras().forEach((k, v) -> {
            String text = v.toString();
            s.append(k).append('=').append(text.length() > 60 ? text.substring(0, 60) + "..." : text).append(' ');
        });
        return s.toString().trim();
    }

    private static void log(String line) {
        System.out.println("[box] " + line);
    }

    private final class Server extends NanoHTTPD {
        Server() {
            super(boxAddress, HTTP_PORT);
        }

        @Override
        public Response serve(IHTTPSession session) {
            if (session.getMethod() != Method.POST) {
                return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/plain", "please use post");
            }
            try {
                String length = session.getHeaders().get("content-length");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
                InputStream in = session.getInputStream();
                for (int read = 0, n; read < body.length && (n = in.read(body, read, body.length - read)) > 0; read += n) {
                }
                String answer = handle(new String(body, StandardCharsets.UTF_8));
                return newFixedLengthResponse(Response.Status.OK, "text/plain; charset=utf-8", answer);
            } catch (RuntimeException | IOException e) {
                log("bad request: " + e);
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * java standin.BoxStandIn [houseFile [boxAddress [phoneAddress [announceTarget [syncFile [brokerUri]]]]]]
     * (defaults: stubs/standin/house-sample.json 127.0.0.2 127.0.0.1 127.0.0.1, no sync file, no
     * broker; "-" for none).
     * Commands on stdin: alarm TEXT, set DEVID KEY=VALUE..., push, devices, quit.
     */
    public static void main(String[] args) throws Exception {
        String[] a = {"stubs/standin/house-sample.json", "127.0.0.2", "127.0.0.1", "127.0.0.1", null, null};
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        for (int i = 2; i < a.length; i++) {
            a[i] = "-".equals(a[i]) ? null : a[i];
        }
        BoxStandIn box = new BoxStandIn(new File(a[0]), a[1], a[2], a[3]);
        if (a[4] != null) {
            box.setSyncFile(new File(a[4]));
        }
        box.setBroker(a[5]);
        box.start();
        Runtime.getRuntime().addShutdownHook(new Thread(box::stop));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                switch (words[0]) {
                    case "alarm":
                        box.pushAlarm(line.trim().substring(5).trim());
                        break;
                    case "set":
                        Map<String, Integer> fields = new LinkedHashMap<>();
                        for (int i = 2; i < words.length; i++) {
                            String[] kv = words[i].split("=", 2);
                            fields.put(kv[0], Integer.parseInt(kv[1]));
                        }
                        log(box.setDevice(words[1], fields) ? "set and pushed" : "no such device or phone unreachable");
                        break;
                    case "push":
                        List<String> all = new ArrayList<>();
                        synchronized (box.house) {
                            box.house.devices.forEach(d -> all.add(d.devId));
                        }
                        box.pushDeviceStatus(all);
                        break;
                    case "devices":
                        synchronized (box.house) {
                            box.house.devices.forEach(d -> System.out.println(House.GSON.toJson(d)));
                        }
                        break;
                    case "quit":
                        System.exit(0);
                        break;
                    case "":
                        break;
                    default:
                        log("commands: alarm TEXT | set DEVID KEY=VALUE... | push | devices | quit");
                }
            } catch (RuntimeException e) {
                log("? " + e);
            }
        }
        // stdin closed (started in the background): keep serving until killed.
        Thread.currentThread().join();
    }
}
