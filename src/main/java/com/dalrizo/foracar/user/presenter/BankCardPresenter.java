/*
 * Runs the bank-card screens of the user module: it sends card queries and bind requests through a
 * UserService and updates whichever screen view it holds when result or failure events are passed
 * in. Each constructor binds one view type. Each handler picks its target by testing the view
 * fields in a fixed order and acting on the first non-null one, so one class serves the card info,
 * card list, bind form, add-card form and supported-bank screens. Each load method passes a code
 * to cancelRequest before its query, and the error handlers dispatch on those same codes (35 for
 * cards, 36 for bind info, 39 for supported banks) to choose the view and the reload action.
 * toastMessage and unbindUrl hold values taken from the latest successful card response.
 */
package com.dalrizo.foracar.user.presenter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.customView.ToastUtil;
import com.dalrizo.foracar.appcommon.customView.dialog.BtnOneDialog;
import com.dalrizo.foracar.appcommon.customView.dialog.DialogManager;
import com.dalrizo.foracar.appcommon.event.BizTypeEvent;
import com.dalrizo.foracar.appcommon.event.StatusEvent;
import com.dalrizo.foracar.appcommon.utils.ContextUtil;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.UserAccountDataEvent;
import com.dalrizo.foracar.user.event.deposit.BindCardResultDataEvent;
import com.dalrizo.foracar.user.event.deposit.DepositCardInitDataEvent;
import com.dalrizo.foracar.user.event.deposit.DepositClientCardDataEvent;
import com.dalrizo.foracar.user.event.deposit.SupportBankCardListDataEvent;
import com.dalrizo.foracar.user.facade.UserService;
import com.dalrizo.foracar.user.facade.UserServiceImpl;
import com.dalrizo.foracar.user.model.deposit.DepositCardInfo;
import com.dalrizo.foracar.user.model.deposit.DepositCardInitInfo;
import com.dalrizo.foracar.user.model.deposit.SupportBankCardInfo;
import com.dalrizo.foracar.user.view.bankCard.BankCardListView;
import com.dalrizo.foracar.user.view.bankCard.BankCardPageView;
import com.dalrizo.foracar.user.view.bankCard.BankCardRecyclerView;
import com.dalrizo.foracar.user.view.bankCard.BindBankCardView;
import com.dalrizo.foracar.user.view.bankCard.BindCardView;
import com.dalrizo.foracar.user.view.bankCard.CardEntryView;

import java.util.List;

public class BankCardPresenter {

    /**
     * Created in every constructor, so it is non-null on every instance. All queries and bind
     * submits go through it.
     */
    private UserService repository;
    /**
     * Handlers test these view fields in fixed orders. Card info and card results go to infoView,
     * then cardListView. Bind flows go to bindView, then depositView, then addFormView. Supported
     * banks go only to supportBankView.
     */
    private BankCardListView infoView;
    private CardEntryView depositView;
    private BindCardView bindView;
    private BankCardRecyclerView cardListView;
    private BindBankCardView addFormView;
    private BankCardPageView supportBankView;

    /**
     * Overwritten on every successful card response that has desData, with null if that response
     * lacks the value.
     */
    private String toastMessage;
    private String unbindUrl;

    /**
     * Binds the supported-bank screen. loadSupportBankList and onSupportBankList act only when
     * this view is set.
     */
    public BankCardPresenter(BankCardPageView view) {
        this.supportBankView = view;
        repository = new UserServiceImpl();
    }

    /**
     * Binds the card list screen. Card queries and card results fall through to it when infoView
     * is null.
     */
    public BankCardPresenter(BankCardRecyclerView view) {
        this.cardListView = view;
        repository = new UserServiceImpl();
    }

    /**
     * Binds the add-card form. It is last in the bind-flow order, so it gets bind events only when
     * bindView and depositView are null.
     */
    public BankCardPresenter(BindBankCardView view) {
        this.addFormView = view;
        repository = new UserServiceImpl();
    }

