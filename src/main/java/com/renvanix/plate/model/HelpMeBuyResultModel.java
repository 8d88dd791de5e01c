/*
 * Groups several values, each behind a plain getter and setter: a ConfigTimeModel, a
 * HelpBuyConfigModel, one AddressModelNew, a list of them, a deliver_count, a list of day strings
 * and a nested list of TimeModel entries. Getters return the stored objects themselves, so callers
 * share them and can change them.
 */
package com.renvanix.plate.model;

import java.util.List;

public class HelpMeBuyResultModel
{
    private ConfigTimeModel config_time;
    
    private HelpBuyConfigModel config;
    
    private AddressModelNew addressInfo;
    
    private List<AddressModelNew> adress_list;
    
    private int deliver_count;
    
    private List<String> daysList;

    /**
     * Holds one inner TimeModel list per outer entry, and the outer list or any inner list may be
     * null or empty. The class does not check its size against daysList.
     */
    private List<List<TimeModel>> timeList;

    public ConfigTimeModel getConfig_time()
    {
        return config_time;
    }

    public void setConfig_time(ConfigTimeModel config_time)
    {
        this.config_time = config_time;
    }

    public HelpBuyConfigModel getConfig()
    {
        return config;
    }

    public void setConfig(HelpBuyConfigModel config)
    {
        this.config = config;
    }

    public AddressModelNew getAddressInfo()
    {
        return addressInfo;
    }

    public void setAddressInfo(AddressModelNew addressInfo)
    {
        this.addressInfo = addressInfo;
    }

    public List<AddressModelNew> getAdress_list()
    {
        return adress_list;
    }

    public void setAdress_list(List<AddressModelNew> adress_list)
    {
        this.adress_list = adress_list;
    }

    public int getDeliver_count()
    {
        return deliver_count;
    }

    public void setDeliver_count(int deliver_count)
    {
        this.deliver_count = deliver_count;
    }

    public List<String> getDaysList()
    {
        return daysList;
    }

    public void setDaysList(List<String> daysList)
    {
        this.daysList = daysList;
    }

    public List<List<TimeModel>> getTimeList()
    {
        return timeList;
    }

    public void setTimeList(List<List<TimeModel>> timeList)
    {
        this.timeList = timeList;
    }
}
