/*
 * Holds the value Gson reads from a notification payload's "sound" key; null when absent.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FirebaseNotification
{
    @SerializedName("sound")
    @Expose
    private String sound;

    public String getSound()
    {
        return sound;
    }
}
