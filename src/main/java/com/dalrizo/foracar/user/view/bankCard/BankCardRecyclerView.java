/*
 * View contract for switching between a card list and a no-card layout, exposing the add-card
 * layout and adapter.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.widget.LinearLayout;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

public interface BankCardRecyclerView extends BaseView {
    void showCardList();

    void showNoCardLayout();

    LinearLayout getAddCardLayout();

    BankCardRecyclerAdapter getRecyclerAdapter();

    void showPage(int from);
}
