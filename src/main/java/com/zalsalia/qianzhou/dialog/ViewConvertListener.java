/*
 * Parcelable callback type whose convertView matches the signature BaseNiceDialog uses to bind a
 * dialog view. It carries no state: writeToParcel writes nothing, and CREATOR rebuilds an
 * anonymous subclass whose convertView does nothing, so binding logic is not restored after a
 * parcel round trip.
 */
package com.zalsalia.qianzhou.dialog;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ViewConvertListener implements Parcelable {

    protected abstract void convertView(ViewHolder holer,BaseNiceDialog dialog);



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public ViewConvertListener() {
    }

    protected ViewConvertListener(Parcel in) {
    }
    public static final Creator<ViewConvertListener> CREATOR = new Creator<ViewConvertListener>() {
        @Override
        public ViewConvertListener createFromParcel(Parcel source) {
            return new ViewConvertListener(source) {
                @Override
                protected void convertView(ViewHolder holer, BaseNiceDialog dialog) {
                }
            };
        }
        @Override
        public ViewConvertListener[] newArray(int size) {
            return new ViewConvertListener[size];
        }
    };
}
