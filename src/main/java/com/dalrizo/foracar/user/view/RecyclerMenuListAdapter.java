/*
 * Supplies the rows of a menu list in a RecyclerView from the UserMenuItemInfo list given to
 * setMenuItems. Each row shows a title, an optional icon and description, one of three badge
 * styles chosen by additionalType, and optional custom text colours. A divider appears under every
 * row but the last. Tapping a row routes its linkUrl through WRouter, except that a needLogin item
 * opens the login screen instead while no user is logged in.
 */
package com.dalrizo.foracar.user.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrizo.foracar.appcommon.utils.GlideUtil;
import com.dalrizo.foracar.appcommon.utils.StringUtil;
import com.dalrizo.foracar.baseviewmodule.manager.LoginNavigator;
import com.dalrizo.foracar.routermodule.routerConfig.RouterSchemeWebListener;
import com.dalrizo.foracar.routermodule.util.WRouter;
import com.dalrizo.foracar.user.R;
import com.dalrizo.foracar.user.model.UserMenuItemInfo;
import com.dalrizo.foracar.user.session.LoginSessionStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的界面列表的适配器
 *
 */
public class RecyclerMenuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setMenuItems first runs, and getItemCount reports 0 in that state.
     */
    private List<UserMenuItemInfo> menuItems;
    private Context context;
    private LayoutInflater inflater;

    /**
     * 构造函数，需要传入当前的上下文
     * @param context 传入的上下文
     */
    public RecyclerMenuListAdapter(Context context) {
        // The inflater is built once from this context and reused for every row.
        this.context = context;
        this.inflater=LayoutInflater.from(context);
    }

    /**
     * 刷新展示的数据
     * @param menuItemList 最新的 List<UserMenuItemInfo>
     */
    public void setMenuItems(List<UserMenuItemInfo> menuItemList) {
        // Builds a fresh list each time, so later changes to the caller's list do not reach the
        // adapter; null input gives an empty list. The RecyclerView is not notified in this
        // method.
        menuItems=new ArrayList<>();
        if(menuItemList!=null){
            menuItems.addAll(menuItemList);
        }
    }

    @Override
    public int getItemCount() {
      return menuItems!=null?menuItems.size():0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only MenuItemViewHolder rows are bound, and positions past the end of the list are
        // skipped.
        if(holder instanceof MenuItemViewHolder){
            if(menuItems!=null&&menuItems.size()>position){
                MenuItemViewHolder itemViewHolder=(MenuItemViewHolder)holder;
                itemViewHolder.titleView.setText(menuItems.get(position).title);
                // Holders are recycled, so each view is set in both branches: an empty iconUrl
                // hides the icon, and an empty describe clears any text left by a previous row.
                if(StringUtil.isEmpty(menuItems.get(position).iconUrl)){
                    itemViewHolder.iconView.setVisibility(View.GONE);
                }else{
                    itemViewHolder.iconView.setVisibility(View.VISIBLE);
                    GlideUtil.showWithDefaultImg(itemViewHolder.iconView,menuItems.get(position).iconUrl,0);
                }
                if(StringUtil.isEmpty(menuItems.get(position).describe)){
                    itemViewHolder.describeView.setText("");
                }else{
                    itemViewHolder.describeView.setText(menuItems.get(position).describe);
                }
                // With 3 items, positions 0 and 1 show the divider and position 2 hides it.
                if(position==menuItems.size()-1){
                    itemViewHolder.bottomDivider.setVisibility(View.GONE);
                }else{
                    itemViewHolder.bottomDivider.setVisibility(View.VISIBLE);
                }
                // The tag holds the position as a string, e.g. "2".
                itemViewHolder.itemView.setTag(position+"");
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when the row was bound, and the item is
                        // looked up again by that index at tap time.
                        UserMenuItemInfo menu=menuItems.get(position);
                        // A login-gated item opens login with an empty argument when no user is
                        // logged in; a logged-in user, or an item without needLogin, gets the same
                        // routing call.
                        if(menuItems.get(position).needLogin){
                            if(!LoginSessionStore.getInstance().isLoggedIn()){
                                LoginNavigator.getInstance().openLogin("");
                            }else{
                                WRouter.execute(context,menu.linkUrl,new RouterSchemeWebListener());
                            }
                        }else{
                            WRouter.execute(context,menu.linkUrl,new RouterSchemeWebListener());
                        }
                    }
                });
               // 1 shows the image badge and loads additionalIconUrl only when it is set; 2 shows
               // the dot; 3 shows the count only when additionalCounts is non-empty; any other
               // value hides all three.
               switch (menuItems.get(position).additionalType) {
                   case 1:
                       itemViewHolder.notifyIconView.setVisibility(View.VISIBLE);
                       itemViewHolder.dotNotifyIconView.setVisibility(View.GONE);
                       itemViewHolder.notifyCountLayout.setVisibility(View.GONE);
                       if (!StringUtil.isEmpty(menuItems.get(position).additionalIconUrl)) {
                           GlideUtil.showWithDefaultImg(itemViewHolder.notifyIconView, menuItems.get(position).additionalIconUrl, 0);
                       }
                       break;
                   case 2:
                       itemViewHolder.notifyIconView.setVisibility(View.GONE);
                       itemViewHolder.dotNotifyIconView.setVisibility(View.VISIBLE);
                       itemViewHolder.notifyCountLayout.setVisibility(View.GONE);

                       break;
                   case 3:
                       itemViewHolder.notifyIconView.setVisibility(View.GONE);
                       itemViewHolder.dotNotifyIconView.setVisibility(View.GONE);
                       if (!StringUtil.isEmpty(menuItems.get(position).additionalCounts)) {
                           itemViewHolder.notifyCountLayout.setVisibility(View.VISIBLE);
                           itemViewHolder.notifyCountView.setText(menuItems.get(position).additionalCounts);
                       }
                       break;
                   default:
                       itemViewHolder.notifyIconView.setVisibility(View.GONE);
                       itemViewHolder.dotNotifyIconView.setVisibility(View.GONE);
                       itemViewHolder.notifyCountLayout.setVisibility(View.GONE);
                       break;
               }
                // Colours are stored without the leading #, e.g. "333333" becomes "#333333".
                // Color.parseColor throws on a bad value, which is caught here so binding goes on,
                // but a bad title colour also skips the description colour.
                try {
                    if (!StringUtil.isEmpty(menuItems.get(position).titleColor)) {
                        itemViewHolder.titleView.setTextColor(Color.parseColor("#" + menuItems.get(position).titleColor));
                    }
                    if(!StringUtil.isEmpty(menuItems.get(position).describeColor)){
                        itemViewHolder.describeView.setTextColor(Color.parseColor("#" + menuItems.get(position).describeColor));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the row itself while the row still gets
        // the parent's layout params.
        View view=inflater.inflate(R.layout.recycler_user_menu_item,parent,false);
        return new MenuItemViewHolder(view);
    }


    /**
     * Looks up the row's views once per holder, so binding does no view lookups.
     */
    class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView,notifyIconView,dotNotifyIconView;
        private TextView titleView,describeView,notifyCountView;
        private View bottomDivider;
        private RelativeLayout notifyCountLayout;
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            iconView=(ImageView) itemView.findViewById(R.id.icon_menu_item);
            titleView=(TextView)itemView.findViewById(R.id.tv_menu_item);
            describeView=itemView.findViewById(R.id.tv_desc);
            bottomDivider=itemView.findViewById(R.id.view_bottom);
            notifyIconView=(ImageView)itemView.findViewById(R.id.icon_notify);
            dotNotifyIconView=(ImageView) itemView.findViewById(R.id.icon_dot_notify);
            notifyCountLayout=itemView.findViewById(R.id.layout_notify_count);
            notifyCountView=itemView.findViewById(R.id.tv_notify_count);
        }
    }

}
