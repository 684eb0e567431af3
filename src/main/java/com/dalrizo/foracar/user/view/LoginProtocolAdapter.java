/*
 * Lists the login protocols as tappable rows. Each row shows a protocol's name in 《》 brackets, and
 * tapping it opens that protocol's URL through WRouter. The list comes from setProtocols and is
 * read directly by getItemCount and onBindViewHolder.
 */
package com.dalrizo.foracar.user.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.model.login.LoginInitInfo;

import java.util.List;

public class LoginProtocolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private  Context context;
    private List<LoginInitInfo> protocols;
    private LayoutInflater inflater;

    public LoginProtocolAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setProtocols(List<LoginInitInfo> protocols) {
        // Stores the list reference as given; nothing here refreshes rows that are already bound.
        this.protocols = protocols;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if (protocols == null || protocols.isEmpty() ){
            return 0;
        }
        return protocols.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only ProtocolViewHolder rows are bound; other holder types are left untouched.
        if (holder instanceof ProtocolViewHolder == false){
            return;
        }
        ProtocolViewHolder viewHolder = (ProtocolViewHolder) holder;
        // Binds only when position is inside the list; otherwise the row keeps whatever it showed
        // before.
        if (protocols != null && protocols.size() > position){
            viewHolder.protocolNameView.setText("《"+protocols.get(position).protocolName+"》");
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click reads the list at click time, and a row with an empty URL does
                    // nothing.
                    if (!StringUtil.isEmpty(protocols.get(position).protocolUrl)){
                        WRouter.execute(context,protocols.get(position).protocolUrl,new RouterSchemeWebListener());
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.recycler_login_protocol_item, parent, false);
        return new ProtocolViewHolder(itemView);
    }

    /**
     * Holds the row's protocol name TextView, looked up once per inflated row.
     */
    class ProtocolViewHolder extends RecyclerView.ViewHolder {
        private TextView protocolNameView;
        public ProtocolViewHolder(View itemView) {
            super(itemView);
            protocolNameView = (TextView) itemView.findViewById(R.id.tv_protocol);
        }
    }
}
