/*
 * Adapter for a selectable contact list: each row shows a contact's name, email and phone number,
 * with a checkbox that mirrors that ContactObject's isChecked flag. A checkbox click writes the
 * new state back into the model and asks the list to rebind. Selection is kept in the contact
 * objects rather than in the row views, so it survives row recycling. getSelectedContact then
 * collects the checked contacts.
 */
package com.DalriNor.revisionenergy.modules.lead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.DalriNor.revisionenergy.models.ContactObject;
import com.GetTheReferrals.revisionenergy.R;

import java.util.ArrayList;

public class CustomContactsItemAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list without copying it, so
     * checkbox clicks change the caller's ContactObject instances.
     */
    private ArrayList<ContactObject> objects = new ArrayList<ContactObject>();
    private LayoutInflater layoutInflater;

    public CustomContactsItemAdapter(Context context, ArrayList<ContactObject> objects) {
        this.context = context;
        this.objects = objects;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Builds a new list on each call, keeping the original order, and returns an empty list when
     * nothing is checked.
     */
    public ArrayList<ContactObject> getSelectedContact(){
        ArrayList<ContactObject>  tempArray = new  ArrayList<ContactObject>();
        for (int i = 0; i < objects.size(); i++) {
            ContactObject c = objects.get(i);
            if (c.isChecked) {
                tempArray.add(c);
            }
        }
        return tempArray;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public ContactObject getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.custom_contacts_item, null);
            // The holder is created only when a new view is inflated and is reused for every later
            // bind of that view.
            convertView.setTag(new ViewHolder(convertView));
        }

        initializeViews(getItem(position), position, (ViewHolder) convertView.getTag());

        return convertView;
    }

    private void initializeViews(final ContactObject object,final int position, final ViewHolder holder) {
        //set the data to be displayed
        holder.tvname.setText(object.firstName + " " +object.lastName);
        holder.tvemail.setText(object.email);
        holder.tvphonenumber.setText(object.phoneNumber);

        //store the row position in the tag - for the event listener
        holder.cbselected.setTag(position);

        //restore the checked state and register for click events
        holder.cbselected.setChecked(object.isChecked);
        // The tag set just above is refreshed on every bind, so the listener resolves the row the
        // checkbox currently shows, not the row it was first created for.
        holder.cbselected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setTag boxed the position as an Integer, and this cast unboxes it back to an
                // int.
                int getPosition = (int) v.getTag();
                ContactObject c = objects.get(getPosition);
                // By the time onClick runs the checkbox has already toggled, so this reads the
                // state the user just chose.
                c.isChecked = holder.cbselected.isChecked();
                objects.set(getPosition, c);
                // Rebinding the visible rows keeps every checkbox in step with the model's flags.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the four looked-up child views of a custom_contacts_item row, so binding does not
     * search the view tree again.
     */
    protected class ViewHolder {
        private TextView tvname;
        private TextView tvphonenumber;
        private TextView tvemail;
        private CheckBox cbselected;

        public ViewHolder(View view) {
            tvname = (TextView) view.findViewById(R.id.tvname);
            tvphonenumber = (TextView) view.findViewById(R.id.tvphonenumber);
            tvemail = (TextView) view.findViewById(R.id.tvemail);
            cbselected = (CheckBox) view.findViewById(R.id.cbselected);
        }
    }
}
