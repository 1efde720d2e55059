/*
 * Every cursor is built from the one CONTACTS table, chosen by the URI path. A path starting with
 * /phone_lookup/ matches its last segment against the numbers. /data/phones lists the numbers of
 * the contact whose id is the first selection argument. Any other path gets the id list with
 * has_phone_number. Writes change nothing and report zero rows or null.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for the tests: Ann (5551001), Bob (5551002) and Cy, who has no number.
 * Answers the contacts list, the numbers of one contact and a look-up by number.
 */
public class TestContactsProvider extends ContentProvider {

    /**
     * Each row is id, name, number. Cy's null number makes him report has_phone_number "0" and
     * never appear in the other two queries.
     */
    static final String[][] CONTACTS = {{"1", "Ann", "5551001"}, {"2", "Bob", "5551002"}, {"3", "Cy", null}};

    static void register() {
        // Registering under ContactsContract.AUTHORITY sends every contacts URI, whatever its
        // path, to query().
        Robolectric.setupContentProvider(TestContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String path = uri.getPath();
        if (path.startsWith("/phone_lookup/")) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"display_name", "_id"});
            for (String[] c : CONTACTS) {
                // Numbers must match exactly, so 5551001 finds Ann with id 1. An unknown number
                // gives an empty cursor, and Cy's null never matches because equals is called on
                // the segment.
                if (uri.getLastPathSegment().equals(c[2])) cursor.addRow(new Object[] {c[1], c[0]});
            }
            return cursor;
        }
        if (path.equals("/data/phones")) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"data1", "display_name"});
            for (String[] c : CONTACTS) {
                // args[0] is expected to hold the contact id, such as "2" for Bob's 5551002.
                if (c[0].equals(args[0]) && c[2] != null) cursor.addRow(new Object[] {c[2], c[1]});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "has_phone_number"});
        for (String[] c : CONTACTS) {
            // The flag is the string "0" or "1", giving 1, 1 and 0 for Ann, Bob and Cy.
            cursor.addRow(new Object[] {c[0], c[2] == null ? "0" : "1"});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
