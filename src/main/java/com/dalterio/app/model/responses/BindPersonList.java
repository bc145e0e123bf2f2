/*
 * Gson model with a single users_email field and no accessors.
 */
package com.dalterio.app.model.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BindPersonList {
    @SerializedName("users_email")
    @Expose
    private String usersEmail;


}
