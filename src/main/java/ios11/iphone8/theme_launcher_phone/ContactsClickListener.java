/*
 * On click, stops the OutgoingService and then shows a short toast that points the user to
 * Contacts; the clicked view is not used.
 */
package ios11.iphone8.theme_launcher_phone;

import android.view.View;
import android.widget.Toast;

class ContactsClickListener implements View.OnClickListener {
        final OutgoingService service;

        ContactsClickListener(OutgoingService service) {
            this.service = service;
        }

    public void onClick(View v) {
        service.stopSelf();
        Toast.makeText(service, "Now use Contacts.", Toast.LENGTH_SHORT).show();

    }
}
