/*
 * Lists strings as menu rows. onCreate inflates item_menu into a HolderType, whose constructor
 * binds trade_name through ButterKnife and sets the row height from the menuHeight integer
 * resource. onBind writes the string at the position into trade_name.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class MenuAdapter extends BaseRecyclerAdapter<String> {
    private static final String TAG = MenuAdapter.class.getSimpleName();

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType ) {

        return new HolderType( inflate(parent, R.layout.item_menu ) );
    }

    private View inflate( ViewGroup parent, int id ) {
        return LayoutInflater.from( parent.getContext() ).inflate( id, parent, false );
    }

    @Override
    public void onBind( RecyclerView.ViewHolder holder, int position ) {
        // The cast relies on onCreate producing only HolderType instances.
        bindType( (HolderType) holder, position );
    }


    private void bindType( HolderType type, int position ) {

        // Position indexes the list from getmDatas directly, so it must be below that list's size;
        // the entry is handed to setText as it is.
        type.trade_name.setText( getmDatas().get( position ) );

    }

    public class HolderType extends RecyclerView.ViewHolder{

        @BindView( R.id.trade_name )
        StretchTextView trade_name;

        public HolderType( View view ) {
            super(view);
            ButterKnife.bind( this, view );
            // Only the height is set here; the width stays whatever the item_menu layout gives.
            DensityUtil.getInstance().MesasureHeight( view, R.integer.menuHeight);


        }
    }

}
