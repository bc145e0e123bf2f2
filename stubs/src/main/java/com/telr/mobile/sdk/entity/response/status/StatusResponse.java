// Stand-in for the Telr mobile SDK (com.telr.mobile.sdk): a payment status that is always unpaid (declined, no transaction); there is no Telr service here.
package com.telr.mobile.sdk.entity.response.status;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusResponse implements Parcelable {

    private final String trace;
    private final Auth auth;

    /** An unpaid status for the request with this trace; message says why. */
    public StatusResponse(String trace, String message) {
        this.trace = trace;
        this.auth = new Auth(message);
    }

    public String getTrace() {
        return trace;
    }

    public Auth getAuth() {
        return auth;
    }

    /** Authorisation part: status "D" (declined), no code, no transaction reference, no card checks. */
    public static class Auth {

        private final String message;

        Auth(String message) {
            this.message = message;
        }

        public String getStatus() {
            return "D";
        }

        public String getCode() {
            return "";
        }

        public String getMessage() {
            return message;
        }

        public String getTranref() {
            return "";
        }

        public String getAvs() {
            return "";
        }

        public String getCa_valid() {
            return "";
        }

        public String getCardcode() {
            return "";
        }

        public String getCvv() {
            return "";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trace);
        dest.writeString(auth.message);
    }

    public static final Creator<StatusResponse> CREATOR = new Creator<StatusResponse>() {
        @Override
        public StatusResponse createFromParcel(Parcel in) {
            return new StatusResponse(in.readString(), in.readString());
        }

        @Override
        public StatusResponse[] newArray(int size) {
            return new StatusResponse[size];
        }
    };
}
