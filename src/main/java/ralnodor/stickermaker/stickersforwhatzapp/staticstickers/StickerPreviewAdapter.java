/*
 * Binds a StickerPack's stickers to fixed-size square cells in the details grid. Size and padding
 * are applied once per holder when it is created, and binding only swaps the image. Images load
 * through StickerContentProvider, so they resolve the same way as WhatsApp's reads.
 */
package ralnodor.stickermaker.stickersforwhatzapp.staticstickers;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerPack;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.viewholder.StickerViewHolder;

/**
 * The details grid of a pack's stickers, each image read through the sticker provider.
 */
public final class StickerPreviewAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Pixel width and height of each square cell, written into the image view's layout params.
     */
    private final int imageSize;
    private final int padding;
    private final StickerPack pack;

    public StickerPreviewAdapter(LayoutInflater inflater, int imageSize, int padding, StickerPack pack) {
        this.inflater = inflater;
        this.imageSize = imageSize;
        this.padding = padding;
        this.pack = pack;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StickerViewHolder holder = new StickerViewHolder(inflater.inflate(R.layout.sticker_item, parent, false));
        ViewGroup.LayoutParams params = holder.stickerImage.getLayoutParams();
        params.width = imageSize;
        params.height = imageSize;
        holder.stickerImage.setPadding(padding, padding, padding, padding);
        return holder;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        // Uses the provider uri rather than a file path, so a file under files/packs wins and the
        // asset copy is shown otherwise.
        holder.stickerImage.setImageURI(StickerContentProvider.assetUri(pack.identifier, pack.stickers.get(position).imageFile));
    }

    @Override
    public int getItemCount() {
        return pack.stickers.size();
    }
}
