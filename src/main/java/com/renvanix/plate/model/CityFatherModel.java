package com.renvanix.plate.model;

import java.io.Serializable;
import java.util.List;

/**
 * A letter group of the city list: the letter and its cities (adapter.City items).
 */
public class CityFatherModel implements Serializable {
    private String name;
    /**
     * Raw List of adapter.City items; readers cast each element.
     */
    private List sonList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getSonList() {
        return sonList;
    }

    public void setSonList(List sonList) {
        this.sonList = sonList;
    }
}
