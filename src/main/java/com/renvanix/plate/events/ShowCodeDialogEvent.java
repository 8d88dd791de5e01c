/*
 * Declares no fields or methods; an instance carries nothing but its type.
 */
package com.renvanix.plate.events;

public class ShowCodeDialogEvent {
}
