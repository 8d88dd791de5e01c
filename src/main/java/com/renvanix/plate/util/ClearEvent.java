package com.renvanix.plate.util;

/**
 * EventBus event: the takeout cart was emptied, so the shop page clears its selection.
 */
public class ClearEvent {
}
