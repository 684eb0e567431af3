/*
 * Lists the user's deposit bank cards and, when started with a status extra, lets the user pick
 * one. initData builds the adapter and reads the status. initUI inflates the layout and creates a
 * BankCardPresenter with this activity as its view, and every onResume asks the presenter to load
 * the cards again. Results and errors arrive as EventBus events that are passed to the presenter,
 * which calls back through the BankCardRecyclerView methods to fill the adapter and switch between
 * the card list and the empty layout.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.andview.refreshview.XRefreshView;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.view.activity.BaseActivity;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.deposit.DepositClientCardDataEvent;
import com.dalrizo.foracar.user.presenter.BankCardPresenter;
import com.dalrizo.router.WPageRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 银行卡列表界面
 *
 */
@WPageRouter(page = "bankcard", service = "page", condition = "login", transfer = "status = status")
public class BankCardListActivity extends BaseActivity implements BankCardRecyclerView {

    /**
     * Set in initData and used by the adapter, the layout manager and the add-card listener.
     */
    private Context context;
    private RecyclerView recyclerView;
    private XRefreshView refreshView;
    private BankCardRecyclerAdapter adapter;
    private LinearLayout noCardLayout;//缺省布局
    private LinearLayout addCardLayout;//新增布局
    private BankCardPresenter presenter;
    private int filterStatus;
    /**
     * The default -1 is the adapter's non-selecting mode; it changes only when the intent carries
     * a status extra.
     */
    private int status = -1;
    private RelativeLayout addCardRoot;//添加界面

    @Override
    public LinearLayout getAddCardLayout() {
        return addCardLayout;
    }

    @Override
    public BankCardRecyclerAdapter getRecyclerAdapter() {
        return adapter;
    }

    @Override
    public void initData() {
        super.initData();
        context = BankCardListActivity.this;
        // The context and adapter are created here and attached to the RecyclerView in initUI, so
        // initData has to run first.
        adapter = new BankCardRecyclerAdapter(context);
        EventBus.getDefault().register(this);

        // The extra arrives as a string. A non-empty value must be a decimal integer, because
        // Integer.parseInt throws NumberFormatException on anything else; an absent or empty extra
        // keeps -1.
        String cardStatus = getIntent().getStringExtra("status");
        if (!StringUtil.isEmpty(cardStatus)) {
            status = Integer.parseInt(cardStatus);
        }

        adapter.setStatus(status);
    }

    /**
     * Does nothing until initUI has created the presenter.
     */
    private void requestCardList() {
        if (presenter != null) {
            presenter.loadCardInfo();
        }
    }

    @Override
    public void initUI() {
        super.initUI();
        setContentLayout(R.layout.activity_bank_card_list);
        setImgLeftVisibility(true);
        setTitle(R.string.bank_card_manager);
        setLyContentBg();

        setImg_right(R.drawable.icon_add_card);
        // The add icon is set on the title bar but kept hidden; adding a card goes through the
        // layouts wired in initListner.
        setImgRightVisibility(false);

        refreshView = (XRefreshView) findViewById(R.id.refresh_card_list);
        //设置是否可以下拉刷新
        refreshView.setPullRefreshEnable(false);
        //设置是否可以上拉加载
        refreshView.setPullLoadEnable(false);
        // Stays hidden until showCardList or showNoCardLayout decides between the list and the empty
        // layout.
        refreshView.setVisibility(View.INVISIBLE);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_card_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Offsets are in pixels. The first row gets 20 above it and every row gets 20 below, so
        // with three cards there is 20 above the first, 20 between neighbours and 20 after the
        // last.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 20;
                }
                outRect.bottom = 20;
            }
        });

        // All three layouts start GONE, and the presenter decides what to show once the data
        // arrives.
        noCardLayout = (LinearLayout) findViewById(R.id.layout_no_card);
        noCardLayout.setVisibility(View.GONE);
        addCardLayout = (LinearLayout) findViewById(R.id.layout_add_card);
        addCardLayout.setVisibility(View.GONE);
        addCardRoot = (RelativeLayout) findViewById(R.id.rl_add_card);
        addCardRoot.setVisibility(View.GONE);

        presenter = new BankCardPresenter(this);
    }

    @Override
    public void initListner() {
        super.initListner();

        addCardLayout.setOnClickListener(addCardClickListener);
        // Both the add layout and the add root open BindBankCardActivity through this shared
        // listener.
        if(addCardRoot != null){
            addCardRoot.setOnClickListener(addCardClickListener);
        }
    }

    View.OnClickListener addCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, BindBankCardActivity.class);
            startActivity(intent);
        }
    };

    /**
     * With no threadMode given, EventBus calls these handlers on the posting thread. Each handler
     * checks the presenter because it is null until initUI runs.
     */
    @Subscribe
    public void onEventMainThread(BizTypeEvent event) {
        if (presenter != null) {
            presenter.handleNetworkError(event);
        }
    }

    @Subscribe
    public void onEventMainThread(StatusEvent event) {
        if (presenter != null) {
            presenter.handleTimeoutError(event);
        }
    }

    @Subscribe
    public void onEventMainThread(DepositClientCardDataEvent event) {
        if (presenter != null) {
            presenter.onClientCard(event);
        }
    }

    /**
     * 显示无银行卡的缺省布局
     */
    @Override
    public void showNoCardLayout() {
        noCardLayout.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);

    }

    @Override
    public void showPage(int page) {
        filterStatus = page;
    }

    @Override
    public void showCardList() {
        noCardLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    /**
     * Reloading on every resume refreshes the list after the user returns from
     * BindBankCardActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestCardList();
    }
}
