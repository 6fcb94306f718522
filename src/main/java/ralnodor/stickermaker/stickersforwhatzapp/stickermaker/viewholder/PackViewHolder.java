/*
 * Caches a row's item layout and tag text view, found once by id at creation, so an adapter can
 * rebind recycled rows without looking them up again.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ralnodor.stickermaker.stickersforwhatzapp.R;

public final class PackViewHolder extends RecyclerView.ViewHolder {

    public TextView tagView;
    public LinearLayout itemLayout;

    public PackViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.item);
        tagView = itemView.findViewById(R.id.tag);
    }
}
