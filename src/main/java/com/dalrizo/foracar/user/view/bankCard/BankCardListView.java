/*
 * View contract a bank card list screen implements, letting its presenter reach the root, header,
 * notice, count, scan and top and bottom layouts, toggle loading and obtain the service adapter.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.baseviewmodule.view.BaseView;

public interface BankCardListView extends BaseView {
    void setPageIndex(int width);

    RelativeLayout getRootLayout();

    void setLoading(boolean isLoading);

    TextView getHeaderTitle();

    TextView getNoticeText();

    TextView getCountText();

    ImageView getScanImage();

    LinearLayout getTopLayout();

    LinearLayout getBottomLayout();

    BankCardServiceAdapter getServiceAdapter();


}
