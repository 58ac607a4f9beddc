/*
 * Declares order creation for a session and lid, and a refresh of bought items.
 */
package cn.lanbedor.ibst.Presenter;

public interface OrderPresenter {

    void createOrder(String se, int lid);
    void updateBuy(String se);
}
