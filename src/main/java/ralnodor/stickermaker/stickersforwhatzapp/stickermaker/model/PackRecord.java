/*
 * Plain mutable record of one stored pack: row id, identifier, name, tray file, flags and sticker
 * count.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model;

/**
 * Entity that represents a sticker pack.
 */
public final class PackRecord {

    public long id;
    public String identifier;
    public String name;
    public String trayImageFile;
    public boolean isAnimated;
    public boolean published;
    public int stickerCount;

}
