/*
 * The SDK's class is made by its Builder and holds more fields; here it holds only these two.
 */
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the IM kit's customer-service user info: user id and nickname. */
public class CSCustomServiceInfo implements Parcelable {
    private final String userId;
    private final String nickName;

    public CSCustomServiceInfo(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(nickName);
    }

    public static final Creator<CSCustomServiceInfo> CREATOR = new Creator<CSCustomServiceInfo>() {
        @Override public CSCustomServiceInfo createFromParcel(Parcel in) {
            return new CSCustomServiceInfo(in.readString(), in.readString());
        }
        @Override public CSCustomServiceInfo[] newArray(int size) { return new CSCustomServiceInfo[size]; }
    };
}
