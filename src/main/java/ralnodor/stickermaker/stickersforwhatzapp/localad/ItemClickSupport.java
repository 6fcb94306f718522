/*
 * Adds position-based click and long-click callbacks to the rows of a RecyclerView. One instance
 * is kept per RecyclerView in a view tag, so forRecyclerView returns the same object on repeat
 * calls. A child-attach listener puts the shared click and long-click listeners on each row as it
 * attaches. Those listeners map the row back to its adapter position before calling the public
 * callbacks. Callbacks must be assigned before rows attach, because a row gets a listener only for
 * a callback that is non-null at its attach time.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ralnodor.stickermaker.stickersforwhatzapp.R;

public final class ItemClickSupport {
    /**
     * Runs for every row that attaches, including rows reattached after scrolling or recycling.
     */
    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public final void onChildViewAttachedToWindow(View view) {
            if (ItemClickSupport.this.onItemClickListener != null) {
                view.setOnClickListener(ItemClickSupport.this.clickListener);
            }
            if (ItemClickSupport.this.onItemLongClickListener != null) {
                view.setOnLongClickListener(ItemClickSupport.this.longClickListener);
            }
        }

        // Nothing is undone on detach, so a row keeps its listeners when it comes back.
        @Override
        public final void onChildViewDetachedFromWindow(View view) {
        }
    };
    /**
     * Shared by all rows; it finds the clicked row's holder from the view and passes that holder's
     * adapter position.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            if (ItemClickSupport.this.onItemClickListener != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                ItemClickSupport.this.onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        }
    };
    OnItemClickListener onItemClickListener;
    OnItemLongClickListener onItemLongClickListener;
    final RecyclerView recyclerView;
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
            if (ItemClickSupport.this.onItemLongClickListener != null) {
                RecyclerView.ViewHolder holder = ItemClickSupport.this.recyclerView.getChildViewHolder(view);
                holder.getAdapterPosition();
                // Returns the callback's answer, so true consumes the long press; with no callback
                // the press is not consumed.
                return ItemClickSupport.this.onItemLongClickListener.onItemLongClick();
            }
            return false;
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int i);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick();
    }

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The tag is what lets forRecyclerView find this instance again instead of adding a second
        // attach listener.
        this.recyclerView.setTag(R.id.item_click_support, this);
        // Register the attach listener with the RecyclerView
        this.recyclerView.addOnChildAttachStateChangeListener(this.attachListener);
    }

    public static ItemClickSupport forRecyclerView(RecyclerView recyclerView) {
        ItemClickSupport support = (ItemClickSupport) recyclerView.getTag(R.id.item_click_support);
        if (support == null) {
            return new ItemClickSupport(recyclerView);
        }
        return support;
    }
}
