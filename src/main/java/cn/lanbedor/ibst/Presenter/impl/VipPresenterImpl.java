/*
 * Asks the server for the VIP expiry tied to a session string and tells the VipView either how
 * many whole days remain or that VIP is not open.
 */
package cn.lanbedor.ibst.Presenter.impl;

import android.text.TextUtils;

import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Interface.VipView;
import cn.lanbedor.ibst.Model.VipModel;
import cn.lanbedor.ibst.Model.impl.VipModelImpl;
import cn.lanbedor.ibst.Presenter.VipPresenter;

public class VipPresenterImpl implements VipPresenter {

    private VipModel iLoadModel;

    private VipView iLoadView;

    public VipPresenterImpl(VipView iLoadView) {
        this.iLoadModel = new VipModelImpl();
        this.iLoadView = iLoadView;
    }

    @Override
    public void getVip(String se) {
        // A null or empty se skips the request and reports VIP as not open.
        if (TextUtils.isEmpty(se)) {
            iLoadView.onVipUnOpen();
        } else {
            String url = "http://www.service.example/apiv3.aspx?func=9&se=" + se;
            iLoadModel.getVIPInfo(url, new OnListener<String>() {
                @Override
                public void onSuccess(String s) {
                    // An empty reply leads to no view call at all.
                    if (!TextUtils.isEmpty(s)) {
                        // A failure arrives as "err:message", and the text after the first colon
                        // is shown.
                        if (s.split(":")[0].equals("err")) {
                            iLoadView.showError("获取VIP失败：" + s.split(":")[1]);
                        } else {
                            // the response is the VIP expiry time in seconds
                            long sec1 = System.currentTimeMillis();
                            // Seconds left until expiry: the reply in seconds minus the current
                            // milliseconds divided by 1000.
                            long d1 = (Long.parseLong(s.trim()) - sec1 / 1000);
                            // Partial days round up: 90000 s left gives 90000/86400 ≈ 1.04, so 2
                            // days. Zero or negative time gives day ≤ 0, which goes to
                            // onVipUnOpen.
                            long day = (long) Math.ceil(d1 / (float) (24 * 3600));
                            if (day > 0) {
                                iLoadView.onVipSuccess((int) day);
                            } else {
                                iLoadView.onVipUnOpen();
                            }
                        }
                    }
                }

                @Override
                public void onError(String err) {
                    iLoadView.showError(err);
                }
            });
        }
    }
}
