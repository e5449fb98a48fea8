/*
 * Empty class with no state. An instance signals only through its type.
 */
package com.lanbefen.sdk.event;

public class SubUserSwitchedEvent {
}
