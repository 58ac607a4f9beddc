/*
 * Holds a group header row: the constructor finds the tvHeader text view and sets the row height
 * from the title_height integer resource through DensityUtil.
 */
package cn.lanbedor.ibst.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class TitleHolder extends RecyclerView.ViewHolder {
    StretchTextView tvGroup;

    public TitleHolder(View itemView) {
        super(itemView);
        tvGroup = (StretchTextView) itemView.findViewById(R.id.tvHeader);
        DensityUtil.getInstance().MesasureHeight(itemView, R.integer.title_height);
    }
}
