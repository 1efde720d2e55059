/*
 * Ends a call on click: pending posts of service.runnable are removed first, so the call clock
 * stops reposting itself, and then the call is disconnected and the service stopped.
 */
package ios11.iphone8.theme_launcher_phone;

import android.view.View;

class EndCallClickListener implements View.OnClickListener {
    final OutgoingService service;

    EndCallClickListener(OutgoingService service) {
        this.service = service;
    }

        public void onClick(View v) {
            service.handler.removeCallbacks(service.runnable);
            service.disconnectCall();
            service.stopSelf();
        }


}
