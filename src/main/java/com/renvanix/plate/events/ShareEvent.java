/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.renvanix.plate.events;

public class ShareEvent {
}
