package com.renvanix.plate.model;

/**
 * keyValue 实体
 * 底部弹框
 */
public class KeyValueModel {
    /**
     * Public fields with no accessors. Both may be null.
     */
    public String _key;
    public String _value;
}
