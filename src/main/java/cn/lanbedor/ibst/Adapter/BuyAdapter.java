/*
 * Flattens a list of SoldList sections into one RecyclerView sequence. Each section is a group
 * header row followed by its child rows. mGroupPositions caches the flat index of every header.
 * getItemViewType, getGroupPosition and getChildPosition all read that cache, so it must be
 * rebuilt whenever mSections changes, as append does. Headers take a full row in GridLayoutManager
 * and StaggeredGridLayoutManager layouts, and children take one span. Child rows show a Sold and
 * its BuyInfo, unpacked from a Pair, and pass that Pair to the optional click and focus listeners.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Sold;
import cn.lanbedor.ibst.Bean.SoldList;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Widget.LabelView;

import java.util.ArrayList;
import java.util.List;

public class BuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = BuyAdapter.class.getSimpleName();
    private OnItemClickListener mListener;
    private OnFocusChangeListener mFocusListener;

    /**
     * Section data in display order. setList and append both write it and then rebuild
     * mGroupPositions.
     */
    private final List<SoldList> mSections = new ArrayList<SoldList>();
    /**
     * GroupPosition的下标
     */
    private final List<Integer> mGroupPositions = new ArrayList<Integer>();
    /**
     * group类型
     */
    private static final int TYPE_GROUP = 0;
    /**
     * item类型
     */
    private static final int TYPE_CHILD = 1;


    /**
     * Replaces the data; clearing first means append rebuilds the header offsets from only the new
     * sections.
     */
    public void setList(List<SoldList> soldList){
            mSections.clear();
            append(soldList);
    }

    public void append(List<SoldList> soldLists) {
        mSections.addAll(soldLists);
        notifyDataSetChanged();
        // Runs after notifyDataSetChanged within the same call, so the header offsets are already
        // current when the RecyclerView later asks for types and binds rows.
        initGroupPositions();
    }

    /**
     * 每个group的数据
     * 1 + N , N等于char的项,1是section
     */
    public void initGroupPositions() {
        mGroupPositions.clear();
        int offset = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            if (0 == i) {
                offset = 0;
            } else {
                // Each header sits one row past the previous header plus its children. With groups
                // of 2, 3 and 1 children, the offsets are 0, 3 and 7.
                offset = offset + getChildCount(i - 1) + 1;
            }
            mGroupPositions.add(offset);
        }
    }

    /**
     * 获取每个item的状态
     */
    @Override
    public int getItemViewType(int position) {
        int type = TYPE_CHILD;
        // A position is a header only if it appears among the cached offsets. With offsets 0, 3
        // and 7, positions 0, 3 and 7 are headers and every other position is a child.
        if (mGroupPositions.contains(position)) {
            type = TYPE_GROUP;
        }
        return type;
    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            itemCount += getChildCount(i);
        }
        // One row per child plus one header per group: children of 2, 3 and 1 give 6 + 3 = 9 rows.
        return itemCount + getGroupCount();
    }


    public int getChildCount(int groupPosition) {
        // A section whose children list is null counts as having no children, so it shows only its
        // header.
        List<Sold> soldList = mSections.get(groupPosition).getCharacters();
        return null != soldList ? soldList.size() : 0;
    }

    public int getGroupCount() {
        return mSections.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Asks the adapter currently set on the RecyclerView for the type, so headers
                    // span every column and children take a single span.
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    boolean isFullSpan = isFullSpanType(adapter.getItemViewType(position));
                    return isFullSpan ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        int itemViewType = getItemViewType(position);
        boolean fullSpanType = isFullSpanType(itemViewType);
        // Staggered grids have no span lookup, so header rows are made full span through their
        // layout params as they attach.
        if (fullSpanType) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建不同的 ViewHolder
        RecyclerView.ViewHolder holder = null;
        if (TYPE_GROUP == viewType) {
            holder = new TitleHolder(inflate(parent, R.layout.item_header));
        } else if (TYPE_CHILD == viewType) {
            holder = new ChildHolder(inflate(parent, R.layout.item_buy));
        }
        // Only type 0 or 1 produces a holder; any other view type is rejected.
        if (null == holder) {
            throw new IllegalArgumentException("Wrong type!");
        }
        return holder;
    }

    private View inflate(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 绑定数据
        int viewType = getItemViewType(position);
        Log.v(TAG, "onBindViewHolder viewType=" + viewType);
        switch (viewType) {
            case TYPE_GROUP:
                // A header row binds with its group index; a child row also needs its index within
                // that group, both derived from the flat position.
                onBindTitleHolder((TitleHolder) holder, getGroupPosition(position));
                break;
            case TYPE_CHILD:
                onBindChildHolder((ChildHolder) holder, getGroupPosition(position), getChildPosition(position));
                break;
        }
    }


    private void onBindTitleHolder(TitleHolder holder, int position) {
        // Header text comes from the section's type.
        holder.tvGroup.setText(mSections.get(position).getType());
    }

    private void onBindChildHolder(final ChildHolder holder,
                                   int groupPosition, int childPosition) {
        // Child rows read from getSoldBuyInfoList, while the row count comes from getCharacters,
        // so the two lists need matching sizes for the index to be valid.
        final Pair character = (Pair) mSections.get(groupPosition).getSoldBuyInfoList().get(childPosition);
        final Sold sold = (Sold) ((Pair) mSections.get(groupPosition).getSoldBuyInfoList().get(childPosition)).first;
        BuyInfo buyInfo = (BuyInfo) ((Pair) mSections.get(groupPosition).getSoldBuyInfoList().get(childPosition)).second;
        // INVISIBLE keeps the label's space in the layout, so bought and unbought rows stay the
        // same size.
        if (buyInfo.getBuy() == 1) {
            holder.label.setVisibility(View.VISIBLE);
            holder.label.setText("已购买");
        } else {
            holder.label.setVisibility(View.INVISIBLE);
        }
        holder.buy_name.setText(sold.getName());
        holder.buy_price.setText(buyInfo.getPrice() + "元");
        GlideUtils.getInstance(holder.itemView.getContext()).loadImageView(sold.getPic_url(),holder.buy_pic);
        // The shadow color is reset on every bind, overwriting any color set on this view before.
        holder.shadow.setBackgroundColor(holder.itemView.getResources().getColor
                (R.color.shadow_normal));
        // Listeners are attached only if set at bind time, so a listener registered later reaches
        // only rows bound afterwards. A recycled view also keeps a click listener it was given
        // earlier.
        if (null != mListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, character);
                }
            });
        }
        if (null != mFocusListener) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    mFocusListener.onFocusChange(v, hasFocus, character);
                }
            });
        }
    }


    int getGroupPosition(int flatPosition) {
        int groupPosition = 0;
        // Scans headers from last to first and takes the first offset not past the position. With
        // offsets 0, 3 and 7, position 5 fails 7 and matches 3, giving group 1. With no headers it
        // returns 0.
        for (int i=mGroupPositions.size()-1;i>=0;i--){
            if (flatPosition >= mGroupPositions.get(i)) {
                groupPosition = i;
                break;
            }
        }
        Log.v(TAG, "getGroupPosition  " + groupPosition);
        return groupPosition;
    }

    int getChildPosition(int flatPosition) {
        int groupPosition = getGroupPosition(flatPosition);
        // Subtracts the header offset and one more for the header row itself. Position 5 in the
        // group at 3 is child 5 - 3 - 1 = 1. A header position would yield -1.
        int childPosition = flatPosition - mGroupPositions.get(groupPosition) - 1;
        return childPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setOnFocusChangeListener(OnFocusChangeListener focusListener) {
        this.mFocusListener = focusListener;
    }

    private boolean isFullSpanType(int type) {
        switch (type) {
            // Case 0 is TYPE_GROUP, so only header rows are full span.
            case 0:
                return true;
            default:
                return false;
        }
    }

    public interface OnItemClickListener<T> {
        public void onItemClick(View itemView, T pair);
    }

    public interface OnFocusChangeListener<T> {
        public void onFocusChange(View itemView, boolean hasFocus, T pair);
    }

    static class ChildHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.buy_pic)
        ImageView buy_pic;
        @BindView(R.id.buy_name)
        TextView buy_name;
        @BindView(R.id.buy_price)
        TextView buy_price;
        @BindView(R.id.label)
        LabelView label;
        @BindView(R.id.shadow)
        LinearLayout shadow;

        /**
         * Binds the views, then passes the item view and integer resource ids to DensityUtil for
         * height and width, so each child row is sized once per holder.
         */
        public ChildHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            DensityUtil.getInstance().MesasureHeight(itemView, R.integer.buy_item_height);
            DensityUtil.getInstance().MesasureWidth(itemView, R.integer.buy_item_width);
        }
    }
}
