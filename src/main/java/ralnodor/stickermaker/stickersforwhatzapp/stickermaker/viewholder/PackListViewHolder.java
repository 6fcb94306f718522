/*
 * Caches the child views of one pack list row, looked up once by id when the holder is created.
 * Binding code can then set the tray image, name, sticker count and publish button without
 * repeated findViewById calls. Each field is null if the inflated row lacks a view with that id.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import ralnodor.stickermaker.stickersforwhatzapp.R;

public final class PackListViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout packLayout;
    public ImageView trayImageView;
    public TextView nameView;
    public TextView countView;
    public ImageButton publishButton;
    public SimpleDraweeView imageView;

    public PackListViewHolder(View itemView) {
        super(itemView);
        packLayout = itemView.findViewById(R.id.pack);
        trayImageView = itemView.findViewById(R.id.trayImage);
        nameView = itemView.findViewById(R.id.name);
        countView = itemView.findViewById(R.id.count);
        publishButton = itemView.findViewById(R.id.publish);
        imageView = itemView.findViewById(R.id.sticker_pack_list_item_image);
    }
}
