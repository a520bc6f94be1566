/*
 * Keeps city weather records in an xUtils SQLite database named WeatherInfo.db inside a database
 * folder on external storage. Call initCityDatabase first: it copies a prebuilt database from the
 * app assets into that folder unless the file already exists and holds rows, so later lookups find
 * the city list. Every other method gets a DbManager from getDbUtils, runs one selector query
 * keyed on cityCode, cityName or cityPinYin, and turns a DbException into a printed stack trace
 * and a default result of false, empty string, null or 0. saveOrUpdate and update change the
 * weather fields of an existing row and leave its city identity columns as stored.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;
import android.os.Environment;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.WeatherInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 保存天气信息
 *
 */
public class WeatherInfoDao {

    /**
     * Shared by getDbUtils and initCityDatabase, so the copied file and the opened database are
     * the same file; the asset name opened in initCityDatabase has the same value.
     */
    private static final String CITY_DATABASE_NAME = "WeatherInfo.db"; // 定义城市数据库名
    private static final String TAG = "WeatherInfoDao";

    /**
     * Used only to reach the app assets in initCityDatabase.
     */
    private Context mContext = null;

    /**
     * 构造方法
     *
     * @param context
     */
    public WeatherInfoDao(Context context) {
        mContext = context;
    }

    /**
     * 获取到数据库连接
     *
     * @return
     */
    private DbManager getDbUtils() {
        // Builds a new config on each call, always at version 1 with empty open and upgrade
        // listeners, so nothing runs if the version changes; the directory is the same one
        // initCityDatabase writes into.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName(CITY_DATABASE_NAME)
                .setDbDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/database"))
                .setDbVersion(1)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    @Override
                    public void onDbOpened(DbManager db) {
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {

                    }
                });

