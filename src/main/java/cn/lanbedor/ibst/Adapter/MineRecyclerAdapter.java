/*
 * Shows a user-center card at position 0, followed by tiles whose backgrounds come from drawable
 * resource ids held in the Integer data list. onCreate picks a holder by view type, while onBind
 * dispatches on the holder's class. The card is filled from the login state in PreferencesUtility,
 * and each tile from getmDatas().
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.User;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Utils.Glide.GlideUtils;
import cn.lanbedor.ibst.Utils.PreferencesUtility;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class MineRecyclerAdapter extends BaseRecyclerAdapter<Integer> {
    private static final int TYPE_USERCENTER = 1000;
    private static final int TYPE_NORMAL = 1001;

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        if (viewType == TYPE_USERCENTER) {
            return new HolderUserCenter(inflate(parent, R.layout.item_usercenter));
        } else {
            return new HolderNormalMine(inflate(parent, R.layout.item_normal));
        }
    }

    private View inflate(ViewGroup parent, int resource) {
        return LayoutInflater.from(parent.getContext()).inflate(resource, parent, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition) {
        // Dispatch is by holder class rather than recomputed type. Since onCreate made the holder
        // from getItemViewType, the two agree.
        if (viewHolder instanceof HolderUserCenter) {
            bindUserCenter((HolderUserCenter) viewHolder, R.layout.item_usercenter);
        } else if (viewHolder instanceof HolderNormalMine) {
            bindNormal((HolderNormalMine) viewHolder, RealPosition);
        }
    }

    private void bindUserCenter(HolderUserCenter viewHolder, int layoutId) {
        // Logged in with a stored user, the card shows the avatar URL, or the default head
        // drawable when it is empty, plus the nickname. Logged in but with getLoginUser returning
        // null, nothing is set, so a recycled card keeps its earlier content. Logged out, it shows
        // the default head and the not-logged-in text.
        if (PreferencesUtility.getInstance(viewHolder.itemView.getContext()).checkUserLogin()) {
            User user = PreferencesUtility.getInstance(viewHolder.itemView.getContext()).getLoginUser();
            if (user != null) {
                String headimgurl = user.getHeadimgurl();
                if (TextUtils.isEmpty(headimgurl)) {
                    GlideUtils.getInstance(viewHolder.userHead.getContext()).loadBorderCircleImageView(R.drawable.head, viewHolder.userHead);
                } else {
                    GlideUtils.getInstance(viewHolder.userHead.getContext()).loadBorderCircleImageView(headimgurl, viewHolder.userHead);
                }
                viewHolder.userName.setText(user.getNickname());
            }
        } else {
            GlideUtils.getInstance(viewHolder.userHead.getContext()).loadBorderCircleImageView(R.drawable.head, viewHolder.userHead);
            viewHolder.userName.setText("未登录");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the card, and every later position is a tile, however long the list.
        if (position == 0) {
            return TYPE_USERCENTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    public class HolderUserCenter extends RecyclerView.ViewHolder {
        @BindView(R.id.user_head)
        ImageView userHead;
        @BindView(R.id.user_name)
        StretchTextView userName;

        public HolderUserCenter(View view) {
            super(view);
            ButterKnife.bind(this, view);
            DensityUtil.getInstance().MesasureWidth(view, R.integer.itemUserCenterWidth);
            DensityUtil.getInstance().MesasureHeight(view, R.integer.itemUserCenterHeight);
        }
    }

    public class HolderNormalMine extends RecyclerView.ViewHolder {
        @BindView(R.id.item_img_two)
        ImageView itemImgTwo;

        public HolderNormalMine(View view) {
            super(view);
            ButterKnife.bind(this, view);
            DensityUtil.getInstance().MesasureWidth(view, R.integer.itemNormalMineWidth);
            DensityUtil.getInstance().MesasureHeight(view, R.integer.itemNormalMineHeight);
        }
    }

    private void bindNormal(HolderNormalMine holder, int RealPosition) {
        // Each Integer is used directly as a drawable resource id, so the list must hold resource
        // ids. The value at index 0 is never read, because that row is the card.
        holder.itemImgTwo.setBackgroundResource(getmDatas().get(RealPosition));
    }
}
