/*
 * Lists every contact that has a phone number with a checkbox, and tracks the contacts the user
 * has unticked in unselectedContacts. onCreate loads that list from default preferences, where it
 * is stored as a count under "Status_size" and one JSON Contact under each "Status_i". saveArray
 * writes it back in the same form on pause and on back, and CallReceiver reads it from there.
 * onStart installs the click listener and the adapter, then refills contacts from the contacts
 * provider. Two contacts count as the same when both name and number match, not when they are the
 * same object.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ContactActivity extends AppCompatActivity {

    ListView listView;
    /**
     * Filled by getAllContacts; a clicked row's position selects its entry here.
     */
    ArrayList<Contact> contacts ;
    /**
     * Holds the contacts whose box is off; it is passed to the adapter and persisted by saveArray.
     */
    ArrayList<Contact> unselectedContacts;
    SharedPreferences sharedPreferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);

        listView = (ListView)findViewById(R.id.listview);

         contacts = new ArrayList<>();
        unselectedContacts = new ArrayList<>();
        loadArray(this);

    }

    @Override
    protected void onStart()
    {

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View v, int index, long id)
            {

                CheckBox chk = (CheckBox) v.findViewById(R.id.checkbox);
                // The box is flipped by hand here, so its state before the flip picks the branch:
                // a ticked box becomes unticked and the contact is added once, and an unticked box
                // becomes ticked and the contact is removed.
                if (chk.isChecked()) // unchecked
                {
                    chk.setChecked(!chk.isChecked());
                    if(!contains(unselectedContacts,contacts.get(index))){
                        unselectedContacts.add(contacts.get(index));
                    }




                }
                else // checked
                {
                    chk.setChecked(!chk.isChecked());
                    if(contains(unselectedContacts,contacts.get(index))){
                        remove(unselectedContacts,contacts.get(index));
                    }

                }

                Log.e("","");


            }

        });

        listView.setAdapter(new ListViewAdapter(this,contacts,unselectedContacts));

        getAllContacts();

        super.onStart();
    }

    public void loadArray(Context mContext)
    {
        sharedPreferences =   PreferenceManager.getDefaultSharedPreferences(mContext);

        unselectedContacts.clear();
        int size = sharedPreferences.getInt("Status_size", 0);

        for(int i=0;i<size;i++)
        {

            Contact cnt=new Gson().fromJson(sharedPreferences.getString("Status_" + i, null), Contact.class);

            unselectedContacts.add(cnt);

        }

    }

    /**
     * Returns true at the first entry whose name and phNumber both equal the contact's; an empty
     * list, or no match at all, gives false.
     */
    public static boolean contains(ArrayList<Contact> unselectedList, Contact contact){
        boolean flag = false;

        for(Contact unselect : unselectedList){
            if(unselect.name.equals(contact.name) && unselect.phNumber.equals(contact.phNumber)){
               return true;
            }else{
                flag = false;
            }
        }
return flag;
    }

    /**
     * Stops right after removing the first match; going on with the for-each loop after removing
     * from the list would throw ConcurrentModificationException.
     */
    public void remove(ArrayList<Contact> unselectedList, Contact contact){
        for(Contact unselect : unselectedList){
            if(unselect.name.equals(contact.name) && unselect.phNumber.equals(contact.phNumber)){
              unselectedList.remove(unselect);
                break;
            }
        }
        return ;
    }
    public void getAllContacts() {

        // onStart runs again after the activity returns, so start from an empty list
        contacts.clear();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
                null, null);
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is read as a string and parsed; contacts without a number are
                // skipped and get no row.
                if (Integer.parseInt(cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0)
                {
                    Cursor pCur = cr.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[] { id }, null);
                    // only the first number of each contact is used
                    while (pCur.moveToNext())
                    {
                        String contactNumber = pCur
                                .getString(pCur
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        String name = pCur
                                .getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        Contact contact=new Contact();
                        contact.name=name;
                        contact.phNumber=contactNumber;
                        contacts.add(contact);


                        break;
                    }
                    pCur.close();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();

    }

    @Override
    protected void onPause() {
        // Saving on pause also covers leaving the screen by routes other than back, such as home
        // or another app coming to the front.
        saveArray();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        saveArray();
        finish();
        super.onBackPressed();
    }  public boolean saveArray()
    {
        // Writes the count, then each entry as JSON under its index. Keys beyond the new count
        // that an earlier, longer save wrote stay in place, but readers stop at Status_size:
        // saving 1 entry after 3 leaves Status_1 and Status_2 stored but unread.
        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEdit1 = sharedPreferences.edit();
        mEdit1.putInt("Status_size",unselectedContacts.size());

        for(int i=0;i<unselectedContacts.size();i++)
        {
            mEdit1.remove("Status_" + i);

            mEdit1.putString("Status_" + i, new Gson().toJson(unselectedContacts.get(i)));

        }

        // commit writes before returning and gives back whether the write succeeded.
        return mEdit1.commit();
    }
}
