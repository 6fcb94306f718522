package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model;

/**
 * Entity that represents a sticker.
 */
public final class Sticker {

    public long id;
    /**
     * Copied from the loader's argument, not read from the stickers table.
     */
    public String packIdentifier;
    /**
     * Name of the sticker image file.
     */
    public String imageFile;
    /**
     * Emojis associated with this sticker
     */
    public String emojis;
}
