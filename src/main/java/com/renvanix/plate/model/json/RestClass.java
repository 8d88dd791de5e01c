package com.renvanix.plate.model.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model that JsonTools fills from a REST answer; name is the model's name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RestClass {
    /**
     * The model's name; runtime retention lets it be read by reflection.
     */
    String name();
}
