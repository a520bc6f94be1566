/*
 * Checks that running scene S1 from house data loaded into the LocalNetService singleton
 * broadcasts one command Intent per device action, and that each run repeats once. The tests turn
 * the recorded broadcasts into strings or counts and compare them.
 */
package com.dortatra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dortatra.common.LocalNetService;
import com.dortatra.smartutils.ctrl.CtrlSceneMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SceneCtrlTest {

    @Test
    public void sceneSendsEachOfItsDevicesItsCommand() {
        Application app = RuntimeEnvironment.getApplication();
        LocalNetService.getInstance().parseRequestData(HouseData.initDatabaseReturn().toUri(0));

        // CtrlSceneMode reads the scene's devices from the LocalNetService data parsed just above,
        // so that parse must come first.
        new CtrlSceneMode(app, 0).SceneCtrl("S1");

        // Robolectric records every broadcast sent during the test. Only Intents with a deviceId
        // extra count as device commands.
        List<String> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.hasExtra("deviceId")) {
                // -9 marks an extra the Intent lacks, so a light reads runstate=-9 and channel=-9
                // rather than a real zero.
                sent.add(intent.getAction() + " " + intent.getStringExtra("deviceId") + " sw=" + intent.getIntExtra("sw", -9)
                        + " runstate=" + intent.getIntExtra("runstate", -9) + " channel=" + intent.getIntExtra("channel", -9));
            }
        }
        // the run is repeated once; the curtain gets a command for each of its two panels (the
        // controller reuses one Intent, so the recorded panels read as the last one sent)
        assertEquals(sent.toString(), 2, Collections.frequency(sent, "com.dortatra.control.light D1 sw=1 runstate=-9 channel=-9"));
        assertEquals(sent.toString(), 4, Collections.frequency(sent, "com.dortatra.control.curtain D2 sw=-9 runstate=1 channel=1"));
        // One light command plus two curtain panels makes 3 per run, and the repeat doubles that
        // to 6. Any other broadcast with a deviceId would break this total.
        assertEquals(6, sent.size());
    }

    @Test
    public void aSceneRunsAgainOnALaterCall() {
        Application app = RuntimeEnvironment.getApplication();
        LocalNetService.getInstance().parseRequestData(HouseData.initDatabaseReturn().toUri(0));
        // One instance takes both calls, so state it keeps between calls must not stop the second
        // run.
        CtrlSceneMode sceneMode = new CtrlSceneMode(app, 0);

        sceneMode.SceneCtrl("S1");
        sceneMode.SceneCtrl("S1");

        int lightCommands = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.dortatra.control.light".equals(intent.getAction())) {
                lightCommands++;
            }
        }
        // 2 light commands per call (the run and its repeat) times 2 calls gives 4.
        assertEquals("each call runs and repeats once", 4, lightCommands);
    }
}
