/*
 * Parcelable record of a target activity class name and its extras, handed to the login screen so
 * that the target can be opened once login succeeds. writeToParcel and CREATOR must write and read
 * the two fields in the same order, target and then extras, or the rebuilt carrier gets the wrong
 * values.
 */
package com.vallavel.szca.android.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The screen to open, and its extras, carried through the login.
 */
public class LoginCarrier implements Parcelable {
    private final String target;
    private final Bundle extras;

    public LoginCarrier(String target, Bundle extras) {
        this.target = target;
        this.extras = extras;
    }

    public void invoke(Context context) {
        Intent intent = new Intent();
        // setClassName with a context looks for target in this app's own package, so target must
        // be the fully qualified name of one of the app's activities.
        intent.setClassName(context, target);
        // extras may be null, and the parcel keeps it null through the round trip.
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
        dest.writeBundle(extras);
    }

    public static final Creator<LoginCarrier> CREATOR = new Creator<LoginCarrier>() {
        @Override
        public LoginCarrier createFromParcel(Parcel source) {
            // The class loader lets the bundle rebuild custom Parcelable values among the extras.
            // readBundle gives back null where null was written.
            return new LoginCarrier(source.readString(), source.readBundle(LoginCarrier.class.getClassLoader()));
        }

        @Override
        public LoginCarrier[] newArray(int size) {
            return new LoginCarrier[size];
        }
    };
}
