/*
 * Copies temperature, humidity and PM2.5 readings out of a DeviceDb record into a plain value
 * object, and only when that record is an air-radio device.
 */
package com.dortatra.entity;

import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;

public class AirRadio {

    int temperature;
    int humidity;
    int PM25;

    public int getTemperature() {
        return temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getPM25() {
        return PM25;
    }

    public AirRadio(DeviceDb deviceDb)
    {
        // A connected air radio supplies its stored readings and a disconnected one gets explicit
        // zeros. A null record or any other device type leaves all three fields at Java's default
        // of 0, so every path that does not copy readings ends at zero.
        if (deviceDb !=null && deviceDb.getType() == DeviceDao.DEV_TYPE_AIR_RADIO && deviceDb.getStatus() == DeviceDao.Dev_STATUS_eConnected )
        {
            this.temperature = deviceDb.getTEMP();
            this.humidity = deviceDb.getHumidity();
            this.PM25 = deviceDb.getPM25();
        }else if (deviceDb !=null && deviceDb.getType() == DeviceDao.DEV_TYPE_AIR_RADIO && deviceDb.getStatus() != DeviceDao.Dev_STATUS_eConnected ){
            this.temperature = 0;
            this.humidity = 0;
            this.PM25 =0;
        }

    }
}
