package com.renvanix.plate.util;

/**
 * EventBus event for the second shop page (KD_Order_Fragment2): the cart was emptied.
 */
public class MyClearEvent {
}
