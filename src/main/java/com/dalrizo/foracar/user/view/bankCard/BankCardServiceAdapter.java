/*
 * Shows deposit operation entries, each with an icon, a title and an explanation, and turns a row
 * tap into either a router navigation or an EventBus message. No constructor sets the inflater or
 * the context, so both are taken from the parent RecyclerView on the first onCreateViewHolder. The
 * click handler then reuses that context when it calls WRouter.
 */
package com.dalrizo.foracar.user.view.bankCard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.event.deposit.DepositMessage;
import com.dalrizo.foracar.user.model.deposit.DepositOperateInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class BankCardServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Stays null until setServices is called, and getItemCount reports zero rows for null.
     */
    private List<DepositOperateInfo> services;

    public void setServices(List<DepositOperateInfo> services) {
        this.services = services;
    }

    @Override
    public int getItemCount() {
        if (services != null) {
            return services.size();
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ServiceViewHolder) {
            ServiceViewHolder realHolder = (ServiceViewHolder) holder;
            if (services != null && services.size() > position) {
                GlideUtil.showRoundViewImg(realHolder.iconImage, services.get(position).image);
                realHolder.titleText.setText(services.get(position).title);
                realHolder.descText.setText(services.get(position).explanation);
                realHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // actionUrl takes precedence over action. An item with both set is routed
                        // through WRouter with a RouterSchemeWebListener, an item with only action
                        // posts a DepositMessage carrying it, and an item with neither does
                        // nothing when tapped.
                        if (!StringUtil.isEmpty(services.get(position).actionUrl)) {
                            WRouter.execute(context, services.get(position).actionUrl, new RouterSchemeWebListener());
                        } else if (!StringUtil.isEmpty(services.get(position).action)) {
                            EventBus.getDefault().post(new DepositMessage(services.get(position).action));
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //未通过构造方法传入时，从父布局获取
        if (inflater == null) {
            // The context has to be set here before any row is clicked, because the row listener
            // passes it to WRouter.
            context = parent.getContext();
            inflater = LayoutInflater.from(context);
        }
        View itemView = inflater.inflate(R.layout.recycler_bank_card_service_item, parent, false);
        return new ServiceViewHolder(itemView);
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconImage;
        private TextView titleText;
        private TextView descText;

        public ServiceViewHolder(View itemView) {
            super(itemView);

            iconImage = (ImageView) itemView.findViewById(R.id.icon_type);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }
}
