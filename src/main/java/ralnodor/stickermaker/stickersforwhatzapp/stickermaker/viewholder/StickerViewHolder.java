/*
 * Holds the single sticker image view of a list cell, looked up once by id, so recycled cells are
 * rebound without another search.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.viewholder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ralnodor.stickermaker.stickersforwhatzapp.R;

public final class StickerViewHolder extends RecyclerView.ViewHolder {

    public ImageView stickerImage;

    public StickerViewHolder(View itemView) {
        super(itemView);
       stickerImage = itemView.findViewById(R.id.sticker);
    }
}
