/*
 * Feeds a RecyclerView a list of Free items in which chosen positions become whole horizontal
 * carousel rows. getItemViewType decides whether a position is a header, footer, carousel or image
 * tile. onCreate inflates the matching layout, and onBind fills it, looking up a carousel's inner
 * adapter in mAdapterHolder by that same position. addRecyclerView records a position/adapter pair
 * and inserts a placeholder Free so the outer list has a row there, and updateData replaces every
 * item after the first. When attached to a GridLayoutManager, a span lookup makes every row except
 * image tiles fill the full grid width.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Widget.RecyclerView.AutoLayoutManager;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;
import cn.lanbedor.ibst.Widget.RecyclerView.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FreeAdapter extends BaseRecyclerAdapter<Free> {
    private static final String TAG = FreeAdapter.class.getSimpleName();
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_FOOTER = 1001;
    private final int HORIZONTAL_VIEW = 1002;
    private static final int TYPE_NORMAL = 1003;
    /**
     * Pairs of carousel position and inner adapter. Each position is stored as given to
     * addRecyclerView and matched exactly in isRyView and onBind, and nothing here changes it
     * afterwards.
     */
    List<AdapterHolder> mAdapterHolder;
    int createCount;

    public FreeAdapter() {
        mAdapterHolder = new ArrayList<>();
        createCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new TitleHolder(inflate(parent, R.layout.item_header));
            case TYPE_FOOTER:
                return new TitleHolder(inflate(parent, R.layout.item_header));
            case HORIZONTAL_VIEW:
                return new HorizontalViewHolder(inflate(parent, R.layout.item_recyclerview));
            default:
                return new HolderFree(inflate(parent, R.layout.item_free));
        }
    }

    private View inflate(ViewGroup parent, int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition) {
        switch (getItemViewType(RealPosition)) {
            case TYPE_HEADER:
                onBindTitleHolder((TitleHolder) viewHolder, RealPosition);
                break;
            case TYPE_FOOTER:
                onBindTitleHolder((TitleHolder) viewHolder, RealPosition);
                break;
            case HORIZONTAL_VIEW:
                for (AdapterHolder adapterHolder : mAdapterHolder) {
                    if (adapterHolder.getPosition() == RealPosition) {
                        bindRecyclerHolder((HorizontalViewHolder) viewHolder, adapterHolder.getAdapter());
                    }
                }
                break;
            case TYPE_NORMAL:
                bindFree((HolderFree) viewHolder, RealPosition);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) return TYPE_HEADER;
        if (isFooterView(position)) return TYPE_FOOTER;
        if (isRyView(position)) return HORIZONTAL_VIEW;
        return TYPE_NORMAL;
    }

    /**
     * Keeps index 0, drops the rest and then hands mData to the base class's append. subList(1,
     * size) throws when the list is empty, so at least one item must already be present.
     */
    public void updateData(List<Free> mData) {
        int size = getmDatas().size();
        Log.v(TAG, "remove=" + size);
        getmDatas().subList(1, size).clear();
        // Reports size - 1 rows as removed starting at 1. For 5 items that is rows 1 to 4, the
        // same rows that were cleared.
        notifyItemRangeRemoved(1, size - 1);
        append(mData);
    }

    /**
     * The placeholder Free keeps data indices aligned with adapter positions, so later items shift
     * down by one. For example, with 4 items, addRecyclerView(2, a) gives 5 and the old item 2
     * moves to 3. The position must be between 0 and size, or List.add throws.
     */
    public void addRecyclerView(int position, RecyclerView.Adapter adapter) {
        mAdapterHolder.add(new AdapterHolder(adapter, position));
        int size = getmDatas().size();
        getmDatas().add(position, new Free());
        int size2 = getmDatas().size();
        Log.v(TAG, "size=" + size + "  size2=" + size2);
        notifyItemInserted(position);
    }

    /**
     * The inner adapter is set again on every bind, so a recycled holder shows whichever carousel
     * its current position maps to.
     */
    private void bindRecyclerHolder(HorizontalViewHolder holder, RecyclerView.Adapter adapter) {
        holder.recyclerview.setAdapter(adapter);
    }

    /**
     * A linear scan over every registered entry, so its cost grows with the number of carousels.
     */
    public boolean isRyView(int position) {
        for (AdapterHolder adapterHolder : mAdapterHolder) {
            if (adapterHolder.getPosition() == position) {
                return true;
            }
        }
        return false;
    }

    /**
     * A plain pair of an inner adapter and the outer position where its carousel row sits.
     */
    public class AdapterHolder {
        RecyclerView.Adapter adapter;
        int position;

        AdapterHolder(RecyclerView.Adapter adapter, int position) {
            setAdapter(adapter);
            setPosition(position);
        }

        public RecyclerView.Adapter getAdapter() {
            return adapter;
        }

        public void setAdapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    private class HorizontalViewHolder extends RecyclerView.ViewHolder {
        /**
         * A field initializer runs after super(itemView) returns, so itemView is already set when
         * this lookup happens.
         */
        TvRecyclerView recyclerview = (TvRecyclerView) itemView.findViewById(R.id.item_recyclerview);

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            // The layout manager and spacing decoration are built once for each holder, not on
            // each bind, so rebinding never stacks extra decorations.
            AutoLayoutManager linearLayoutManager = new AutoLayoutManager(itemView.getContext(), 1);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview.setLayoutManager(linearLayoutManager);
            recyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(itemView.getContext(), R.integer.mSpaceFreeType), DensityUtil.getInstance().getXpx(itemView.getContext(), R.integer.mSpace)));
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager gets a span lookup. Any other manager lays out the rows itself.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case TYPE_HEADER:
                            return gridManager.getSpanCount();
                        case TYPE_FOOTER:
                            return gridManager.getSpanCount();
                        case HORIZONTAL_VIEW:
                            return gridManager.getSpanCount();
                        case TYPE_NORMAL:
                            // Integer division of the span count. With 12 spans each tile takes 2,
                            // so six tiles fit in a row. With 18 spans each takes 3.
                            return gridManager.getSpanCount() / 6;
                        default:
                            // getItemViewType returns only the four codes above, so this branch is
                            // reached only if a new type is added without a span rule.
                            throw new IllegalArgumentException("Wrong type!");
                    }
                }
            });
        }
    }

    public class HolderFree extends RecyclerView.ViewHolder {
        @BindView(R.id.trade_img)
        ImageView trade_img;

        public HolderFree(View itemView) {
            super(itemView);
            // Fields are bound before resizing. The item view is then sized from the free-item
            // width and height integer resources.
            ButterKnife.bind(this, itemView);
            //重新测量宽高
            DensityUtil.getInstance().MesasureWidth(itemView, R.integer.itemFreeWidth);
            DensityUtil.getInstance().MesasureHeight(itemView, R.integer.itemFreeHeight);
        }
    }

    private void bindFree(HolderFree holder, int RealPosition) {
        // The adapter position indexes getmDatas() directly with no offset, so data indices must
        // match adapter positions.
        Free free = (Free) getmDatas().get(RealPosition);

        GlideUtils.getInstance(holder.trade_img.getContext()).loadImageView(free.getUrl(), holder.trade_img);
    }

    private void onBindTitleHolder(TitleHolder holder, int RealPosition) {
        // Header and footer both show the same free-menu title, whatever the position.
        holder.tvGroup.setText(EnumMenu.MENU_FREE.getValue());
    }
}
