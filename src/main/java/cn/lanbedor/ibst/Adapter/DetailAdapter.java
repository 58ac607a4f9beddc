/*
 * Shows a list of strings in a RecyclerView through BaseRecyclerAdapter's onCreate/onBind hooks,
 * one item_detail row each. A lock icon appears on every row at or past the open threshold.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class DetailAdapter extends BaseRecyclerAdapter<String>{

    /**
     * Count of leading rows shown without the lock. It is 0 until setOpen is called, so every row
     * shows the lock.
     */
    private int open;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R
                .layout.item_detail, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        bindDetail((MyViewHolder) holder, position);
    }

    private void bindDetail(MyViewHolder holder, int position) {
        // With open = 3, rows 0 to 2 hide the lock and rows 3 onward show it. INVISIBLE keeps the
        // icon's space.
        if(position>=open)
            holder.lock.setVisibility(View.VISIBLE);
        else
            holder.lock.setVisibility(View.INVISIBLE);
        holder.idNum.setText(getmDatas().get(position));
    }

    /**
     * Sets only the threshold and does not notify the adapter, so rows already on screen change
     * only when they are bound again.
     */
    public void setOpen(int open){
        this.open=open;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_num)
        StretchTextView idNum;

        @BindView(R.id.lock)
        ImageView lock;


        public MyViewHolder(View view) {
            super(view);
            // Binds against itemView, which super set to the passed view. DensityUtil then
            // receives width and height integer resource ids for the row.
            ButterKnife.bind(this, itemView);
            DensityUtil.getInstance().MesasureWidth(itemView, R.integer.itemDetailWidth);
            DensityUtil.getInstance().MesasureHeight(itemView, R.integer.itemDetailHeight);
        }
    }
}
