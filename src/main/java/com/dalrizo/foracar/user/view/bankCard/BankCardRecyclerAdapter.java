/*
 * Binds a list of DepositCardInfo to card rows that show the bank logo, the bank name, a masked
 * card number and a background image. The list screen passes its status in through setStatus, and
 * on each bind that value decides whether rows can be tapped to pick a card. Picking a card posts
 * the chosen DepositCardInfo on EventBus and closes BankCardListActivity through ActivityStack, so
 * the result reaches whichever screen subscribed.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.activity.ActivityStack;
import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.appcontainer.event.ObjectHolder;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.model.deposit.DepositCardInfo;
import com.dalrizo.foracar.weexmodule.event.DepositCardWeexEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Shows deposit cards; selection is on only when status is not -1.
 */
public class BankCardRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    private List<DepositCardInfo> cards;
    /**
     * The list screen's status: -1 hides the select button, and any other value enables picking a card.
     */
    private int status = -1;

    public BankCardRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The list is stored as given, and no notify call is made here.
     */
    public void setCards(List<DepositCardInfo> cards) {
        this.cards = cards;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows show before setCards.
        if (cards != null) {
            return cards.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CardViewHolder) {
            CardViewHolder realHolder = (CardViewHolder) holder;
            // A position past the end of the list leaves the holder unbound.
            if (cards != null && cards.size() > position) {
                //-1 时不可选择银行卡
                if (status == -1) {
                    realHolder.selectButton.setVisibility(View.GONE);
                    realHolder.itemView.setOnClickListener(null);
                } else {
                    realHolder.selectButton.setVisibility(View.VISIBLE);
                    realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row tap posts the card as both an ObjectHolder and a
                            // DepositCardWeexEvent, then finishes the list screen.
                            DepositCardInfo cardInfo = cards.get(position);
                            EventBus.getDefault().post(new ObjectHolder(cardInfo));
                            EventBus.getDefault().post(new DepositCardWeexEvent(cardInfo));
                            ActivityStack.getInstance().finishByClass(BankCardListActivity.class);
                        }
                    });
                }
                GlideUtil.showRoundViewImg(realHolder.iconImage, cards.get(position).logoImg);
                realHolder.bankNameText.setText(cards.get(position).bankNameShow);
                // Only the last four digits are shown. For "6222000012345678", substring(12) gives
                // "5678" and the text becomes "**** **** **** **** 5678". An empty account, or one
                // of four characters or fewer, leaves the number view unchanged.
                if (!StringUtil.isEmpty(cards.get(position).bankAccount)
                        && cards.get(position).bankAccount.length() > 4) {
                    realHolder.cardNumText.setText("**** **** **** **** " + cards.get(position).bankAccount.substring(cards.get(position).bankAccount.length() - 4));
                }

                GlideUtil.showWithDefaultImgWithRound(realHolder.itemView, cards.get(position).backgroundImg, 0);
                // Unlike the row tap, the select button posts only the ObjectHolder before
                // finishing the list screen.
                realHolder.selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DepositCardInfo cardInfo = cards.get(position);
                        EventBus.getDefault().post(new ObjectHolder(cardInfo));
                        ActivityStack.getInstance().finishByClass(BankCardListActivity.class);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recylcer_bank_card_item, parent, false);
        return new CardViewHolder(itemView);
    }

    /**
     * Looks up the row's views once at creation so that binding does not search the layout again.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView bankNameText;
        private TextView cardTypeText;
        private TextView cardNumText;
        private Button selectButton;

        public CardViewHolder(View itemView) {
            super(itemView);

            iconImage = (ImageView) itemView.findViewById(R.id.icon_bank);
            bankNameText = (TextView) itemView.findViewById(R.id.tv_bank_name);
            cardTypeText = (TextView) itemView.findViewById(R.id.tv_bank_type);
            cardNumText = (TextView) itemView.findViewById(R.id.tv_bank_num);
            selectButton = (Button) itemView.findViewById(R.id.btn_select_card);
        }
    }
}
