/*
 * Callback contract that reports a new integer status to its implementer.
 */
package com.vallebex.chehei.listeners;

public interface IntCallback {
    void onStatusChanged(int status);
}
