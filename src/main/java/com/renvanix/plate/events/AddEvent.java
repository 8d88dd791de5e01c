/*
 * Holds one boolean flag, given at construction and replaceable later through setAdd.
 */
package com.renvanix.plate.events;

public class AddEvent {
    private boolean isAdd;

    public AddEvent(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }
}
