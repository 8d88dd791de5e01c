/*
 * Reports, as two booleans, whether pulling down and pulling up are allowed right now.
 */
package com.renvanix.plate.interfaces;

public interface Pullable {
    boolean canPullDown();

    boolean canPullUp();
}
