/*
 * Describes a whole sticker pack, with its publisher details, link fields and sticker list, and
 * carries it between Android components as a Parcel. The total size is not passed to the
 * constructor: setStickers recomputes it from each StickerData.size, and it then travels with the
 * parcel. writeToParcel and the Parcel constructor handle fields in the same order, including the
 * nested typed list of StickerData. Any new field must therefore go into the same position in
 * both.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class StickerPack implements Parcelable {

    public String identifier;
    public String name;
    public String publisher;
    public String trayImageFile;
    public final String publisherEmail;
    public final String publisherWebsite;
    public final String privacyPolicyWebsite;
    public final String licenseAgreementWebsite;
    public String imageDataVersion;
    public List<StickerData> stickers;
    public String avoidCache;
    /**
     * Whether WhatsApp already has this pack; not parcelled.
     */
    public boolean published;
    private boolean isAnimated;
    private long size;

    /**
     * Leaves stickers null, size 0 and isAnimated false; setStickers fills in the list and its
     * total size.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImageFile, String publisherEmail, String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;
        this.trayImageFile = trayImageFile;
        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;
    }

    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        imageDataVersion = in.readString();
        // Each element is rebuilt through StickerData.CREATOR, which matches the writeTypedList
        // call in writeToParcel.
        stickers = in.createTypedArrayList(StickerData.CREATOR);
        size = in.readLong();
        avoidCache = in.readString();
        // The flag travels as one byte, written as 1 for true, and any non-zero byte reads back as
        // true.
        isAnimated = in.readByte() != 0;
    }

    /**
     * Resets size before summing, so repeated calls never add up across lists; stickers of 100 and
     * 250 give size 350. The list must be non-null, since the loop iterates it directly.
     */
    public void setStickers(List<StickerData> stickers) {
        this.stickers = stickers;
        this.size = 0;
        for (StickerData stData: stickers) {
            this.size += stData.size;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(imageDataVersion);
        dest.writeTypedList(stickers);
        dest.writeLong(size);
        dest.writeString(avoidCache);
        dest.writeByte((byte) (isAnimated ? 1 : 0));
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

}
