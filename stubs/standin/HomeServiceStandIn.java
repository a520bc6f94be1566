// Stand-in for the HomeService REST server (smartutils/PortsUtils): keeps a house's data in a house data file and answers the phone's operations.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * HomeService on one address and port, over one house data file (see House). The phone POSTs
 * JSON to http://host:port/HomeService/rest/HomeService/&lt;operation&gt; and reads JSON back:
 * <ul>
 * <li>getAllDataInfo, body [{"houseId": h}] or [{"houseId": h, "boxId": b}]: the house's data,
 * or one box's, as smartutils/entity/AllDataInfo {"project", "boxInfo", "deviceDb", "scene",
 * "sceneDevice", "setTimeInfo"} (every list present; an unknown house or box gives empty lists,
 * which the phone takes as an error);</li>
 * <li>verifyBarCode, body {"barCode": "houseId,boxId"}: {"returnCode": 1} when the house is in the
 * file and the box (if given) is one of its boxes, else {"returnCode": 0};</li>
 * <li>uploadSceneDeviceList, body {"houseId", "boxId", "sceneDeviceList": [SceneDevice...]}:
 * puts each by sceneId and devId (a missing boxId is the request's), saves the file;
 * {"returnCode": 1}, or 0 for an empty list or an unknown box;</li>
 * <li>uploadSetTimeInfoList, body {"houseId", "boxId", "setTimeInfoList": [SetTimeInfo...]}: puts
 * each by TimerId, saves the file; {"returnCode": 1}, or 0 for an empty list;</li>
 * <li>DeleSetTimeInfo, body {"TimerId": n}: removes the timer, saves the file; {"returnCode": 1},
 * or 0 when there was no such timer;</li>
 * <li>the other uploads PortsUtils names (uploadSceneDevice, uploadDeviceDb, uploadBoxInfo,
 * uploadSetTimeInfo, uploadProject, uploadMessageInfo, uploadAllDataInfo, refreshBarCode) and
 * BoxInfoDao's /ExampleService/rest/ExampleService/AppUploadHouseAndBoxInfo: {"returnCode": 1},
 * nothing kept (no phone path reads them back); anything else: 404 {"returnCode": 0}.</li>
 * </ul>
 * The file is read again when it changes on disk (e.g. the box stand-in's sync file), so a box's
 * com.dortatra.sync.device_status shows in the next getAllDataInfo.
 */
public class HomeServiceStandIn {
    public static final String PATH = "/HomeService/rest/HomeService/";
    private static final String BOX_UPLOAD = "/ExampleService/rest/ExampleService/AppUploadHouseAndBoxInfo";
    private static final Set<String> PLAIN_UPLOADS = Set.of("uploadSceneDevice", "uploadDeviceDb", "uploadBoxInfo",
            "uploadSetTimeInfo", "uploadProject", "uploadMessageInfo", "uploadAllDataInfo", "refreshBarCode");

    private final File houseFile;
    private final String address;
    private final int port;
    private House house;
    private FileTime loaded;
    private Server server;

    /** Reads the house file now; it is written back after each kept upload. */
    public HomeServiceStandIn(File houseFile, String address, int port) throws IOException {
        this.houseFile = houseFile;
        this.address = address;
        this.port = port;
        synchronized (this) {
            reloadIfChanged();
        }
    }

    public synchronized void start() throws IOException {
        if (server == null) {
            server = new Server();
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            log("HomeService stand-in on http://" + address + ":" + port + PATH + ", house file " + houseFile);
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** "http://address:port", the value PortsUtils.homeServiceBase() should give. */
    public String base() {
        return "http://" + address + ":" + port;
    }

    /** A copy of the house as it is now. */
    public synchronized House house() throws IOException {
        reloadIfChanged();
        return house.copy();
    }

    /**
     * Answers one request as the HTTP server does: the operation (the path's last part) and the
     * JSON body; null for an unknown operation. Throws RuntimeException for a body it cannot read.
     */
    public synchronized String handle(String operation, String body) throws IOException {
        reloadIfChanged();
        JsonElement in = body == null || body.isBlank() ? new JsonObject() : JsonParser.parseString(body);
        JsonObject out;
        switch (operation) {
            case "getAllDataInfo": {
                JsonObject ask = in.isJsonArray() ? in.getAsJsonArray().get(0).getAsJsonObject() : in.getAsJsonObject();
                out = allData(part(text(ask, "houseId"), text(ask, "boxId")));
                break;
            }
            case "verifyBarCode":
                out = code(known(text(in.getAsJsonObject(), "barCode")));
                break;
            case "uploadSceneDeviceList":
                out = code(putSceneDevices(in.getAsJsonObject()));
                break;
            case "uploadSetTimeInfoList":
                out = code(putTimers(in.getAsJsonObject()));
                break;
            case "DeleSetTimeInfo": {
                long timerId = in.getAsJsonObject().get("TimerId").getAsLong();
                out = code(house.SetTimeInfoList.removeIf(t -> t.TimerId == timerId) && save());
                break;
            }
            default:
                out = PLAIN_UPLOADS.contains(operation) || operation.equals(BOX_UPLOAD) ? code(true) : null;
        }
        String answer = out == null ? null : House.GSON.toJson(out);
        log("<- " + operation + " " + shorten(body) + "  -> " + (answer == null ? "404" : shorten(answer)));
        return answer;
    }

    private static JsonObject code(boolean ok) {
        JsonObject out = new JsonObject();
        out.addProperty("returnCode", ok ? 1 : 0);
        return out;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** House ids compare on their part before a comma (the phone may keep "houseId,..."). */
    private static boolean sameHouse(String a, String b) {
        return a != null && b != null && a.split(",")[0].trim().equals(b.split(",")[0].trim());
    }

    private boolean houseKnown(String houseId) {
        return house.projectList.stream().anyMatch(p -> sameHouse(p.houseId, houseId))
                || house.boxList.stream().anyMatch(b -> sameHouse(b.houseId, houseId));
    }

    /** A scanned "houseId,boxId[,...]": the house is known and the box, if given, is one of its boxes. */
    private boolean known(String barCode) {
        String[] parts = barCode == null ? new String[0] : barCode.split(",");
        if (parts.length == 0 || !houseKnown(parts[0])) {
            return false;
        }
        if (parts.length < 2 || parts[1].isBlank()) {
            return true;
        }
        House.Box box = house.box(parts[1].trim());
        return box != null && sameHouse(box.houseId, parts[0]);
    }

    /** One box's part of the house (it must belong to houseId, when given), or the whole house's; empty when unknown. */
    private House part(String houseId, String boxId) {
        if (boxId != null && !boxId.isEmpty()) {
            House.Box box = house.box(boxId);
            boolean ok = box != null && (houseId == null || houseId.isEmpty() || sameHouse(box.houseId, houseId));
            return ok ? house.forBox(boxId) : new House();
        }
        House part = new House();
        part.projectList = filter(house.projectList, p -> sameHouse(p.houseId, houseId));
        part.boxList = filter(house.boxList, b -> sameHouse(b.houseId, houseId));
        Set<String> boxIds = part.boxList.stream().map(b -> b.boxId).collect(Collectors.toSet());
        part.devices = filter(house.devices, d -> boxIds.contains(d.boxId));
        part.scenelist = filter(house.scenelist, s -> boxIds.contains(s.boxId));
        Set<String> sceneIds = part.scenelist.stream().map(s -> s.sceneId).collect(Collectors.toSet());
        part.sceneDeviceList = filter(house.sceneDeviceList, d -> boxIds.contains(d.boxId) || sceneIds.contains(d.sceneId));
        Set<String> devIds = part.devices.stream().map(d -> d.devId).collect(Collectors.toSet());
        part.SetTimeInfoList = filter(house.SetTimeInfoList, t -> devIds.contains(t.devId));
        return part.copy();
    }

    /** AllDataInfo's keys. */
    private static JsonObject allData(House part) {
        JsonObject out = new JsonObject();
        out.add("project", House.GSON.toJsonTree(part.projectList));
        out.add("boxInfo", House.GSON.toJsonTree(part.boxList));
        out.add("deviceDb", House.GSON.toJsonTree(part.devices));
        out.add("scene", House.GSON.toJsonTree(part.scenelist));
        out.add("sceneDevice", House.GSON.toJsonTree(part.sceneDeviceList));
        out.add("setTimeInfo", House.GSON.toJsonTree(part.SetTimeInfoList));
        return out;
    }

    private boolean putSceneDevices(JsonObject in) throws IOException {
        String boxId = text(in, "boxId");
        List<House.SceneDevice> list = list(in.get("sceneDeviceList"), new TypeToken<List<House.SceneDevice>>() { });
        if (list.isEmpty() || (boxId != null && house.box(boxId) == null)) {
            return false;
        }
        for (House.SceneDevice s : list) {
            if (s.boxId == null || s.boxId.isEmpty()) {
                s.boxId = boxId;
            }
            house.sceneDeviceList.removeIf(o -> Objects.equals(o.sceneId, s.sceneId) && Objects.equals(o.devId, s.devId));
            house.sceneDeviceList.add(s);
        }
        return save();
    }

    private boolean putTimers(JsonObject in) throws IOException {
        List<House.Timer> list = list(in.get("setTimeInfoList"), new TypeToken<List<House.Timer>>() { });
        if (list.isEmpty()) {
            return false;
        }
        for (House.Timer t : list) {
            house.SetTimeInfoList.removeIf(o -> o.TimerId == t.TimerId);
            house.SetTimeInfoList.add(t);
        }
        return save();
    }

    private static <T> List<T> list(JsonElement json, TypeToken<List<T>> type) {
        List<T> list = json == null || !json.isJsonArray() ? null : House.GSON.fromJson(json, type.getType());
        return list == null ? new ArrayList<>() : list;
    }

    private static <T> List<T> filter(List<T> list, java.util.function.Predicate<T> keep) {
        return list.stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
    }

    private boolean save() throws IOException {
        house.save(houseFile);
        loaded = Files.getLastModifiedTime(houseFile.toPath());
        return true;
    }

    private void reloadIfChanged() throws IOException {
        FileTime now = Files.getLastModifiedTime(houseFile.toPath());
        if (house == null || !now.equals(loaded)) {
            house = House.load(houseFile);
            loaded = now;
        }
    }

    private static String shorten(String text) {
        String s = text == null ? "" : text.replaceAll("\\s+", " ");
        return s.length() > 120 ? s.substring(0, 120) + "..." : s;
    }

    private static void log(String line) {
        System.out.println("[homeservice] " + line);
    }

    private final class Server extends NanoHTTPD {
        Server() {
            super(address, port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            String uri = session.getUri();
            String operation = uri.startsWith(PATH) ? uri.substring(PATH.length()) : uri;
            if (session.getMethod() != Method.POST) {
                return newFixedLengthResponse(Response.Status.METHOD_NOT_ALLOWED, "text/plain", "please use post");
            }
            try {
                String length = session.getHeaders().get("content-length");
                byte[] body = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
                InputStream in = session.getInputStream();
                for (int read = 0, n; read < body.length && (n = in.read(body, read, body.length - read)) > 0; read += n) {
                }
                String answer = handle(operation, new String(body, StandardCharsets.UTF_8));
                if (answer == null) {
                    return newFixedLengthResponse(Response.Status.NOT_FOUND, "application/json; charset=utf-8",
                            "{\"returnCode\":0,\"message\":\"no such operation\"}");
                }
                return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", answer);
            } catch (RuntimeException | IOException e) {
                log("bad request " + uri + ": " + e);
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", String.valueOf(e.getMessage()));
            }
        }
    }

    /**
     * java standin.HomeServiceStandIn [houseFile [address [port]]]
     * (defaults: target/house.json 127.0.0.3 8080). Serves until killed.
     */
    public static void main(String[] args) throws Exception {
        String[] a = {"target/house.json", "127.0.0.3", "8080"};
        System.arraycopy(args, 0, a, 0, Math.min(args.length, a.length));
        HomeServiceStandIn service = new HomeServiceStandIn(new File(a[0]), a[1], Integer.parseInt(a[2]));
        service.start();
        Runtime.getRuntime().addShutdownHook(new Thread(service::stop));
        Thread.currentThread().join();
    }
}
