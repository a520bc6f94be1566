/*
 * Reads air-quality sensor values from a single air-radio device record. The constructor fetches
 * the record of type DEV_TYPE_AIR_RADIO from DeviceDao and copies its addressing values into the
 * inherited fields. Each getter then returns one reading from that record, or 0 when no record was
 * found. No method here writes to the intent.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;

import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;

public class CtrlAirRadio extends Controller {

    private DeviceDb mAirRadio = null;

	public CtrlAirRadio(Context context, int localRegionId) {
        mContext = context;
        DeviceDao dao = new DeviceDao(mContext);
        mAirRadio = dao.getDeviceByType(DeviceDao.DEV_TYPE_AIR_RADIO);
        if (mAirRadio != null) {
            boxId = mAirRadio.getBoxId();
            deviceId = mAirRadio.getDevId();
            macAddress = mAirRadio.getMacAddr();
            regionId = mAirRadio.getRegionId();
            this.localRegionId = localRegionId;
        }
	}

    /**
     * 获取DeviceDb
     */
    public DeviceDb getDevice() {
        return mAirRadio;
    }

    /**
     * A 0 result means either no device or a real reading of 0. Check getDevice for null to tell
     * them apart; the other getters behave the same way.
     */
    public int getRoomTemp() {
        if (mAirRadio != null) {
            return mAirRadio.getTEMP();
        } else {
            return 0;
        }
    }

    public int getHum() {
        if (mAirRadio != null) {
            return mAirRadio.getHumidity();
        } else {
            return 0;
        }
    }

    public int getCo2() {
        if (mAirRadio != null) {
            return mAirRadio.getCO2();
        } else {
            return 0;
        }
    }

    public int getPM25() {
        if (mAirRadio != null) {
            return mAirRadio.getPM25();
        } else {
            return 0;
        }
    }

    public int getVOC() {
        if (mAirRadio != null) {
            return mAirRadio.getVOC();
        } else {
            return 0;
        }
    }

}
