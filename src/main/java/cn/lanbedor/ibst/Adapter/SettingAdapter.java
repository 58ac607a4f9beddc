/*
 * Renders settings entries, each a pair of a drawable resource id and a label, as icon-and-text
 * tiles. onCreate inflates item_setting into a HolderSubject, whose constructor binds both views
 * and sizes the tile from setting_width and setting_height. onBind hands the holder to bindSubject
 * to fill it.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

public class SettingAdapter extends BaseRecyclerAdapter<Pair<Integer, String>> {

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        return new HolderSubject(inflate(parent, R.layout.item_setting));
    }

    private View inflate(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        bindSubject((HolderSubject) holder, position);
    }


    private void bindSubject(HolderSubject subject, int position) {
        // first is set as the icon's background, so it must be a drawable resource id.
        subject.trade_pic.setBackgroundResource(getmDatas().get(position).first);
        // TextUtils.isEmpty covers both null and the empty string, and in either case setText is
        // skipped. The view then keeps whatever text it already showed, which on a reused holder
        // is an earlier row's label.
        if (!TextUtils.isEmpty(getmDatas().get(position).second))
            subject.trade_tv.setText(getmDatas().get(position).second);

    }

    public class HolderSubject extends RecyclerView.ViewHolder {

        @BindView(R.id.trade_pic)
        ImageView trade_pic;
        @BindView(R.id.trade_tv)
        StretchTextView trade_tv;

        public HolderSubject(View view) {
            super(view);
            ButterKnife.bind(this, view);
            DensityUtil.getInstance().MesasureWidth(view, R.integer.setting_width);
            DensityUtil.getInstance().MesasureHeight(view, R.integer.setting_height);

        }
    }
}
