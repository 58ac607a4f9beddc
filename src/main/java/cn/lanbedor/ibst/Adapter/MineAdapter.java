/*
 * Drives a RecyclerView that mixes Active items, shown as image tiles with an optional label, with
 * horizontal carousel rows registered by position. getItemViewType checks for header, footer and
 * carousel positions, then whether the data element is an Active. onCreate and onBind branch on
 * that type, and carousel rows fetch their inner adapter from mAdapterHolder. addRecyclerView
 * inserts a placeholder Free at the carousel position so the data list has an element there. On a
 * GridLayoutManager, the span lookup gives TYPE_NORMAL one span and every other type the full row.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.Active;
import cn.lanbedor.ibst.Bean.EnumMenu;
import cn.lanbedor.ibst.Bean.Free;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Widget.LabelView;
import cn.lanbedor.ibst.Widget.RecyclerView.AutoLayoutManager;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.RecyclerView.SpacesItemDecoration;
import cn.lanbedor.ibst.Widget.RecyclerView.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The base type is raw, so the data list holds Active items and Free placeholders side by side.
 * That is why getItemViewType tests the element's class.
 */
public class MineAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_FOOTER = 1001;
    private final int HORIZONTAL_VIEW = 1002;
    private static final int TYPE_ACTIVE = 1003;
    private static final int TYPE_NORMAL = 1004;
    List<AdapterHolder> mAdapterHolder;

    public MineAdapter() {
        mAdapterHolder = new ArrayList<>();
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
                // Every type other than header, footer and carousel, TYPE_NORMAL included, is
                // inflated with the active-tile layout.
                return new HolderActive(inflate(parent, R.layout.item_active));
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
                // Every entry with a matching position is applied in list order, so if a position
                // was registered twice the last one added wins.
                for (AdapterHolder adapterHolder : mAdapterHolder
                        ) {
                    if (adapterHolder.getPosition() == RealPosition) {
                        bindRecyclerHolder((HorizontalViewHolder) viewHolder, adapterHolder.getAdapter());
                    }
                }
                break;
            case TYPE_ACTIVE:
                bindActive((HolderActive) viewHolder, RealPosition);
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Without a GridLayoutManager no span lookup is installed.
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
                        case TYPE_ACTIVE:
                            return gridManager.getSpanCount();
                        case TYPE_NORMAL:
                            // Only TYPE_NORMAL takes a single span. For example, with a span count
                            // of 4, four such items share a row.
                            return 1;
                        default:
                            throw new IllegalArgumentException("Wrong type!");
                    }
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A registered carousel position wins over its placeholder Free. After that, only an
        // Active element gives TYPE_ACTIVE, and a Free or any other class falls to TYPE_NORMAL.
        if (isHeaderView(position)) return TYPE_HEADER;
        if (isFooterView(position)) return TYPE_FOOTER;
        if (isRyView(position)) return HORIZONTAL_VIEW;
        if (getmDatas().get(position) instanceof Active) return TYPE_ACTIVE;
        return TYPE_NORMAL;
    }

    public boolean isRyView(int position) {
        for (AdapterHolder adapterHolder : mAdapterHolder) {
            if (adapterHolder.getPosition() == position) {
                return true;
            }
        }
        return false;
    }

    public class HolderActive extends RecyclerView.ViewHolder {
        @BindView(R.id.item_img_four)
        ImageView itemImgFour;
        @BindView(R.id.label)
        LabelView label;

        public HolderActive(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Fields are bound first, and then the tile is sized from the active-item height and
            // width integer resources.
            DensityUtil.getInstance().MesasureHeight(view, R.integer.itemActiveHeight);
            DensityUtil.getInstance().MesasureWidth(view, R.integer.itemActiveWidth);
        }
    }

    private void bindActive(HolderActive holder, int RealPosition) {
        Active active = (Active) getmDatas().get(RealPosition);
        // Both branches set visibility, so a recycled holder never keeps the previous item's
        // label. INVISIBLE keeps the label's space, so open and closed tiles lay out alike.
        if (active.getOpen()) {
            holder.label.setText("活动");
            holder.label.setVisibility(View.VISIBLE);
        } else {
            holder.label.setVisibility(View.INVISIBLE);
        }
        GlideUtils.getInstance(holder.itemImgFour.getContext()).loadImageView(active.getPic_url(), holder.itemImgFour);
    }

    private void onBindTitleHolder(TitleHolder holder, int RealPosition) {
        // Header and footer show the same free-menu title as FreeAdapter does.
        holder.tvGroup.setText(EnumMenu.MENU_FREE.getValue());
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

    public void addRecyclerView(int position, RecyclerView.Adapter adapter) {
        mAdapterHolder.add(new AdapterHolder(adapter, position));
        // The placeholder is a Free, not an Active. It is shown as a carousel only because
        // getItemViewType checks isRyView before the class test. The position must be between 0
        // and size, or List.add throws.
        getmDatas().add(position, new Free());
        notifyItemInserted(position);
    }

    private void bindRecyclerHolder(HorizontalViewHolder holder, RecyclerView.Adapter adapter) {
        holder.recyclerview.setAdapter(adapter);
    }

    private class HorizontalViewHolder extends RecyclerView.ViewHolder {
        /**
         * A field initializer runs after super(itemView) returns, so itemView is already set here.
         */
        TvRecyclerView recyclerview = (TvRecyclerView) itemView.findViewById(R.id.item_recyclerview);

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            // Each holder builds its own horizontal layout manager and decoration once. The
            // spacing comes from mSpace15 and mEdgeSpace, unlike FreeAdapter's carousel.
            AutoLayoutManager linearLayoutManager = new AutoLayoutManager(itemView.getContext(), 1);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerview.setLayoutManager(linearLayoutManager);
            recyclerview.addItemDecoration(new SpacesItemDecoration(DensityUtil.getInstance().getXpx(itemView.getContext(), R.integer.mSpace15), DensityUtil.getInstance().getXpx(itemView.getContext(), R.integer.mEdgeSpace)));
        }

    }

}
