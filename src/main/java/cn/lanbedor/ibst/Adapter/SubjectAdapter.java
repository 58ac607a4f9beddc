/*
 * Binds each (Subject, BuyInfo) pair in the base adapter's list to an item_subject view: the
 * course picture through Glide, the price from BuyInfo, and a label that shows only for a bought
 * course. If setFragment has been called, picture loads follow that fragment's lifecycle;
 * otherwise they follow the item view's context. When the adapter is attached to a grid, it gives
 * each item a fixed span width so that a row holds five items.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Subject;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Widget.LabelView;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;

/**
 * Courses of one menu (a subject, or all): the course picture, its price, and the bought label.
 */
public class SubjectAdapter extends BaseRecyclerAdapter<Pair<Subject, BuyInfo>> {

    /**
     * The menu (EnumMenu id) whose courses this list shows.
     */
    private final int menuId;
    /**
     * Null until setFragment is called; onBind checks it on every bind, so setting it late affects
     * only rows bound after that.
     */
    private Fragment fragment;

    public SubjectAdapter(int menuId) {
        this.menuId = menuId;
    }

    /**
     * Pictures load with the fragment's lifecycle.
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself; parent only
        // supplies the layout params.
        return new HolderSubject(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subject, parent, false));
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        HolderSubject subject = (HolderSubject) holder;
        // Both halves of the pair come from the same position, and the Subject is used without a
        // null check, so every pair must hold a Subject; the BuyInfo may be null.
        Subject course = getmDatas().get(position).first;
        BuyInfo buyInfo = getmDatas().get(position).second;
        if (fragment != null) {
            GlideUtils.getInstance(fragment).loadImageView(course.getPic_url(), subject.pic);
        } else {
            GlideUtils.getInstance(subject.pic.getContext()).loadImageView(course.getPic_url(), subject.pic);
        }
        // A course without a purchase record shows no price.
        subject.price.setText(buyInfo == null ? "" : buyInfo.getPrice() + "元");
        // buy must be exactly 1; any other value, or a null BuyInfo, hides the label. INVISIBLE
        // keeps the label's space, so bought and unbought items keep the same layout.
        if (buyInfo != null && buyInfo.getBuy() == 1) {
            subject.label.setVisibility(View.VISIBLE);
            subject.label.setText("已购买");
        } else {
            subject.label.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Any other layout manager gets no span lookup and lays items out its own way.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                // The span count is read on each call. With a span count of 10, each item takes 2
                // spans, so five items fill a row.
                @Override
                public int getSpanSize(int position) {
                    // Five courses a row.
                    return gridManager.getSpanCount() / 5;
                }
            });
        }
    }

    public class HolderSubject extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView price;
        LabelView label;

        public HolderSubject(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.subject_pic);
            price = (TextView) view.findViewById(R.id.subject_price);
            label = (LabelView) view.findViewById(R.id.label);
            // The size is set once per holder, when it is created, so recycled holders keep it
            // across binds.
            DensityUtil.getInstance().MesasureWidth(view, R.integer.subjectNormaWidth);
            DensityUtil.getInstance().MesasureHeight(view, R.integer.subjectNormalHeight);
        }
    }
}
