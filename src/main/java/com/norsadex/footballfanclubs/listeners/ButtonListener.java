/*
 * Callback that receives the view id of a clicked dialog button.
 */
package com.norsadex.footballfanclubs.listeners;

public interface ButtonListener {
    void onButtonClick(int buttonId);
}
