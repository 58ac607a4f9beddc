/*
 * Supplies login-option cards for a RecyclerView through the onCreate and onBind hooks of
 * BaseRecyclerAdapter. Each card is inflated from item_cardview and sized by DensityUtil. Its
 * background depends on its position alone, so no list data is read.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;

public class AliLoginAdapter extends BaseRecyclerAdapter {


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType ) {

        return new HolderSubject( inflate( parent, R.layout.item_cardview ) );
    }


    private View inflate( ViewGroup parent, int id ) {
        return LayoutInflater.from( parent.getContext() ).inflate( id, parent, false );
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        // Both branches set a background because holders are reused. The first card gets
        // button_tb_login, and every other position gets button_untb_login.
        if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.button_tb_login);
        } else
            holder.itemView.setBackgroundResource(R.drawable.button_untb_login);
    }

    public class HolderSubject extends RecyclerView.ViewHolder {


        public HolderSubject( View view ) {
            super( view );
            // ButterKnife.bind runs here although HolderSubject declares no bound fields.
            ButterKnife.bind( this, view );

            DensityUtil.getInstance().MesasureWidth( view, R.integer.login_item_w );
            DensityUtil.getInstance().MesasureHeight( view, R.integer.login_item_h );


        }
    }
}
