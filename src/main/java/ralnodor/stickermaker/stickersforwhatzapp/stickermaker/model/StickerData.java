/*
 * Holds one sticker's image file name, emoji list and size, and lets it be written to and rebuilt
 * from an Android Parcel. The Parcel constructor reads fields in the same order writeToParcel
 * writes them, so a change to one must be mirrored in the other.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class StickerData implements Parcelable {

    public String imageFile;
    public List<String> emojis;
    public long size;

    /**
     * Leaves size at 0 until a caller sets it; StickerPack.setStickers sums whatever values are
     * present.
     */
    public StickerData(String imageFile, List<String> emojis) {
        this.imageFile = imageFile;
        this.emojis = emojis;
    }
    protected StickerData(Parcel in) {
        imageFile = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    public static final Creator<StickerData> CREATOR = new Creator<StickerData>() {
        @Override
        public StickerData createFromParcel(Parcel in) {
            return new StickerData(in);
        }

        @Override
        public StickerData[] newArray(int size) {
            return new StickerData[size];
        }
    };
}
