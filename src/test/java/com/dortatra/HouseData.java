/*
 * Builds a fixed answer to init_database: one house H1 with boxes B1 and B2, four devices, five
 * scenes and two scene-device rows. Each list travels as a JSON string extra on the intent. Tests
 * pass it as its URI string to LocalNetService.parseRequestData, so the counts here are what their
 * assertions check.
 */
package com.dortatra;

import android.content.Intent;

/** A box's init_database_return answer, as the box sends it, for the tests. */
public final class HouseData {
    /**
     * Private so the class is used only through its static method.
     */
    private HouseData() {
    }

    public static Intent initDatabaseReturn() {
        Intent intent = new Intent("com.dortatra.init_database_return");
        // The one house's houseId is the one every box below names, and every device, scene and
        // scene-device row names one of the two boxes. The room tests rely on these links.
        intent.putExtra("projectList", "[{\"houseId\":\"H1\",\"name\":\"我的家\"}]");
        intent.putExtra("boxList", "[{\"boxId\":\"B1\",\"phyisicalId\":\"P1\",\"name\":\"客厅\",\"houseId\":\"H1\",\"regionId\":0},"
                + "{\"boxId\":\"B2\",\"phyisicalId\":\"P2\",\"name\":\"卧室\",\"houseId\":\"H1\",\"regionId\":0}]");
        // B1 holds D1 to D3 and B2 holds D4. LowerLayersTest expects two cards for B1, because D3
        // of type 1130 is left out, and one card for B2.
        intent.putExtra("devices", "["
                + "{\"devId\":\"D1\",\"boxId\":\"B1\",\"name\":\"吊灯\",\"type\":1030,\"sw\":0,\"status\":4},"
                + "{\"devId\":\"D2\",\"boxId\":\"B1\",\"name\":\"窗帘\",\"type\":1040,\"macAddr\":\"00124B0001\",\"runstate\":2,\"status\":4},"
                + "{\"devId\":\"D3\",\"boxId\":\"B1\",\"name\":\"空气站\",\"type\":1130,\"TEMP\":24,\"status\":4},"
                + "{\"devId\":\"D4\",\"boxId\":\"B2\",\"name\":\"空调\",\"type\":1050,\"sw\":1,\"temperature\":26,\"status\":4}]");
        intent.putExtra("scenelist", "[{\"sceneId\":\"S1\",\"boxId\":\"B1\",\"sceneName\":\"回家\",\"visible\":1},"
                + "{\"sceneId\":\"S2\",\"boxId\":\"B1\",\"sceneName\":\"起床\",\"visible\":1},"
                + "{\"sceneId\":\"S3\",\"boxId\":\"B1\",\"sceneName\":\"观影\",\"visible\":1},"
                + "{\"sceneId\":\"S4\",\"boxId\":\"B1\",\"sceneName\":\"睡眠\",\"visible\":1},"
                + "{\"sceneId\":\"S5\",\"boxId\":\"B1\",\"sceneName\":\"会客\",\"visible\":1}]");
        // Both rows belong to S1, so SceneDeviceDao finds two entries for S1 and none for the
        // other four scenes.
        intent.putExtra("sceneDeviceList", "["
                + "{\"sceneId\":\"S1\",\"devId\":\"D1\",\"boxId\":\"B1\",\"sw\":1,\"runstate\":-1},"
                + "{\"sceneId\":\"S1\",\"devId\":\"D2\",\"boxId\":\"B1\",\"sw\":-1,\"runstate\":1}]");
        return intent;
    }
}