    /**
     * A card counts as present only when it is non-null and has a non-empty bankAccountShow. In
     * that case the top layout is filled and setLoading(true) is called. Otherwise only the bottom
     * layout shows and setLoading(false) is called. infoView is used without a null check, so
     * callers must check it first, as onClientCard does.
     */
    private void showCardInfo(DepositCardInfo cardInfo) {
        if (null != cardInfo && !StringUtil.isEmpty(cardInfo.bankAccountShow)) {
            infoView.getTopLayout().setVisibility(View.VISIBLE);
            infoView.getBottomLayout().setVisibility(View.GONE);
            GlideUtil.showRoundViewImg(infoView.getScanImage(), cardInfo.logoImg);
            infoView.getHeaderTitle().setText(cardInfo.bankNameShow);
            infoView.getNoticeText().setText(cardInfo.bankNamePinyinShow);
            infoView.getCountText().setText(cardInfo.bankAccountShow);
            // The background image is drawn onto the root layout with a radius argument of 0,
            // after the text fields are set.
            GlideUtil.showWithDefaultImgWithRound(infoView.getRootLayout(), cardInfo.backgroundImg, 0);
            infoView.setLoading(true);
        } else {
            infoView.getTopLayout().setVisibility(View.GONE);
            infoView.getBottomLayout().setVisibility(View.VISIBLE);
            infoView.setLoading(false);
        }
    }

    /**
     * Shows the spinner on the first non-null view of infoView and cardListView. If neither is set, no
     * spinner appears, but the request still goes out.
     */
    public void loadCardInfo() {
        if (null != infoView) {
            infoView.showRequestLoading();
        } else {
            if (null != cardListView) {
                cardListView.showRequestLoading();
            }
        }
        // The sign must be set before the call. Error events are routed by this same number, so
        // handleNetworkError and handleTimeoutError look for 35 here.
        repository.cancelRequest(35);
        // This only starts the query. onClientCard renders card data and uses the same
        // infoView-then-cardListView order as the spinner step above.
        repository.queryBankCards();
    }

