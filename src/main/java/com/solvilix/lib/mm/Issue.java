/*
 * Describes one memory problem found by the monitor: a reason code and text, paths to a heap dump
 * and a JSON detail file, three dump sizes and a time in milliseconds. New instances come only
 * from Issue.Builder or from a Parcel. writeToParcel and both parcel readers must therefore keep
 * the same field order: three longs, three strings, a long, then an int. getLeakedRefs turns the
 * detail file into LeakRefs on demand.
 */
package com.solvilix.lib.mm;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solvilix.lib.mm.leak.LeakRefs;

import java.io.File;

@Keep
public class Issue implements Parcelable {
    public long getRawSize() {
        return mRawSize;
    }

    public long getShrinkSize() {
        return mShrinkSize;
    }

    public long getZipSize() {
        return mZipSize;
    }

    public long getUsedMs() {
        return mUsedMs;
    }

    @Nullable
    public LeakRefs getLeakedRefs() {
        // The file is re-read and re-parsed on every call. Nothing is cached. No detail path reads
        // as a missing file.
        if (mDetailPath == null) {
            return null;
        }
        final File file = new File(mDetailPath);
        if (!file.exists()) {
            return null;
        }
        try {
            // Any read or parse failure, including malformed JSON, is caught and becomes null, so
            // a caller cannot tell a bad file from a missing one.
            final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
            final String json = util.FileUtils.readText(file.getAbsolutePath());
            return gson.fromJson(json, LeakRefs.class);
        } catch (Throwable e) {
            return null;
        }
    }

    public String getReason() {
        return mReason;
    }

    public String getHprofPath() {
        return mHprofPath;
    }

    public int getCode() {
        return mCode;
    }

    private long mRawSize;
    private long mShrinkSize;
    private long mZipSize;

    private long mUsedMs;

    private String mHprofPath;
    private String mDetailPath;

    private int mCode;

    private String mReason;

    /**
     * MemoryMonitor.onCheckAction starts a heap dump only for a code above zero, so a check
     * answered with CODE_MANUAL leads to another delayed check instead of a dump.
     */
    public static final int CODE_MANUAL = 0;
    public static final int CODE_MEM_HIGH_USAGE = 1;

    public static final int CODE_MEM_GROW_TOO_FAST = 2;

    public static final int CODE_TOO_MUCH_THREAD = 3;

    public static final int CODE_TOO_MUCH_FD = 4;

    public static final int CODE_LOW_DEV_MEM = 5;


    /**
     * Private, so outside code gets instances only through Builder or the Parcel path.
     */
    private Issue() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    public void readFromParcel(Parcel source) {
        mRawSize = source.readLong();
        mShrinkSize = source.readLong();
        mZipSize = source.readLong();
        mReason = source.readString();
        mHprofPath = source.readString();
        mDetailPath = source.readString();
        mUsedMs = source.readLong();
        mCode = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mRawSize);
        dest.writeLong(mShrinkSize);
        dest.writeLong(mZipSize);
        dest.writeString(mReason);
        dest.writeString(mHprofPath);
        dest.writeString(mDetailPath);
        dest.writeLong(mUsedMs);
        dest.writeInt(mCode);
    }

    /**
     * Used by CREATOR; it repeats the readFromParcel order, so both readers and writeToParcel must
     * change together.
     */
    protected Issue(Parcel in) {
        mRawSize = in.readLong();
        mShrinkSize = in.readLong();
        mZipSize = in.readLong();
        mReason = in.readString();
        mHprofPath = in.readString();
        mDetailPath = in.readString();
        mUsedMs = in.readLong();
        mCode = in.readInt();
    }

    public static final Creator<Issue> CREATOR = new Creator<Issue>() {
        @Override
        public Issue createFromParcel(Parcel source) {
            return new Issue(source);
        }

        @Override
        public Issue[] newArray(int size) {
            return new Issue[size];
        }
    };

    /**
     * Collects the fields for one Issue. Code and reason are fixed at construction, and every
     * setter is optional. Sizes that are never set stay -1, while usedMs defaults to 0 and both
     * paths to null.
     */
    public static class Builder {
        private long rawSize = -1L;
        private long shrinkSize = -1L;
        private long zipSize = -1L;

        private long usedMs;

        private String hprofPath;
        private String detailPath;

        private final int code;

        private String reason;

        public Builder(int code, String reason) {
            this.code = code;
            this.reason = reason;
        }

        /**
         * Each call makes a new Issue from the current values, so one Builder can produce several
         * issues that differ only in what was set between calls.
         */
        public Issue build() {
            final Issue issue = new Issue();
            issue.mRawSize = rawSize;
            issue.mShrinkSize = shrinkSize;
            issue.mZipSize = zipSize;
            issue.mReason = reason;
            issue.mHprofPath = hprofPath;
            issue.mDetailPath = detailPath;
            issue.mUsedMs = usedMs;
            issue.mCode = code;
            return issue;
        }

        public void setDetailPath(String detailPath) {
            this.detailPath = detailPath;
        }

        public void setHprofPath(String hprofPath) {
            this.hprofPath = hprofPath;
        }

        public void setRawSize(long rawSize) {
            this.rawSize = rawSize;
        }

        public void setShrinkSize(long shrinkSize) {
            this.shrinkSize = shrinkSize;
        }

        public void setUsedMs(long usedMs) {
            this.usedMs = usedMs;
        }

        public void setZipSize(long zipSize) {
            this.zipSize = zipSize;
        }
    }
}