        return x.getDb(daoConfig);
    }

    /**
     * 初始化城市数据库
     */
    public void initCityDatabase() {
        // 读取assets文件夹下的城市数据库，存到外部存储的database文件夹中
        File pathStr = new File(Environment.getExternalStorageDirectory() + "/database");
        HyLogger.i("test", "pathStr=" + pathStr);
        // mkdir makes only the final database folder, not any missing parent folders.
        if (!pathStr.exists()) {
            pathStr.mkdir();
        }

        File file = new File(pathStr + "/" + CITY_DATABASE_NAME);
        // The copy is skipped only when the file exists and holds at least one row. The &&
        // short-circuits, so the count query, which opens the database, runs only for an existing
        // file, and an existing but empty database is overwritten by the asset.
        if (file.exists() && getWeatherInfoCount() != 0) {
            return;
        }

        // 将城市数据库文件复制到外部存储中
        InputStream is;
        try {
            is = mContext.getAssets().open("WeatherInfo.db");
            HyLogger.i("test", "" + is);
            FileOutputStream fos = new FileOutputStream(pathStr + "/" + CITY_DATABASE_NAME);
            // 读取数据
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes actually read, so a final partial chunk of, say, 300 of 1024 bytes is not
            // padded.
            while ((count = is.read(buffer)) > 0) {
                HyLogger.i(TAG, "生成城市数据表");
                fos.write(buffer, 0, count);
            }
            fos.flush();
            fos.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HyLogger.d(TAG, "city database init success!");
    }

    /**
     * 添加信息
     * @param weatherInfo
     * @return
     */
    public boolean add(WeatherInfo weatherInfo) {
        DbManager dbManager = getDbUtils();
        // Stays false when save throws, which lets callers tell that the insert failed.
        boolean result = false;
        try {
            // 存
            dbManager.save(weatherInfo);

            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        } finally {

        }
        return result;
    }

    /**
     * 保存或更新信息
     * @param weatherInfo
     * @return
     */
    public boolean saveOrUpdate(WeatherInfo weatherInfo) {
        DbManager dbManager = getDbUtils();
        boolean result = false;
        try {
            // Matches on cityCode; if several rows share a code, the first one is used.
            WeatherInfo temp = dbManager.selector(WeatherInfo.class).where("cityCode", "=", weatherInfo.getCityCode()).findFirst();
            if (temp == null) {
                result = add(weatherInfo);
            } else {
                // Copies the eight weather fields onto the stored row; cityCode, cityName and
                // cityPinYin keep their stored values.
                temp.setHumidity(weatherInfo.getHumidity());
                temp.setPrecipitation(weatherInfo.getPrecipitation());
                temp.setPressure(weatherInfo.getPressure());
                temp.setTemperature(weatherInfo.getTemperature());
                temp.setWind(weatherInfo.getWind());
                temp.setWindLevel(weatherInfo.getWindLevel());
                temp.setWeather(weatherInfo.getWeather());
                temp.setWeatherCode(weatherInfo.getWeatherCode());
                dbManager.update(temp);
                result = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
        }
        return result;
    }

    /**
     * 通过城市名查询城市拼音。
     *
     * @param name
     */
    public String getCityPinYin(String name) {
        DbManager dbManager = getDbUtils();
        // An empty string is returned when no row has this name or when the query throws.
        String strCityPinYin = "";
        try {
            WeatherInfo weatherInfo = dbManager.selector(WeatherInfo.class).where("cityName", "=", name).findFirst();
            if (weatherInfo != null) {
                strCityPinYin = weatherInfo.getCityPinYin();
            }
            HyLogger.d(TAG, "=getCity==name:" + name + "==strCityPinYin:" + strCityPinYin);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
        }
        return strCityPinYin;
    }

    /**
     * 通过城市名查询城市代码。
     *
     * @param name
     */
    public String getCityCode(String name) {
        DbManager dbManager = getDbUtils();
        // Same lookup as getCityPinYin but returns the code; empty string on no match or on error.
        String strCityCode = "";
        try {
            WeatherInfo weatherInfo = dbManager.selector(WeatherInfo.class).where("cityName", "=", name).findFirst();
            if (weatherInfo != null) {
                strCityCode = weatherInfo.getCityCode();
            }
            HyLogger.d(TAG, "=getCity==name:" + name + "==strCityCode:" + strCityCode);
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
        }
        return strCityCode;
    }

    /**
     * 通过城市代码获取天气信息
     * @param cityCode
     * @return
     */
    public WeatherInfo getWeatherInfoByCityCode(String cityCode) {
        DbManager dbManager = getDbUtils();
        // null is returned both when no row has this code and when the query throws.
        WeatherInfo info = null;
        try {
            info = dbManager.selector(WeatherInfo.class).where("cityCode", "=", cityCode).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            // Closing is wrapped on its own, so an exception while closing cannot replace the
            // result already found.
            try {
                dbManager.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 根据城市拼音获取天气信息
     * @param py
     * @return
     */
    public WeatherInfo getWeatherInfoByPinYin(String py) {
        DbManager dbManager = getDbUtils();
        WeatherInfo info = null;
        try {
            // Same pattern as getWeatherInfoByCityCode, keyed on cityPinYin.
            info = dbManager.selector(WeatherInfo.class).where("cityPinYin", "=", py).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            try {
                dbManager.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 更新信息
     * @param weatherInfo
     */
    public void update(WeatherInfo weatherInfo) {
        DbManager dbManager = getDbUtils();
        try {
            // Matches by cityPinYin, not by cityCode as saveOrUpdate does, and copies only weather
            // code, weather and temperature; when nothing matches, nothing is written.
            WeatherInfo info = dbManager.selector(WeatherInfo.class).where("cityPinYin", "=", weatherInfo.getCityPinYin()).findFirst();
            if (info != null) {
                info.setWeatherCode(weatherInfo.getWeatherCode());
                info.setWeather(weatherInfo.getWeather());
                info.setTemperature(weatherInfo.getTemperature());
                dbManager.update(info);
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
        }
    }

    /**
     * 查找城市拼音以传入字符开头的所有数据
     * @param ch
     * @return
     */
    public List<WeatherInfo> getCityListByChar(String ch) {
        DbManager dbManager = getDbUtils();
        List<WeatherInfo> cityList = null;
        try {
            // Prefix match: a ch of "sh" becomes the pattern "sh%", so every row whose pinyin
            // starts with sh is returned; null if the query throws.
            cityList = dbManager.selector(WeatherInfo.class).where("cityPinYin", " LIKE", ch + "%").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
        }
        return cityList;
    }

    /**
     * 获取到所有的天气信息，并返回一个数值
     * @return
     */
    public int getWeatherInfoCount() {
        DbManager dbManager = getDbUtils();
        int count = 0;
        try {
            // Counts by loading every row and taking the list size; the count is 0 when the list
            // is null or the query throws, and a 0 makes initCityDatabase copy the asset again.
            List<WeatherInfo> weatherInfos = dbManager.selector(WeatherInfo.class).findAll();
            if (weatherInfos != null) {
                count = weatherInfos.size();
            }
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
        }
        return count;
    }

}
