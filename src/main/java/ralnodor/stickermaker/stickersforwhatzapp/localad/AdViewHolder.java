/*
 * Holds one promoted-app row. The constructor looks up the icon, name and layout views in the
 * inflated item once, so binding can set them without searching the view tree again.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ralnodor.stickermaker.stickersforwhatzapp.R;

public final class AdViewHolder extends RecyclerView.ViewHolder {
    public ImageView appIcon;
    public TextView appName;
    public RelativeLayout adLayout;

    public AdViewHolder(View itemView) {
        super(itemView);
        this.appIcon = (ImageView) itemView.findViewById(R.id.appicon);
        this.appName = (TextView) itemView.findViewById(R.id.appname);
        this.adLayout = itemView.findViewById(R.id.ll_adl);
    }
}
