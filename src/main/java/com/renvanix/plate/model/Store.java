/*
 * Empty Serializable class registered under the RestClass name Store; it declares no fields.
 */
package com.renvanix.plate.model;

import com.renvanix.plate.model.json.RestClass;

import java.io.Serializable;

@RestClass(name="Store")
public class Store implements Serializable{
    
}
