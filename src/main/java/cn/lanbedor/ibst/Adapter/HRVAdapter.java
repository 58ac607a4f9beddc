/*
 * Shows a list of drawable resource ids as images. onCreate inflates item_x2_imageview into an
 * Item_x2_Holder, whose constructor finds the image view and sizes the item from the freeTypeWidth
 * and freeTypeHeight integer resources. onBind then sets the id at the given position as that
 * image's background.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;

public class HRVAdapter extends BaseRecyclerAdapter<Integer> {
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        return new Item_x2_Holder(inflate(parent, R.layout.item_x2_imageview));
    }

    private View inflate(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreate builds nothing but Item_x2_Holder.
        onBindItem_x2_HolderHolder((Item_x2_Holder) holder, position);
    }

    private void onBindItem_x2_HolderHolder(Item_x2_Holder holder, int position) {
        // Each list entry must be a drawable resource id; for example, the value stored at
        // position 2 becomes the background of the third row's image.
        holder.imageView.setBackgroundResource(getmDatas().get(position));

    }

    private class Item_x2_Holder extends RecyclerView.ViewHolder {


        ImageView imageView;

        public Item_x2_Holder(View view) {
            super(view);
            imageView = (ImageView) itemView.findViewById(R.id.imageview_item);
            DensityUtil.getInstance().MesasureWidth(itemView, R.integer.freeTypeWidth);
            DensityUtil.getInstance().MesasureHeight(itemView, R.integer.freeTypeHeight);

        }
    }
}
