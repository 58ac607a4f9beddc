/*
 * Creates orders and refreshes purchase state through an OrderModelImpl, reporting to an
 * OrderView. createOrder sends session se and lid and passes the server's order info to the view.
 * updateBuy fetches the session's BuyInfo list, hands it to the view, and then closes the pay
 * result dialog.
 */
package cn.lanbedor.ibst.Presenter.impl;

import cn.lanbedor.ibst.Bean.BuyInfo;
import cn.lanbedor.ibst.Interface.OnListener;
import cn.lanbedor.ibst.Interface.OrderView;
import cn.lanbedor.ibst.Model.OrderModel;
import cn.lanbedor.ibst.Model.impl.OrderModelImpl;
import cn.lanbedor.ibst.Presenter.OrderPresenter;
import cn.lanbedor.ibst.Utils.Pay.PayUtils;

import java.util.List;

public class OrderPresenterImpl implements OrderPresenter {

    private OrderModel orderModel;
    private OrderView orderView;

    public OrderPresenterImpl(OrderView orderView) {
        this.orderModel = new OrderModelImpl();
        this.orderView = orderView;
    }

    @Override
    public void createOrder(String se, final int lid) {
        orderModel.createOrder("http://www.kidsapp.example/apiv3.aspx?func=15&se=" + se + "&lid=" + lid,
                new OnListener<String>() {
                    @Override
                    public void onSuccess(String orderInfo) {
                        // lid is final so the listener can return it with the order info, which
                        // ties each order to the lid it was created for.
                        orderView.showOrder(orderInfo, lid);
                    }

                    @Override
                    public void onError(String error) {
                        orderView.showError(error);
                    }
                });
    }

    @Override
    public void updateBuy(String se) {
        orderModel.updateBuy("http://www.kidsapp.example/apiv3.aspx?func=22&se=" + se,
                new OnListener<List<BuyInfo>>() {
                    @Override
                    public void onSuccess(List<BuyInfo> buyInfoList) {
                        orderView.upBuySuccess(buyInfoList);
                        // The dialog is closed only on success, after the view already has the new
                        // list; on error it is left open.
                        PayUtils.closePayResultDialog();
                    }

                    @Override
                    public void onError(String error) {
                        orderView.showError(error);
                    }
                });
    }

}
