/*
 * Shows chat messages as rows, using a sent layout for messages from the signed-in user and a
 * received layout for the rest. The user id is read once from the stored affiliate in the
 * constructor and compared as a string with each message's from_id. Received rows show the sender
 * name only in group chats, and every row shows the message text and a time formatted by DateUtil
 * from created_at.
 */
package com.DalriNor.revisionenergy.modules.authentication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.DalriNor.revisionenergy.apifunctions.DateUtil;
import com.DalriNor.revisionenergy.managers.SharedPreferenceManager;
import com.DalriNor.revisionenergy.models.MessageObject;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;
import java.util.List;

public class CustomChatAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept, not copied, so its later changes show after notifyDataSetChanged.
     */
    private List<MessageObject> objects = new ArrayList<MessageObject>();

    private  LayoutInflater layoutInflater;
    /**
     * Fixed at construction, so a sign-in after the adapter is built is not seen.
     */
    int userid = 0;
    boolean isGroup = false;


    public CustomChatAdapter(Context context, List<MessageObject> objects, boolean isGroup) {
        userid = SharedPreferenceManager.getSharedInstance().getAffiliateModel().userId;
        this.isGroup = isGroup;
        this.context = context;
        this.objects = objects;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public MessageObject getItem(int i) {
        return objects.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }



    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MessageObject messageObject = objects.get(i);
        // messages from the current user use the sent layout
            if (messageObject.from_id.equals(String.valueOf(userid))) {
                // A new row is inflated on every call and the recycled view is never used, so a
                // sent row is never reused for a received message.
                view = layoutInflater.inflate(R.layout.custom_sent_item, null);
            }
            else {
                view = layoutInflater.inflate(R.layout.custom_received_item, null);
                TextView tvusername = (TextView) view.findViewById(R.id.tvusername);
                if(isGroup){
                    tvusername.setVisibility(View.VISIBLE);
                    tvusername.setText(messageObject.fromName);
                }else{
                    tvusername.setVisibility(View.GONE);
                }

            }


        TextView tvmessage = (TextView) view.findViewById(R.id.tvmessage);
        TextView tvtime = (TextView) view.findViewById(R.id.tvtime);
        // created_at must hold a number; otherwise parseLong throws NumberFormatException.
        long timestamp = Long.parseLong(messageObject.created_at);

        String ftime = DateUtil.getTimeString(timestamp);
        tvtime.setText(ftime);
        tvmessage.setText(messageObject.message);
        view.setClickable(false);

        return view;
    }
}
