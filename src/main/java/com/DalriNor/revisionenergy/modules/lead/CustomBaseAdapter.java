/*
 * Adapter for networking rows built from MyNetworkingVO, with two modes chosen by the screen value
 * given at construction. Screen 2 inflates list_item1 and shows revenue and members, and tapping a
 * row opens MyNetworking with the row's tier level as RFECODE plus the user ID. Every other screen
 * value inflates list_item, also shows the tier, and tapping opens NetworkingDetails, which
 * additionally receives the whole row object. A ViewHolder kept in each row view's tag caches the
 * text view lookups, so a recycled view must come from the same mode's layout.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.GetTheReferrals.revisionenergy.R;

import java.util.List;

public class CustomBaseAdapter extends BaseAdapter {

    Context context;
    List<MyNetworkingVO> rowItems;
    /**
     * Fixed for the adapter's lifetime: 2 selects the compact layout and any other value selects
     * the layout that has a tier column.
     */
    int screen;
    String userID;

    public CustomBaseAdapter(Context context, List<MyNetworkingVO> items, int screen, String userId) {
        this.context = context;
        this.rowItems = items;
        this.screen = screen;
        this.userID = userId;
    }

    /*private view holder class*/
    private class ViewHolder {

        TextView txtMembers;
        TextView txtRevenue;
        /**
         * Stays null in holders built for screen 2, because that branch never looks it up and
         * never uses it.
         */
        TextView txtTier;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final MyNetworkingVO rowItem = (MyNetworkingVO) getItem(position);
        // The inflater is looked up on every call, but it is only used when no recycled view is
        // available.
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (screen == 2) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item1, null);
                holder = new ViewHolder();

                holder.txtRevenue = (TextView) convertView.findViewById(R.id.txtRevenue);
                holder.txtMembers = (TextView) convertView.findViewById(R.id.txtMembers);

                // Storing the holder in the tag lets a recycled row skip the findViewById calls on
                // later binds.
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
        } else {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.txtMembers = (TextView) convertView.findViewById(R.id.txtMembers);
                holder.txtRevenue = (TextView) convertView.findViewById(R.id.txtRevenue);
                holder.txtTier = (TextView) convertView.findViewById(R.id.txtTier);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
        }
        holder.txtRevenue.setText(rowItem.getRevenue());
        if (screen == 2) {
            holder.txtMembers.setText(rowItem.getMembers());
            // The listener is replaced on every bind, so a recycled view opens the item that now
            // occupies its position, which is captured in the final rowItem.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent mIntent = new Intent(context, MyNetworking.class);
                    mIntent.putExtra("RFECODE", rowItem.getTierLevel());
                    // Concatenating with an empty string always sends a String extra, so a null
                    // userID arrives as the text "null".
                    mIntent.putExtra("userID", "" + userID);
                    context.startActivity(mIntent);
                }
            });
        } else {
            holder.txtMembers.setText(rowItem.getMembers());
            // The tier view is made visible explicitly on each bind, so the row does not rely on
            // the layout's default visibility.
            holder.txtTier.setVisibility(View.VISIBLE);
            holder.txtTier.setText(rowItem.getTierLevel());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent mIntent = new Intent(context, NetworkingDetails.class);
                    // Passing the whole object as an extra requires MyNetworkingVO to be
                    // Serializable or Parcelable.
                    mIntent.putExtra("myNetworkingVO", rowItem);
                    mIntent.putExtra("RFECODE", rowItem.getTierLevel());
                    mIntent.putExtra("userID", "" + userID);
                    context.startActivity(mIntent);
                }
            });
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so the ID equals the position unless an earlier
        // element compares equal, in which case two rows share that ID.
        return rowItems.indexOf(getItem(position));
    }
}
