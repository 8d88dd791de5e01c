/*
 * Holds key names as static Strings, each equal to its own field name; they are not final.
 */
package com.renvanix.plate.model;

public class Node {

    public static String errorCode = "errorCode";
    public static String errorMsg = "errorMsg";
    public static String result = "result";
    public static String sonlist = "sonlist";

}
