/*
 * Wraps a list of WeatherInfo records used as a city list; the list stays null until it is set.
 */
package com.dortatra.smartutils.entity;

import java.util.List;

/**
 * 城市列表
 */
public class CityResult{
    private List<WeatherInfo> cityItems;

    public List<WeatherInfo> getCityItems() {
        return cityItems;
    }

    public void setCityItems(List<WeatherInfo> cityItems) {
        this.cityItems = cityItems;
    }
}
