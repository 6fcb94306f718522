/*
 * Shows PackRecord rows and forwards taps, by adapter position, to an OnPackActionListener. Tray
 * images load through StickerContentProvider, so table packs and bundled packs resolve the same
 * way. The owning screen holds the packs list and must notify the adapter after changing it, as
 * any RecyclerView adapter requires.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.staticstickers.StickerContentProvider;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.PackRecord;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.viewholder.PackListViewHolder;

/**
 * Rows of the pack list: name, sticker count and tray image of each pack.
 */
public final class PackListAdapter extends RecyclerView.Adapter<PackListViewHolder> {

    public interface OnPackActionListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    private final Context context;
    /**
     * Public, and read live by getItemCount and binding, so replacing or editing it changes what
     * the rows show.
     */
    public List<PackRecord> packs;
    private final OnPackActionListener listener;

    public PackListAdapter(Context context, List<PackRecord> packs, OnPackActionListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    @Override
    public PackListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackListViewHolder(LayoutInflater.from(context).inflate(R.layout.pack_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PackListViewHolder holder, int position) {
        PackRecord pack = packs.get(position);
        holder.nameView.setText(pack.name);
        // For example, a count of 3 shows "3 Stickers".
        holder.countView.setText(pack.stickerCount + " Stickers");
        holder.trayImageView.setImageURI(StickerContentProvider.assetUri(pack.identifier, pack.trayImageFile));
        // The position is read when the tap happens, not captured at bind time, so a row that
        // moved after binding still reports the right index.
        holder.packLayout.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        holder.packLayout.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getAdapterPosition());
            return true;
        });
        // The publish button calls onItemLongClick, the same action as a long press on the row.
        holder.publishButton.setOnClickListener(v -> listener.onItemLongClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
