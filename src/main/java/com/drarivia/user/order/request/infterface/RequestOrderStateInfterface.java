/*
 * Actions on an order, each taking the whole Order or only its order number: paying, cancelling,
 * choosing logistics or a card number, deleting, confirming receipt and commenting.
 */
package com.drarivia.user.order.request.infterface;

import com.drarivia.user.entity.Order;

public interface RequestOrderStateInfterface {

    void getPosOrder(Order order);

    void goPayMoney(Order order);

    void cancelOrder(Order order);

    void selectLogistics(Order order);

    void selectCardNum(Order order);

    void deleteOrder(String order_no);

    void confirmReceipt(String order_no);

    void commentOrder(Order order);
}
