/*
 * Four public String fields in a Serializable class, so instances can be written with Java
 * serialization. Changing the fields changes the serial version the JVM derives for it.
 */
package com.renvanix.plate.model;

import java.io.Serializable;

public class HuHaoModel implements Serializable
{
    public String pigcms_id;
    
    public String address;
    
    public String usernum;
    
    public String url;
}
