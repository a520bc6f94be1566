// Stand-in for the box (a home gateway, a device): the house data file the box stand-in (and later HomeService and MQTT stand-ins) read.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * A house's data as the phone's Gson reads it: the top-level keys are the extras of
 * com.dortatra.init_database_return (projectList, boxList, devices, scenelist, sceneDeviceList,
 * SetTimeInfoList) and the nested objects carry the field names of the app's entities (Project,
 * BoxInfo, DeviceDb, Scene, SceneDevice, SetTimeInfo). Omitted fields take the entities' defaults,
 * except the state fields of scene devices and timers, which default to -1 ("not set", as the
 * phone's own code marks them). Not thread-safe: callers synchronize on the House.
 */
public class House {
    /** Compact, for the wire; HTML characters are not escaped. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Gson PRETTY = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    /** The file's one-line comment, kept when the house is saved. */
    @SerializedName("//")
    public String comment;
    public List<Project> projectList = new ArrayList<>();
    public List<Box> boxList = new ArrayList<>();
    public List<Device> devices = new ArrayList<>();
    public List<Scene> scenelist = new ArrayList<>();
    public List<SceneDevice> sceneDeviceList = new ArrayList<>();
    public List<Timer> SetTimeInfoList = new ArrayList<>();

    /** smartutils/entity/Project. */
    public static class Project {
        public String houseId, name, province, city, district, address, room;
    }

    /** smartutils/entity/BoxInfo; one row per room in the phone's DataManager.getRooms(). */
    public static class Box {
        public String boxId, macAddr, zkey, houseId, phyisicalId, name;
        public long ableDeviceId;
        public int regionId;
    }

    /** smartutils/dao/DeviceDb, with its defaults. */
    public static class Device {
        public String phyisicalId;
        public int regionId;
        public String boxId = "", devId = "", name = "";
        public int netType, type;
        public String macAddr = "";
        public int sw, brightness, color, dimmer, runstate, mode;
        public int temperature = 25;
        public int wind, wipe, pir, ambientLight, TEMP, HUM, CO2, PM25, VOC, status, state;
        public String devCongfigure = "00000000";
        public int panel;
        public String bindSw1, bindSw2;
        public String gwDevId = "";
    }

    /** smartutils/entity/Scene. */
    public static class Scene {
        public String boxId, sceneId, sceneName;
        public int visible;
    }

    /** smartutils/entity/SceneDevice: the state a scene gives one device; -1 leaves a field as it is. */
    public static class SceneDevice {
        public String sceneId, devId, boxId;
        public int sw = -1, brightness = -1, color = -1, runstate = -1, mode = -1, temperature = -1, wind = -1;
    }

    /** smartutils/entity/SetTimeInfo (its id field is spelled TimerId). */
    public static class Timer {
        public long TimerId, time;
        public String content, weekday, devId;
        public int enable = 1, devType, type;
        public int sw = -1, brightness = -1, color = -1, temperature = -1, mode = -1, wind = -1, runstate = -1;
    }

    public static House load(File file) throws IOException {
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            House house = GSON.fromJson(in, House.class);
            if (house == null) {
                throw new IOException("empty house file " + file);
            }
            return house.fillIn();
        }
    }

    /** Writes the house (pretty-printed UTF-8) through a temporary file, so readers never see half of it. */
    public synchronized void save(File file) throws IOException {
        File tmp = new File(file.getAbsoluteFile().getParentFile(), file.getName() + ".tmp");
        try (Writer out = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8)) {
            PRETTY.toJson(this, out);
        }
        Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    public static House fromJson(String json) {
        return GSON.fromJson(json, House.class).fillIn();
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public House copy() {
        return fromJson(toJson());
    }

    /** Null lists (keys missing from the file) become empty ones. */
    private House fillIn() {
        if (projectList == null) projectList = new ArrayList<>();
        if (boxList == null) boxList = new ArrayList<>();
        if (devices == null) devices = new ArrayList<>();
        if (scenelist == null) scenelist = new ArrayList<>();
        if (sceneDeviceList == null) sceneDeviceList = new ArrayList<>();
        if (SetTimeInfoList == null) SetTimeInfoList = new ArrayList<>();
        return this;
    }

    /**
     * The part of the house one box holds: the box, its devices, scenes and scene devices, the
     * timers of its devices and its project. A null or unknown boxId gives the whole house.
     */
    public House forBox(String boxId) {
        Box box = box(boxId);
        if (box == null) {
            return copy();
        }
        House part = new House();
        part.comment = comment;
        part.boxList.add(box);
        part.projectList = filter(projectList, p -> Objects.equals(p.houseId, box.houseId));
        part.devices = devicesOf(boxId);
        part.scenelist = filter(scenelist, s -> boxId.equals(s.boxId));
        part.sceneDeviceList = filter(sceneDeviceList, d -> boxId.equals(d.boxId)
                || part.scenelist.stream().anyMatch(s -> Objects.equals(s.sceneId, d.sceneId)));
        part.SetTimeInfoList = filter(SetTimeInfoList, t -> part.devices.stream().anyMatch(d -> d.devId.equals(t.devId)));
        return part.copy();
    }

    public Box box(String boxId) {
        return boxList.stream().filter(b -> Objects.equals(b.boxId, boxId)).findFirst().orElse(null);
    }

    public Device device(String devId) {
        return devices.stream().filter(d -> Objects.equals(d.devId, devId)).findFirst().orElse(null);
    }

    public List<Device> devicesOf(String boxId) {
        return filter(devices, d -> Objects.equals(d.boxId, boxId));
    }

    public Scene scene(String sceneId) {
        return scenelist.stream().filter(s -> Objects.equals(s.sceneId, sceneId)).findFirst().orElse(null);
    }

    public List<SceneDevice> sceneDevices(String sceneId) {
        return filter(sceneDeviceList, d -> Objects.equals(d.sceneId, sceneId));
    }

    private static <T> List<T> filter(List<T> list, java.util.function.Predicate<T> keep) {
        return list.stream().filter(keep).collect(Collectors.toCollection(ArrayList::new));
    }
}
