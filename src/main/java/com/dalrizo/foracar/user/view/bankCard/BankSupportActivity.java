/*
 * Displays the banks supported for card binding, laid out as tags in a MyViewGroup. initUI creates
 * a BankCardPresenter with this activity as its view and requests the list straight away. The
 * presenter reads getTagGroup and getPlatformId while it fills the group from the
 * SupportBankCardListDataEvent that comes back over EventBus. The list loads once per initUI and
 * is not requested again on resume.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.content.Context;

import com.dalrizo.foracar.appcommon.customView.MyViewGroup;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.deposit.SupportBankCardListDataEvent;
import com.dalrizo.foracar.user.presenter.BankCardPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BankSupportActivity extends BaseActivity implements BankCardPageView {
    private Context context;
    private MyViewGroup groupView;
    private BankCardPresenter presenter;
    private String platformId;

    @Override
    public MyViewGroup getTagGroup() {
        return groupView;
    }

    @Override
    public void initData() {
        super.initData();
        context = this;
        EventBus.getDefault().register(this);

        // May be null when the extra is missing; it is passed on as-is through getPlatformId.
        platformId = getIntent().getStringExtra("platformId");
    }

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_bank_support);
        setImgLeftVisibility(true);
        setTitle(R.string.support_bank);
        setLyContentBg();

        groupView = (MyViewGroup) findViewById(R.id.group_view);
        groupView.setVIEW_MARGIN(30);

        // The presenter is created before loadSupportBanks so that the null check there passes on
        // this first call.
        presenter = new BankCardPresenter(this);
        loadSupportBanks();
    }

    private void loadSupportBanks() {
        if (presenter != null) {
            presenter.loadSupportBankList();
        }
    }

    @Override
    public String getPlatformId() {
        return platformId;
    }

    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        // Exceptions thrown by the presenter's error handling are caught and printed so they do
        // not propagate out of the EventBus delivery; the list event handler below has no such
        // wrapper.
        try {
            if (presenter != null) {
                presenter.handleNetworkError(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        try {
            if (presenter != null) {
                presenter.handleTimeoutError(event);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventMainThread(SupportBankCardListDataEvent event) {
        if (presenter != null) {
            presenter.onSupportBankList(event);
        }
    }
}
