package com.valteno.android.whitelabel.interfaces.base;

/**
 * Handed to each interface by the interface manager.
 */
public interface WHTInterfaceManagerListener {
}
