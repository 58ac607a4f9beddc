/*
 * Feeds a RecyclerView from a list of Subject beans through BaseRecyclerAdapter's onCreate/onBind
 * hooks. Each position is classed as header, footer or normal cell. Header and footer rows share
 * one TitleHolder built from item_header, and normal cells get a HolderSubject whose image Glide
 * loads from the subject's picture URL. When a GridLayoutManager is attached, a span lookup
 * stretches header and footer rows across the full width and gives each cell a fifth of the spans.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;

public class BoughtAdapter extends BaseRecyclerAdapter<Subject> {

    /**
     * Header和Footer的类型
     */
    private static final int TYPE_HEADER = 1000;
    private static final int TYPE_FOOTER = 1001;
    /**
     * Cell item的类型
     */
    private static final int TYPE_NORMAL = 1003;

    /**
     * Header and footer share one layout and holder. Every other view type, not only TYPE_NORMAL,
     * gets a HolderSubject.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        /**
         * 通过viewType获取Header/Cell/Footer
         */
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            return new TitleHolder(inflate(parent, R.layout.item_header));
        } else {
            return new HolderSubject(inflate(parent, R.layout.subject_normal));
        }

    }

    private View inflate(ViewGroup parent, int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        // Recomputes the type from the position instead of asking the holder, so the cast below
        // matches the holder that onCreate made for that type.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                onBindTitleHolder((TitleHolder) holder, position);
                break;
            case TYPE_FOOTER:
                onBindTitleHolder((TitleHolder) holder, position);
                break;
            case TYPE_NORMAL:
                bindSubject((HolderSubject) holder, position);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header takes precedence over footer; anything that is neither counts as a normal cell.
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        } else if (isFooterView(position)) {
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; other layout managers keep their default
        // sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    switch (viewType) {
                        case TYPE_HEADER:
                            return gridManager.getSpanCount();
                        case TYPE_FOOTER:
                            return gridManager.getSpanCount();
                        case TYPE_NORMAL:
                            // Integer division: with 10 spans a cell takes 10 / 5 = 2, so five
                            // cells fit in a row, while header and footer take all 10.
                            return gridManager.getSpanCount() / 5;
                        default:
                            throw new IllegalArgumentException("Wrong type!");
                    }
                }
            });
        }
    }

    private void bindSubject(HolderSubject holder, int position) {
        // Indexes the data list directly with the adapter position.
        String mSubject = getmDatas().get(position).getPic_url();
        GlideUtils.getInstance(holder.trade_img.getContext()).loadImageView(mSubject, holder.trade_img);
    }

    private void onBindTitleHolder(TitleHolder holder, int position) {
        // Header and footer both show the same fixed text, whatever the position.
        holder.tvGroup.setText("已购买");
    }

    public class HolderSubject extends RecyclerView.ViewHolder {
        @BindView(R.id.trade_img)
        ImageView trade_img;


        public HolderSubject(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Passes the item view and integer resource ids to DensityUtil for height and then
            // width, so each cell is sized when its holder is created.
            DensityUtil.getInstance().MesasureHeight(itemView, R.integer.subjectNormalHeight);
            DensityUtil.getInstance().MesasureWidth(itemView, R.integer.subjectNormaWidth);
        }
    }
}
