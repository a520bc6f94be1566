/*
 * Maps one server reply about a house into six lists, one per table. The annotation tells xUtils
 * to run the nested Parser on the reply text, and the Parser hands that text straight to Gson with
 * the requested type. A key missing from the reply leaves its list null, so callers must check
 * each list before saving it.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.DeviceDb;

import com.google.gson.Gson;

import org.xutils.http.annotation.HttpResponse;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;
import java.util.List;

/**
 * The full data set of a house as the server returns it; Gson fills it. The field names are the
 * JSON keys, the same ones PortsUtils.AccessUpAllData uploads. Not stored itself: each list is
 * saved through its own DAO. As an xUtils typed result, its Parser reads the answer's JSON.
 */
@HttpResponse(parser = AllDataInfo.Parser.class)
public class AllDataInfo {
    public static class Parser implements ResponseParser {
        /**
         * Does nothing, so no status or header is checked and every reply body reaches parse.
         */
        @Override
        public void checkResponse(UriRequest request) {
        }

        @Override
        public Object parse(Type resultType, Class<?> resultClass, String result) {
            // Uses resultType rather than resultClass so that generic element types are kept; JSON
            // that does not match makes Gson throw JsonSyntaxException.
            return new Gson().fromJson(result, resultType);
        }
    }

    /**
     * Field names must equal the JSON keys exactly, since Gson matches by name; a renamed field
     * leaves that list null without any error.
     */
    private List<Scene> scene;

    private List<SceneDevice> sceneDevice;

    private List<DeviceDb> deviceDb;

    private List<SetTimeInfo> setTimeInfo;

    private List<BoxInfo> boxInfo;

    private List<Project> project;

    public List<Scene> getScene() {
        return scene;
    }

    public void setScene(List<Scene> scene) {
        this.scene = scene;
    }

    public List<SceneDevice> getSceneDevice() {
        return sceneDevice;
    }

    public void setSceneDevice(List<SceneDevice> sceneDevice) {
        this.sceneDevice = sceneDevice;
    }

    public List<DeviceDb> getDeviceDb() {
        return deviceDb;
    }

    public void setDeviceDb(List<DeviceDb> deviceDb) {
        this.deviceDb = deviceDb;
    }

    public List<SetTimeInfo> getSetTimeInfo() {
        return setTimeInfo;
    }

    public void setSetTimeInfo(List<SetTimeInfo> setTimeInfo) {
        this.setTimeInfo = setTimeInfo;
    }

    public List<BoxInfo> getBoxInfo() {
        return boxInfo;
    }

    public void setBoxInfo(List<BoxInfo> boxInfo) {
        this.boxInfo = boxInfo;
    }

    public List<Project> getProject() {
        return project;
    }

    public void setProject(List<Project> project) {
        this.project = project;
    }
}
