/*
 * Shows a user pack's Sticker records as a grid and reports long presses to an optional listener.
 * Images come straight from the files folder rather than through the content provider, so only
 * stickers stored there can display.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.Sticker;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.viewholder.StickerViewHolder;

/**
 * Grid of a user pack's sticker files, files/packs/<identifier>/<image file>.
 */
public final class StickerGridAdapter extends RecyclerView.Adapter<StickerViewHolder> {

    public interface StickerGridListener {
        void onStickerLongPress(int position);
    }

    private final Context context;
    private final List<Sticker> stickers;
    /**
     * Public and set after construction; while it is null, long presses are consumed but ignored.
     */
    public StickerGridListener listener;

    public StickerGridAdapter(Context context, List<Sticker> stickers) {
        this.context = context;
        this.stickers = stickers;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        Sticker sticker = stickers.get(position);
        // For example, pack1 and sticker_0.webp give files/packs/pack1/sticker_0.webp, the same
        // place the provider serves user files from.
        File file = new File(context.getFilesDir(), "packs/" + sticker.packIdentifier + "/" + sticker.imageFile);
        holder.stickerImage.setImageURI(Uri.fromFile(file));
        holder.stickerImage.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onStickerLongPress(holder.getAdapterPosition());
            }
            // Returning true consumes the press even when no listener is set, so no click follows
            // it.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }
}
