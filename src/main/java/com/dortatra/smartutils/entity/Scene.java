/*
 * Maps a row of the Scene table through xUtils annotations and is Parcelable, so a scene can be
 * passed between components. boxId, sceneId, sceneName and visible all go into the Parcel and are
 * read back in that same order. toString shows name, id and visible but leaves out boxId.
 */
package com.dortatra.smartutils.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 记录场景信息
 */
@Table(name = "Scene")
public class Scene extends EntityBase implements Parcelable {
    @Column(name = "boxId")
    private String boxId;
    @Column(name = "sceneId")
    private String sceneId;
    @Column(name = "sceneName")
    private String sceneName;
    @Column(name = "visible")
    private int visible;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getBoxId() {
        return boxId;
    }

    public void setBoxId(String boxId) {
        this.boxId = boxId;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        // %d needs an integer argument, which visible is; if visible changed type, String.format
        // would throw.
        return String.format("sceneName=%s, sceneId=%s, visible=%d", sceneName, sceneId, visible);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxId);
        dest.writeString(sceneId);
        dest.writeString(sceneName);
        dest.writeInt(visible);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Scene() {

    }

    protected Scene(Parcel in) {
        boxId = in.readString();
        sceneId = in.readString();
        sceneName = in.readString();
        visible = in.readInt();
    }

    /**
     * Android rebuilds scenes from a Parcel through this public static CREATOR field.
     */
    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
}
