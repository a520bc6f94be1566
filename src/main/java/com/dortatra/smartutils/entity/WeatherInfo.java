/*
 * Maps one WeatherInfo row through xUtils' annotations, each field a text column of the same name.
 * A city's identity (code, name and pinyin) and its current readings share the row, and plain
 * getters and setters move values in and out without checks or conversion. Nothing requires the
 * reading fields to be set, so a row may have only its city fields filled.
 */
package com.dortatra.smartutils.entity;

import com.dortatra.smartutils.dao.EntityBase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 城市天气信息. Rows live in "WeatherInfo.db", which WeatherInfoDao copies from assets, and the
 * city list is carried as these rows (CityResult). All values are kept as text.
 */
@Table(name = "WeatherInfo")
public class WeatherInfo extends EntityBase {
    @Column(name = "cityCode")
    private String cityCode;

    @Column(name = "cityName")
    private String cityName;

    @Column(name = "cityPinYin")
    private String cityPinYin;

    /**
     * The weather text and weatherCode are set independently; nothing here keeps the two in step.
     */
    @Column(name = "weather")
    private String weather;

    @Column(name = "weatherCode")
    private String weatherCode;

    /**
     * Temperature, humidity, precipitation, pressure, wind and windLevel are text as well: a
     * caller doing arithmetic must parse them and allow for null or non-numeric values.
     */
    @Column(name = "temperature")
    private String temperature;

    @Column(name = "humidity")
    private String humidity;

    @Column(name = "precipitation")
    private String precipitation;

    @Column(name = "pressure")
    private String pressure;

    @Column(name = "wind")
    private String wind;

    @Column(name = "windLevel")
    private String windLevel;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPinYin() {
        return cityPinYin;
    }

    public void setCityPinYin(String cityPinYin) {
        this.cityPinYin = cityPinYin;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public String getPrecipitation() {
        return precipitation;
    }

    public void setPrecipitation(String precipitation) {
        this.precipitation = precipitation;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }

    public String getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(String windLevel) {
        this.windLevel = windLevel;
    }
}
