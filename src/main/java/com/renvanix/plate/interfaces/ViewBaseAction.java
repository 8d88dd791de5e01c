/*
 * Two no-argument actions for showing and hiding; the abstract modifiers add nothing.
 */
package com.renvanix.plate.interfaces;

public interface ViewBaseAction {

    public abstract void show();

    public abstract void hide();

}
