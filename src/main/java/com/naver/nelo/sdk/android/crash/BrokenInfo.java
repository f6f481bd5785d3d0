/*
 * Carries a crash's Throwable, its LogEntry, and the title, text and icon for a dialog, and
 * flattens them into an Android Parcel so the object can be passed between components.
 * writeToParcel and the protected Parcel constructor must handle the fields in the same order:
 * throwable, log, icon, title, text. CREATOR rebuilds an instance through that constructor.
 */
package com.naver.nelo.sdk.android.crash;

import android.os.Parcel;
import android.os.Parcelable;

import com.naver.nelo.sdk.android.log.LogEntry;

public class BrokenInfo implements Parcelable {
    public String dialogText;
    public String dialogTitle;
    /**
     * Stays -1 until setDialogIcon or a Parcel supplies a value.
     */
    public int dialogIcon = -1;
    public LogEntry log;
    public Throwable throwable;

    public BrokenInfo() {
    }

    public int getDialogIcon() {
        return dialogIcon;
    }

    public String getDialogText() {
        return dialogText;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public LogEntry getLog() {
        return log;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setDialogIcon(int dialogIcon) {
        this.dialogIcon = dialogIcon;
    }

    public void setDialogText(String dialogText) {
        this.dialogText = dialogText;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setLog(LogEntry log) {
        this.log = log;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Throwable and LogEntry go through Java serialization, so everything they reference must
        // be serializable when this runs. A new field needs a write here and a read at the same
        // position in the Parcel constructor.
        dest.writeSerializable(this.throwable);
        dest.writeSerializable(this.log);
        dest.writeInt(this.dialogIcon);
        dest.writeString(this.dialogTitle);
        dest.writeString(this.dialogText);
    }

    protected BrokenInfo(Parcel in) {
        // Reads must mirror the write order exactly; reading the int before the log, for example,
        // would cast the wrong data.
        this.throwable = (Throwable) in.readSerializable();
        this.log = (LogEntry) in.readSerializable();
        this.dialogIcon = in.readInt();
        this.dialogTitle = in.readString();
        this.dialogText = in.readString();
    }

    public static final Parcelable.Creator<BrokenInfo> CREATOR = new Parcelable.Creator<BrokenInfo>() {
        @Override
        public BrokenInfo createFromParcel(Parcel source) {
            return new BrokenInfo(source);
        }

        @Override
        public BrokenInfo[] newArray(int size) {
            return new BrokenInfo[size];
        }
    };
}
