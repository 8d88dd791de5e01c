/*
 * Carries a set of numeric settings in private fields behind getter and setter pairs, with no
 * calculation or validation of its own. count_freight_charge_method is an int and every other
 * field is a double. Fractional values fit in the doubles, but the int holds only whole numbers.
 * Any fee or time worked out from these values is computed outside this class.
 */
package com.renvanix.plate.model;

/**
 * 帮我买
 */
public class HelpBuyConfigModel
{
    /**
     * A whole-number field with no range check; it reads 0 until set, and the class does not say
     * what each value selects.
     */
    private int count_freight_charge_method;
    
    private double service_basic_km;
    
    private double service_basic_km_time;
    
    private double service_basic_weight;
    
    private double service_basic_weight_price;
    
    private double service_bounds_weight;
    
    /**
     * A double even though the name speaks of a number of days, so a value such as 2.5 is kept as
     * given; callers needing whole days must round or truncate it themselves.
     */
    private double service_days_number;

    public int getCount_freight_charge_method()
    {
        return count_freight_charge_method;
    }

    public void setCount_freight_charge_method(int count_freight_charge_method)
    {
        this.count_freight_charge_method = count_freight_charge_method;
    }

    public double getService_basic_km()
    {
        return service_basic_km;
    }

    public void setService_basic_km(double service_basic_km)
    {
        this.service_basic_km = service_basic_km;
    }

    public double getService_basic_km_time()
    {
        return service_basic_km_time;
    }

    public void setService_basic_km_time(double service_basic_km_time)
    {
        this.service_basic_km_time = service_basic_km_time;
    }

    public double getService_basic_weight()
    {
        return service_basic_weight;
    }

    public void setService_basic_weight(double service_basic_weight)
    {
        this.service_basic_weight = service_basic_weight;
    }

    public double getService_basic_weight_price()
    {
        return service_basic_weight_price;
    }

    public void setService_basic_weight_price(double service_basic_weight_price)
    {
        this.service_basic_weight_price = service_basic_weight_price;
    }

    public double getService_bounds_weight()
    {
        return service_bounds_weight;
    }

    public void setService_bounds_weight(double service_bounds_weight)
    {
        this.service_bounds_weight = service_bounds_weight;
    }

    public double getService_days_number()
    {
        return service_days_number;
    }

    public void setService_days_number(double service_days_number)
    {
        this.service_days_number = service_days_number;
    }
}
