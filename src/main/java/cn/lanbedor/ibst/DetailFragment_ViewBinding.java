/*
 * Looks up three views in the fragment's root view and assigns them to the fragment's fields: the
 * list comes from the detail_list id, so the field name and the id differ, and the two pictures
 * come from class_pic and subject_info_pic. Each lookup throws if its view is missing or has
 * another type. unbind nulls the three fields again.
 */
package cn.lanbedor.ibst;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DetailFragment_ViewBinding implements Unbinder {
  private DetailFragment target;

  public DetailFragment_ViewBinding(DetailFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'mRecyclerView'", RecyclerView.class);
    target.classPic = Utils.findRequiredViewAsType(source, R.id.class_pic, "field 'classPic'", ImageView.class);
    target.subjectInfoPic = Utils.findRequiredViewAsType(source, R.id.subject_info_pic, "field 'subjectInfoPic'", ImageView.class);
  }

  @Override
  public void unbind() {
    DetailFragment target = this.target;
    // Clearing target first makes a second unbind fail here rather than null the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.classPic = null;
    target.subjectInfoPic = null;
  }
}
