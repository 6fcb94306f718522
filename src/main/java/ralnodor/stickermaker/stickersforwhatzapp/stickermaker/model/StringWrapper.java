/*
 * Mutable holder for one string, reassigned through value.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model;

public final class StringWrapper {

    public String value;

    public StringWrapper(String value) {
        this.value = value;
    }
}
