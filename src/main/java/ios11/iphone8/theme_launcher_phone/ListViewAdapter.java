/*
 * Feeds a ListView one row per Contact, filling in the name, number and check box in getView from
 * the lists given to the constructor.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ContactActivity's rows: a contact's name and number, and a box that is checked unless the
 * contact is in unselectedContacts.
 */
public class ListViewAdapter extends BaseAdapter {

    Context context;
    ArrayList<Contact> contacts;
    ArrayList<Contact> unselectedContacts;

    /**
     * Keeps the caller's lists themselves, not copies, so rows drawn later show whatever the owner
     * has put in them.
     */
    public ListViewAdapter(Context context, ArrayList<Contact> contacts, ArrayList<Contact> unselectedContacts) {
        this.context = context;
        this.contacts = contacts;
        this.unselectedContacts = unselectedContacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since a Contact carries no id field of its own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so every field below is set on each call. Otherwise a
        // row scrolled back into view would keep another contact's text and check.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false);
        }
        Contact contact = contacts.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(contact.name);
        ((TextView) convertView.findViewById(R.id.phNumber)).setText(contact.phNumber);
        ((CheckBox) convertView.findViewById(R.id.checkbox))
                .setChecked(!ContactActivity.contains(unselectedContacts, contact));
        return convertView;
    }
}
