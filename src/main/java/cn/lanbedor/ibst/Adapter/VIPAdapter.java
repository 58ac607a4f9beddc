/*
 * Shows purchasable VIP plans, each a pair of Sold and BuyInfo, as priced cards. onBind parses the
 * Sold extra string for a color choice and an original price, picks the card background, stores
 * the original price on the holder and toggles the best marker. bindSubject then fills the price
 * from BuyInfo, and the original price, name and extra2 text from Sold. The holder field
 * origin_price is the only state passed between the two methods, so it must be set before
 * bindSubject runs.
 */
package cn.lanbedor.ibst.Adapter;

import android.graphics.Paint;
import android.support.percent.PercentFrameLayout;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Bean.Sold;
import cn.lanbedor.ibst.R;
import cn.lanbedor.ibst.Utils.DensityUtil;
import cn.lanbedor.ibst.Widget.RecyclerView.BaseRecyclerAdapter;
import cn.lanbedor.ibst.Widget.TextView.StretchTextView;

public class VIPAdapter extends BaseRecyclerAdapter<Pair<Sold,BuyInfo>> {
    String TAG = VIPAdapter.class.getSimpleName();

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        return new HolderSubject( inflate(parent, R.layout.item_vip60) );
    }

    private View inflate(ViewGroup parent, int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position) {
        Sold result = getmDatas().get(position).first;
        int best = result.getBest();
        String extra = result.getExtra();
        // extra is read as comma-separated key:value parts, and only the values of the first two
        // are used: for "a:2,b:98", color is "2" and origin_price is "98". Fewer than two parts,
        // or a part with nothing after its colon, throws ArrayIndexOutOfBoundsException.
        String color = extra.split(",")[0].split(":")[1];
        String origin_price = extra.split(",")[1].split(":")[1];
        // Color "2" selects vip_background_selector2; any other value falls back to
        // vip_background_selector1.
        if (color.equals("2")) {
            ((HolderSubject)holder).vipItemView.setBackgroundResource(R.drawable.vip_background_selector2);
        } else {
            ((HolderSubject)holder).vipItemView.setBackgroundResource(R.drawable.vip_background_selector1);
        }
        ((HolderSubject)holder).origin_price = origin_price;
        if (((HolderSubject)holder).vipBestView != null) {
            // Only best == 1 shows the marker; INVISIBLE keeps its space, so the card layout does
            // not shift.
            if (best == 1) {
                ((HolderSubject)holder).vipBestView.setVisibility(View.VISIBLE);
            } else {
                ((HolderSubject)holder).vipBestView.setVisibility(View.INVISIBLE);
            }
        }

        bindSubject( (HolderSubject)holder, position );
    }

    private void bindSubject(HolderSubject subject, int position) {
        String price_tv = String.valueOf(getmDatas().get(position).second.getPrice()) + "元";
        SpannableString span = new SpannableString(price_tv);
        // The yuan sign is drawn at half size: if getPrice gives 98, the text is "98元" and the
        // span covers index 2 to 3.
        span.setSpan(new RelativeSizeSpan(0.5f), price_tv.indexOf("元"), price_tv.indexOf("元") + 1, 0);
        subject.price.setText(span);
        if (subject.origin_price.length() > 0) {
            // Integer.valueOf throws NumberFormatException when the parsed value is not a whole
            // number.
            int origin_price = Integer.valueOf(subject.origin_price);
            if (origin_price > 0) {
                String ori_price_tv = "原价:" + origin_price + "元";
                SpannableString span1 = new SpannableString(ori_price_tv);
                span1.setSpan(new RelativeSizeSpan(0.6f), ori_price_tv.indexOf("元"), ori_price_tv.indexOf("元") + 1, 0);
                subject.oriPriceView.setText(span1);
                // setFlags replaces the paint's whole flag set with the strike-through flag.
                subject.oriPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间线
            } else {
                subject.oriPriceView.setText("");
            }
        } else {
            subject.oriPriceView.setText("");
        }
        if (this.getmDatas().get(position).first.getName().length() > 0) {
            subject.name.setText(getmDatas().get(position).first.getName());
        } else {
            subject.name.setText("");
        }
        String extra2 = this.getmDatas().get(position).first.getExtra2();
        // Unlike the name, extra2 is checked for null, so a missing value clears the view.
        if (extra2 != null && extra2.length() > 0) {
            subject.extra2.setText(this.getmDatas().get(position).first.getExtra2());
        } else {
            subject.extra2.setText("");
        }

    }

    public class HolderSubject extends RecyclerView.ViewHolder{
        String origin_price;


        @BindView(R.id.price)
        StretchTextView price;
        @BindView(R.id.ori_price)
        StretchTextView oriPriceView;
        @BindView(R.id.vip_title)
        StretchTextView name;
        @BindView(R.id.vip_extra2)
        StretchTextView extra2;
        @BindView(R.id.item_vip)
        PercentFrameLayout vipItemView;
        @BindView(R.id.vip_best)
        PercentFrameLayout vipBestView;


        public HolderSubject( View view ) {
            super(view);
            ButterKnife.bind( this, view );

            DensityUtil.getInstance().MesasureWidth( view, R.integer.vip_item_w);
            DensityUtil.getInstance().MesasureHeight(view, R.integer.vip_item_h);

        }

    }

}
