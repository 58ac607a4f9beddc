/*
 * Looks up six player-screen views in the fragment's root view and assigns them to PlayFragment's
 * fields. The buffering indicator and the HUD use findRequiredView with no type cast, so those two
 * fields are plain Views; the other four lookups also check the type. Any missing view throws
 * while binding. unbind sets all six fields back to null.
 */
package cn.lanbedor.ibst;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lanbedor.ibst.mdplayer.MDPlayer;

public class PlayFragment_ViewBinding implements Unbinder {
  private PlayFragment target;

  public PlayFragment_ViewBinding(PlayFragment target, View source) {
    this.target = target;

    target.player = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'player'", MDPlayer.class);
    // Untyped lookup: the view is assigned as a View, so any view class is accepted here.
    target.mBufferingIndicator = Utils.findRequiredView(source, R.id.buffering_indicator, "field 'mBufferingIndicator'");
    target.mVideoHud = Utils.findRequiredView(source, R.id.video_hud, "field 'mVideoHud'");
    target.mVideoPrepareLayout = Utils.findRequiredViewAsType(source, R.id.video_prepare_layout, "field 'mVideoPrepareLayout'", RelativeLayout.class);
    target.mPrepareText = Utils.findRequiredViewAsType(source, R.id.video_prepare_text, "field 'mPrepareText'", TextView.class);
    target.mAnimImageView = Utils.findRequiredViewAsType(source, R.id.anim_image, "field 'mAnimImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    PlayFragment target = this.target;
    // A second unbind throws, because target was set to null on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.player = null;
    target.mBufferingIndicator = null;
    target.mVideoHud = null;
    target.mVideoPrepareLayout = null;
    target.mPrepareText = null;
    target.mAnimImageView = null;
  }
}
