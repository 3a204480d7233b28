/*
 * Holds one effect entry's metadata and moves it between Android components as a Parcelable. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so the two must
 * change together, and a new field has to go at the same position in both. The other constructors
 * fill only some of the fields and leave the rest at null or zero.
 */
package app.album.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.faceunity.arvideo.entity.core.ResEntity;

import app.common.util.text.StringDecoder;

public class EffectItem implements Parcelable {
    public static final Parcelable.Creator<EffectItem> CREATOR;
    public static final String LABEL_TEXT = "video";
    public static final String TAG_TEXT = "image";
    public static final String EXTRA_TEXT = "audio";
    public String author;
    public String category;
    public long fileSize;
    public String iconUrl;
    public String path;
    public ResEntity resEntity;
    public String tags;
    public String title;
    public long updateTime;
    public String version;

    static {
        // Rebuilds items through the Parcel constructor; newArray only allocates an array of the
        // requested size whose slots are all null.
        CREATOR = new Parcelable.Creator<EffectItem>() {
            @Override
            public EffectItem createFromParcel(final Parcel parcel) {
                return new EffectItem(parcel);
            }

            @Override
            public EffectItem[] newArray(final int size) {
                return new EffectItem[size];
            }
        };
    }

    /**
     * The reads go category, title, author, path, version, updateTime, tags, iconUrl, fileSize,
     * then resEntity. Reordering any read shifts every later value into the wrong field. resEntity
     * is read with ResEntity's class loader so the framework can instantiate it.
     */
    public EffectItem(final Parcel parcel) {
        this.category = parcel.readString();
        this.title = parcel.readString();
        this.author = parcel.readString();
        this.path = parcel.readString();
        this.version = parcel.readString();
        this.updateTime = parcel.readLong();
        this.tags = parcel.readString();
        this.iconUrl = parcel.readString();
        this.fileSize = parcel.readLong();
        this.resEntity = (ResEntity) parcel.readParcelable(ResEntity.class.getClassLoader());
    }

    /**
     * Arguments map in order to category, title, author, path, version, updateTime and tags.
     * iconUrl and resEntity stay null and fileSize stays 0.
     */
    public EffectItem(final String s, final String s2, final String s3, final String s4, final String s5, final long n, final String s6) {
        this.category = s;
        this.title = s2;
        this.author = s3;
        this.path = s4;
        this.version = s5;
        this.updateTime = n;
        this.tags = s6;
    }

    /**
     * Same field order as the seven-argument form, followed by iconUrl and fileSize; only
     * resEntity stays null.
     */
    public EffectItem(final String s, final String s2, final String s3, final String s4, final String s5, final long n, final String s6, final String s7, final long fileSize) {
        this.category = s;
        this.title = s2;
        this.author = s3;
        this.path = s4;
        this.version = s5;
        this.updateTime = n;
        this.tags = s6;
        this.iconUrl = s7;
        this.fileSize = fileSize;
    }

    /**
     * Sets fileSize but leaves iconUrl and resEntity null.
     */
    public EffectItem(final String category, final String title, final String author, final String path, final String version, final long updateTime, final String tags, final long fileSize) {
        this.category = category;
        this.title = title;
        this.author = author;
        this.path = path;
        this.version = version;
        this.updateTime = updateTime;
        this.tags = tags;
        this.fileSize = fileSize;
    }

    /**
     * A substring test of tags against TAG_TEXT, so a tags value such as "image,audio" matches.
     * tags must not be null here or the call throws NullPointerException.
     */
    public boolean hasTag() {
        return this.tags.contains(TAG_TEXT);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(this.category);
        sb.append("");
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(this.title);
        sb.append("");
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(this.author);
        sb.append("");
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(this.path);
        sb.append("");
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(this.version);
        sb.append("");
        sb.append(StringDecoder.decode(new byte[]{}, ""));
        sb.append(this.updateTime);
        sb.append("");
        return sb.toString();
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int n) {
        parcel.writeString(this.category);
        parcel.writeString(this.title);
        parcel.writeString(this.author);
        parcel.writeString(this.path);
        parcel.writeString(this.version);
        parcel.writeLong(this.updateTime);
        parcel.writeString(this.tags);
        parcel.writeString(this.iconUrl);
        parcel.writeLong(this.fileSize);
        parcel.writeParcelable(this.resEntity, 0);
    }
}
