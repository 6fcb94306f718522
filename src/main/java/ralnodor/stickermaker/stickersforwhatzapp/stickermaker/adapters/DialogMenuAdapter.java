/*
 * Lists the value strings of StringWrapper items as menu rows and reports a tapped row's index to
 * an OnMenuItemClickListener. The caller maps that index back to its own item list.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StringWrapper;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.viewholder.PackViewHolder;

/**
 * Rows of a popup menu; a tap reports the row's index.
 */
public final class DialogMenuAdapter extends RecyclerView.Adapter<PackViewHolder> {

    public interface OnMenuItemClickListener {
        void onItemClick(int i);
    }

    private final Context context;
    /**
     * Not copied: binding and the count read it directly, so a caller that changes it must notify
     * the adapter.
     */
    private final List<StringWrapper> items;
    private final OnMenuItemClickListener listener;

    public DialogMenuAdapter(Context context, List<StringWrapper> items, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PackViewHolder holder, int position) {
        holder.tagView.setText(items.get(position).value);
        // getAdapterPosition is read when the tap happens, so the index matches items even if rows
        // shifted after binding; a row already removed reports RecyclerView.NO_POSITION, which is
        // -1.
        holder.itemLayout.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