    /**
     * Dispatch is by event.bizType, which matches the number set through cancelRequest before each
     * request. A code not listed here is ignored, and the spinner stays up.
     */
    public void handleNetworkError(BizTypeEvent event) {
        // The reload listener is attached again on every failure. setOnClickListener replaces the
        // previous listener, so repeated failures leave exactly one listener on the button.
        if (event.bizType == 35) {
            if (null != infoView) {
                infoView.hideRequestLoading();
                infoView.showNetWorkException();
                infoView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The error page is hidden before loadCardInfo runs again, so the spinner
                        // it shows is not covered by the old error page.
                        infoView.hideNetWorkException();
                        loadCardInfo();
                    }
                });
            } else {
                if (null != cardListView) {
                    cardListView.hideRequestLoading();
                    cardListView.showNetWorkException();
                    cardListView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cardListView.hideNetWorkException();
                            loadCardInfo();
                        }
                    });
                }
            }
        } else if (event.bizType == 36) {
            // Bind-info failures use a toast instead of an error page, so no reload button is
            // wired. The same three-view order as loadBindInfo picks the target.
            if (null != bindView) {
                bindView.hideRequestLoading();
                bindView.showNetWorkExceptionToast();
            } else {
                if (null != depositView) {
                    depositView.hideRequestLoading();
                    depositView.showNetWorkExceptionToast();
                } else {
                    if (null != addFormView) {
                        addFormView.hideRequestLoading();
                        addFormView.showNetWorkExceptionToast();
                    }
                }
            }
        } else if (event.bizType == 37) {
            // Code 37 is handled exactly like 36, with the same view order and the same toast.
            if (null != bindView) {
                bindView.hideRequestLoading();
                bindView.showNetWorkExceptionToast();
            } else {
                if (null != depositView) {
                    depositView.hideRequestLoading();
                    depositView.showNetWorkExceptionToast();
                } else {
                    if (null != addFormView) {
                        addFormView.hideRequestLoading();
                        addFormView.showNetWorkExceptionToast();
                    }
                }
            }
        } else if (event.bizType == 38 ||
                event.bizType == 41 ||
                event.bizType == 42) {
            // Codes 38, 41 and 42 reach only infoView. With any other view bound, these codes do
            // nothing and any spinner stays up.
            if (null != infoView) {
                infoView.hideRequestLoading();
                infoView.showNetWorkExceptionToast();
            }
        } else if (event.bizType == 39) {
            // The retry reruns loadSupportBankList, which shows the spinner again and hides the
            // no-data view before it queries.
            if (null != supportBankView) {
                supportBankView.hideRequestLoading();
                supportBankView.showNetWorkException();
                supportBankView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportBankView.hideNetWorkException();
                        loadSupportBankList();
                    }
                });
            }
        } else if (event.bizType == 12) {
            // Only the add-card form handles code 12. For example, a code-12 event with only
            // supportBankView bound does nothing.
            if (null != addFormView) {
                addFormView.hideRequestLoading();
                addFormView.showNetWorkExceptionToast();
            }
        }
    }

    /**
     * Mirrors handleNetworkError code for code but reads event.code. It shows timeout pages or
     * toasts, and each reload listener hides the timeout page instead of the network page.
     */
    public void handleTimeoutError(StatusEvent event) {
        if (event.code == 35) {
            if (null != infoView) {
                infoView.hideRequestLoading();
                infoView.showTimeoutException();
                infoView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        infoView.hideTimeoutException();
                        loadCardInfo();
                    }
                });
            } else {
                if (null != cardListView) {
                    cardListView.hideRequestLoading();
                    cardListView.showTimeoutException();
                    cardListView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cardListView.hideTimeoutException();
                            loadCardInfo();
                        }
                    });
                }
            }
        } else if (event.code == 36) {
            if (null != bindView) {
                bindView.hideRequestLoading();
                bindView.showTimeoutExceptionToast();
            } else {
                if (null != depositView) {
                    depositView.hideRequestLoading();
                    depositView.showTimeoutExceptionToast();
                } else {
                    if (null != addFormView) {
                        addFormView.hideRequestLoading();
                        addFormView.showTimeoutExceptionToast();
                    }
                }
            }
        } else if (event.code == 37) {
            if (null != bindView) {
                bindView.hideRequestLoading();
                bindView.showTimeoutExceptionToast();
            } else {
                if (null != depositView) {
                    depositView.hideRequestLoading();
                    depositView.showTimeoutExceptionToast();
                } else {
                    if (null != addFormView) {
                        addFormView.hideRequestLoading();
                        addFormView.showTimeoutExceptionToast();
                    }
                }
            }
        } else if (event.code == 38 ||
                event.code == 41 ||
                event.code == 42) {
            if (null != infoView) {
                infoView.hideRequestLoading();
                infoView.showTimeoutExceptionToast();
            }
        } else if (event.code == 39) {
            if (null != supportBankView) {
                supportBankView.hideRequestLoading();
                supportBankView.showTimeoutException();
                supportBankView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        supportBankView.hideTimeoutException();
                        loadSupportBankList();
                    }
                });
            }
        } else if (event.code == 12) {
            if (null != addFormView) {
                addFormView.hideRequestLoading();
                addFormView.showTimeoutExceptionToast();
            }
        }
    }

    /**
     * Only the add-card form uses account data. The spinner is hidden in every case. On a failed
     * or null response nothing else changes, so the content layout keeps whatever visibility it
     * had.
     */
    public void onAccountData(UserAccountDataEvent accountDataEvent) {
        if (null != addFormView) {
            addFormView.hideRequestLoading();
            if (null != accountDataEvent.accountData && accountDataEvent.accountData.succ) {
                addFormView.getContentLayout().setVisibility(View.VISIBLE);
                // The card number field takes focus before the keyboard is shown, so the keyboard
                // opens on that field.
                addFormView.getBankNoEdit().requestFocus();
                addFormView.showKeyboard(addFormView.getBankNoEdit());

                // Only certNo is checked. When it is non-empty, realName is written and locked
                // too, even if realName is empty. Without certNo, both fields are enabled for
                // manual entry and their text is left as it was.
                if (null != accountDataEvent.accountData.desData &&
                        null != accountDataEvent.accountData.desData.user &&
                        !StringUtil.isEmpty(accountDataEvent.accountData.desData.user.certNo)) {
                    addFormView.getUserIdView().setText(accountDataEvent.accountData.desData.user.certNo);
                    addFormView.getUserIdView().setEnabled(false);

                    addFormView.getUserNameView().setText(accountDataEvent.accountData.desData.user.realName);
                    addFormView.getUserNameView().setEnabled(false);
                } else {
                    addFormView.getUserIdView().setEnabled(true);
                    addFormView.getUserNameView().setEnabled(true);
                }
            }
        }
    }

    /**
     * Each branch hides its spinner before the null-result check, so a null result still clears
     * loading. For bindView and depositView, success with a non-empty actionUrl is opened through
     * WRouter with a web listener, and success without one only ends loading.
     */
    public void onBindCardResult(BindCardResultDataEvent bindCardResultDataEvent) {
        if (null != bindView) {
            bindView.hideRequestLoading();
            if (null == bindCardResultDataEvent.bindCardResultData) {
                return;
            }

            if (bindCardResultDataEvent.bindCardResultData.succ) {
                if (null != bindCardResultDataEvent.bindCardResultData.desData &&
                        !StringUtil.isEmpty(bindCardResultDataEvent.bindCardResultData.desData.actionUrl)) {
                    WRouter.execute(ContextUtil.getActivity(),
                            bindCardResultDataEvent.bindCardResultData.desData.actionUrl,
                            new RouterSchemeWebListener());
                }
            } else {
                // On failure the server message is shown as a notice toast. With no message, the
                // view's timeout toast is shown.
                if (!StringUtil.isEmpty(bindCardResultDataEvent.bindCardResultData.message)) {
                    ToastUtil.showNoticeToast(ContextUtil.getContext(),
                            bindCardResultDataEvent.bindCardResultData.message);
                } else {
                    bindView.showTimeoutExceptionToast();
                }
            }
        } else {
            if (null != depositView) {
                depositView.hideRequestLoading();
                if (null == bindCardResultDataEvent.bindCardResultData) {
                    return;
                }

                // Same rules as the bindView branch above, applied to depositView when bindView is
                // null.
                if (bindCardResultDataEvent.bindCardResultData.succ) {
                    if (null != bindCardResultDataEvent.bindCardResultData.desData &&
                            !StringUtil.isEmpty(bindCardResultDataEvent.bindCardResultData.desData.actionUrl)) {
                        WRouter.execute(ContextUtil.getActivity(),
                                bindCardResultDataEvent.bindCardResultData.desData.actionUrl,
                                new RouterSchemeWebListener());
                    }
                } else {
                    if (!StringUtil.isEmpty(bindCardResultDataEvent.bindCardResultData.message)) {
                        ToastUtil.showNoticeToast(ContextUtil.getContext(),
                                bindCardResultDataEvent.bindCardResultData.message);
                    } else {
                        depositView.showTimeoutExceptionToast();
                    }
                }
            } else {
                if (null != addFormView) {
                    addFormView.hideRequestLoading();
                    if (null == bindCardResultDataEvent.bindCardResultData) {
                        return;
                    }
                    // The add-card form uses a one-button dialog instead of routing. Only the
                    // success dialog's button finishes the form. The failure dialogs pass a null
                    // listener and label the button for another try.
                    if (bindCardResultDataEvent.bindCardResultData.succ) {
                        DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class)
                                .show(ContextUtil.getContext().getString(R.string.bind_card_suc), "",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                addFormView.finish();
                                            }
                                        }, ContextUtil.getContext().getString(R.string.confirm));
                    } else {
                        if (!StringUtil.isEmpty(bindCardResultDataEvent.bindCardResultData.message)) {
                            DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class)
                                    .show(ContextUtil.getContext().getString(R.string.bind_card_fail),
                                            bindCardResultDataEvent.bindCardResultData.message,
                                            null,
                                            ContextUtil.getContext().getString(R.string.bind_card_again));
                        } else {
                            // With no server message, the failure dialog body falls back to the
                            // confirm_card_info string.
                            DialogManager.get(ContextUtil.getActivity(), BtnOneDialog.class)
                                    .show(ContextUtil.getContext().getString(R.string.bind_card_fail),
                                            ContextUtil.getContext().getString(R.string.confirm_card_info),
                                            null,
                                            ContextUtil.getContext().getString(R.string.bind_card_again));
                        }
                    }
                }
            }
        }
    }

    /**
     * Init data fills the bind forms. For bindView, each non-empty owner field is written. Name
     * and ID are then disabled and their helper icons hidden. bankAccount is written into the
     * phone field and stays editable.
     */
    public void onCardInit(DepositCardInitDataEvent initDataEvent) {
        if (null != bindView) {
            bindView.hideRequestLoading();
            if (null != initDataEvent.cardInitData && initDataEvent.cardInitData.succ) {
                if (null != initDataEvent.cardInitData.desData) {
                    DepositCardInitInfo cardInitInfo = initDataEvent.cardInitData.desData.bankCardInfo;
                    if (null != cardInitInfo) {
                        if (!StringUtil.isEmpty(initDataEvent.cardInitData.desData.bankCardInfo.ownerName)) {
                            bindView.getNameEdit().setText(cardInitInfo.ownerName);
                            bindView.getNameEdit().setEnabled(false);
                            bindView.getHelpImage().setVisibility(View.GONE);
                        }

                        if (!StringUtil.isEmpty(cardInitInfo.ownerIdNo)) {
                            bindView.getIdEdit().setText(cardInitInfo.ownerIdNo);
                            bindView.getIdEdit().setEnabled(false);
                            bindView.getDeleteImage().setVisibility(View.GONE);
                        }

                        if (!StringUtil.isEmpty(cardInitInfo.bankAccount)) {
                            bindView.getPhoneEdit().setText(cardInitInfo.bankAccount);
                        }
                    }
                }

                // bankIcon is loaded without cache into the clear-image view, so a changed icon at
                // the same address is fetched again.
                if (!StringUtil.isEmpty(initDataEvent.cardInitData.desData.bankIcon)) {
                    GlideUtil.showWithOutCache(bindView.getClearImage(),
                            initDataEvent.cardInitData.desData.bankIcon);
                }

                // A non-empty bankDesc is shown in the send-code view, and an empty one hides that
                // view.
                if (!StringUtil.isEmpty(initDataEvent.cardInitData.desData.bankDesc)) {
                    bindView.getSendCodeView().setText(initDataEvent.cardInitData.desData.bankDesc);
                    bindView.getSendCodeView().setVisibility(View.VISIBLE);
                } else {
                    bindView.getSendCodeView().setVisibility(View.GONE);
                }
            }
        } else {
            // For depositView, a successful response reveals the scroll view before the fields are
            // filled. Filled fields are not disabled here. When bankCardInfo is null, the first
            // two fields are enabled instead.
            if (null != depositView) {
                depositView.hideRequestLoading();
                if (null != initDataEvent.cardInitData && initDataEvent.cardInitData.succ) {
                    depositView.getScrollView().setVisibility(View.VISIBLE);
                    if (null != initDataEvent.cardInitData.desData) {
                        DepositCardInitInfo cardInitInfo = initDataEvent.cardInitData.desData.bankCardInfo;
                        if (null != cardInitInfo) {
                            // ownerName goes into the card-number field and ownerIdNo into the
                            // card-name field, matching the order in which submitBindCard reads
                            // these same fields back.
                            if (!StringUtil.isEmpty(initDataEvent.cardInitData.desData.bankCardInfo.ownerName)) {
                                depositView.getCardNoEdit().setText(cardInitInfo.ownerName);
                            }

                            if (!StringUtil.isEmpty(cardInitInfo.ownerIdNo)) {
                                depositView.getCardNameEdit().setText(cardInitInfo.ownerIdNo);
                            }

                            if (!StringUtil.isEmpty(cardInitInfo.bankAccount)) {
                                depositView.getCardPhoneEdit().setText(cardInitInfo.bankAccount);
                            }
                        } else {
                            depositView.getCardNoEdit().setEnabled(true);
                            depositView.getCardNameEdit().setEnabled(true);
                        }
                    }

                    if (!StringUtil.isEmpty(initDataEvent.cardInitData.desData.bankIcon)) {
                        GlideUtil.showWithOutCache(depositView.getCameraImage(),
                                initDataEvent.cardInitData.desData.bankIcon);
                    }
                }
            } else {
                // Same reveal, focus and lock logic as onAccountData, but keyed on
                // bankCardInfo.ownerIdNo instead of certNo.
                if (null != addFormView) {
                    addFormView.hideRequestLoading();
                    if (null != initDataEvent.cardInitData && initDataEvent.cardInitData.succ) {
                        addFormView.getContentLayout().setVisibility(View.VISIBLE);
                        addFormView.getBankNoEdit().requestFocus();
                        addFormView.showKeyboard(addFormView.getBankNoEdit());

                        if (null != initDataEvent.cardInitData.desData &&
                                null != initDataEvent.cardInitData.desData.bankCardInfo &&
                                !StringUtil.isEmpty(initDataEvent.cardInitData.desData.bankCardInfo.ownerIdNo)) {
                            addFormView.getUserIdView().setText(initDataEvent.cardInitData.desData.bankCardInfo.ownerIdNo);
                            addFormView.getUserIdView().setEnabled(false);

                            addFormView.getUserNameView().setText(initDataEvent.cardInitData.desData.bankCardInfo.ownerName);
                            addFormView.getUserNameView().setEnabled(false);
                        } else {
                            addFormView.getUserIdView().setEnabled(true);
                            addFormView.getUserNameView().setEnabled(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * On the infoView path, a null cardData only hides the spinner. A failed response, or a
     * success without desData, shows the timeout page with a reload that reruns loadCardInfo.
     */
    public void onClientCard(DepositClientCardDataEvent cardDataEvent) {
        if (null != infoView) {
            infoView.hideRequestLoading();
            if (null != cardDataEvent.cardData) {
                if (cardDataEvent.cardData.succ) {
                    if (null != cardDataEvent.cardData.desData) {
                        // These values are stored before showCardInfo runs. They are replaced on
                        // each successful response, even with null.
                        toastMessage = cardDataEvent.cardData.desData.toast;
                        unbindUrl = cardDataEvent.cardData.desData.unbindUrl;
                        showCardInfo(cardDataEvent.cardData.desData.bankCardInfo);
                        // authState selects the page index. operationList is given to the service
                        // adapter, and notifyDataSetChanged makes the adapter redraw with the new
                        // services.
                        infoView.setPageIndex(cardDataEvent.cardData.desData.authState);
                        infoView.getServiceAdapter().setServices(cardDataEvent.cardData.desData.operationList);
                        infoView.getServiceAdapter().notifyDataSetChanged();
                    } else {
                        infoView.showTimeoutException();
                        infoView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                infoView.hideTimeoutException();
                                loadCardInfo();
                            }
                        });
                    }
                } else {
                    infoView.showTimeoutException();
                    infoView.getBtnReload().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            infoView.hideTimeoutException();
                            loadCardInfo();
                        }
                    });
                }
            }
        } else {
            if (null != cardListView) {
                cardListView.hideRequestLoading();
                // The add-card layout is made visible on every path. The list is filled only when
                // bankCardList has at least one entry; otherwise showNoCardLayout is called.
                if (null != cardDataEvent.cardData && cardDataEvent.cardData.succ) {
                    cardListView.getAddCardLayout().setVisibility(View.VISIBLE);
                    if (null != cardDataEvent.cardData.desData) {
                        // authState picks the page before the list check, so it applies even when
                        // there are no cards. For example, an empty bankCardList still calls
                        // showPage and then showNoCardLayout.
                        cardListView.showPage(cardDataEvent.cardData.desData.authState);
                        if (null != cardDataEvent.cardData.desData.bankCardList &&
                                cardDataEvent.cardData.desData.bankCardList.size() > 0) {
                            // The list is shown only before real data is set. The other
                            // paths show the no-card layout instead.
                            cardListView.showCardList();
                            cardListView.getRecyclerAdapter().setCards(cardDataEvent.cardData.desData.bankCardList);
                            cardListView.getRecyclerAdapter().notifyDataSetChanged();
                        } else {
                            cardListView.showNoCardLayout();
                        }
                    } else {
                        cardListView.showNoCardLayout();
                    }
                } else {
                    cardListView.getAddCardLayout().setVisibility(View.VISIBLE);
                    cardListView.showNoCardLayout();
                }
            }
        }
    }

    /**
     * A null supportListData only hides the spinner. A failed response, missing desData, a null
     * list or an empty list each show the no-data view. A list with at least one bank goes to
     * showSupportBankList.
     */
    public void onSupportBankList(SupportBankCardListDataEvent bankCardListDataEvent) {
        if (null != supportBankView) {
            supportBankView.hideRequestLoading();
            if (null != bankCardListDataEvent.supportListData) {
                if (bankCardListDataEvent.supportListData.succ) {
                    if (null != bankCardListDataEvent.supportListData.desData &&
                            null != bankCardListDataEvent.supportListData.desData.supportBankList &&
                            bankCardListDataEvent.supportListData.desData.supportBankList.size() > 0) {
                        showSupportBankList(bankCardListDataEvent.supportListData.desData.supportBankList);
                    } else {
                        supportBankView.showNoDataView();
                    }
                } else {
                    supportBankView.showNoDataView();
                }
            }
        }
    }

    /**
     * Rebuilds the tag group from scratch on each call, so a retry does not duplicate tags.
     * supportBankView is used without a null check, so it must be bound before this is called. If
     * the tag group is null, nothing happens.
     */
    public void showSupportBankList(List<SupportBankCardInfo> cardInfos) {
        if (null != supportBankView.getTagGroup()) {
            if (supportBankView.getTagGroup().getChildCount() > 0) {
                supportBankView.getTagGroup().removeAllViews();
            }

            if (null != cardInfos && cardInfos.size() > 0) {
                // One TextView is built per bank, in list order, before the empty-name check.
                TextView textView[] = new TextView[cardInfos.size()];
                for (int i = 0; i < cardInfos.size(); i++) {
                    TextView tv = new TextView(ContextUtil.getActivity());
                    tv.setGravity(Gravity.CENTER);
                    textView[i] = tv;
                    textView[i].setBackgroundResource(R.drawable.app_btn_blue_bord_style);
                    // Padding of 30 and 5 and the right margin of 8 below are in pixels, because
                    // these setters take raw pixel values.
                    textView[i].setPadding(30, 5, 30, 5);
                    // 30 pixels is converted with px2dip, and the result goes to setTextSize,
                    // which reads a bare float as scaled pixels.
                    textView[i].setTextSize(StringUtil.px2dip(ContextUtil.getActivity(), 30.0F));
                    textView[i].setTextColor(ContextUtil.getActivity().getResources().getColor(R.color.color_blue));
                    // The tag holds the bank's index in cardInfos, so the index stays correct even
                    // when earlier banks are skipped.
                    textView[i].setTag(i);
                    textView[i].setText(cardInfos.get(i).name);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, 0, 8, 0);
                    textView[i].setLayoutParams(lp);
                    // Banks with empty names are skipped after their view is built. For example,
                    // three banks whose second name is empty give two tags in the group, carrying
                    // tags 0 and 2.
                    if (!StringUtil.isEmpty(textView[i].getText().toString())) {
                        supportBankView.getTagGroup().addView(textView[i]);
                    }
                }
            }
        }
    }

    /**
     * The spinner goes on the first non-null of bindView, depositView and addFormView. Code 36 is
     * passed to cancelRequest before the info query, and onCardInit handles init data in the same
     * view order.
     */
    public void loadBindInfo() {
        if (null != bindView) {
            bindView.showRequestLoading();
        } else {
            if (null != depositView) {
                depositView.showRequestLoading();
            } else {
                if (null != addFormView) {
                    addFormView.showRequestLoading();
                }
            }
        }
        repository.cancelRequest(36);
        repository.queryBankCardInfo();
    }

    /**
     * Only the first non-null view submits. Nothing is sent when no view is bound. The add-card
     * form submits a wider set of fields, including platform id, through the longer bindBankCard.
     */
    public void submitBindCard() {
        if (null != bindView) {
            bindView.showRequestLoading();
            // The three-argument bindBankCard gets the name, ID and phone text. No cancelRequest
            // code is passed before any of these submits.
            repository.bindBankCard(bindView.getNameText(), bindView.getIdText(), bindView.getPhoneText());
        } else {
            if (null != depositView) {
                depositView.showRequestLoading();
                // The deposit form passes its card-number, card-name and phone getters in the
                // order onCardInit filled them.
                repository.bindBankCard(depositView.getCardNoText(),
                        depositView.getCardNameText(), depositView.getCardPhoneText());
            } else {
                if (null != addFormView) {
                    addFormView.showRequestLoading();
                    // The add-card form adds the card number, reserved phone and platform id to
                    // the ID and name, in that order.
                    repository.bindBankCard(addFormView.getBankCardNo(),
                            addFormView.getUserIdNo(),
                            addFormView.getUserName(),
                            addFormView.getReservedPhone(), addFormView.getPlatformId());
                }
            }
        }
    }

    /**
     * Runs only when the list screen is bound. The no-data view is hidden before the request so it
     * does not sit under the spinner. Sign 39 is set first so that failures route back here on
     * retry.
     */
    public void loadSupportBankList() {
        if (null != supportBankView) {
            supportBankView.showRequestLoading();
            supportBankView.hideNoDataView();
            repository.cancelRequest(39);
            // The platform id is read from the bound screen on every call, including retries
            // started from the reload button.
            repository.querySupportBankCards(supportBankView.getPlatformId());
        }
    }
}
