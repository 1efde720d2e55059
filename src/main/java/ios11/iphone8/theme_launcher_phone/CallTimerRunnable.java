/*
 * Ticks the OutgoingService call clock: each run adds one second, shows the total as mm:ss in the
 * call view and posts service.runnable again for one second later.
 */
package ios11.iphone8.theme_launcher_phone;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class CallTimerRunnable implements Runnable {
    final OutgoingService service;

    CallTimerRunnable(OutgoingService service) {
        this.service = service;
    }

      public void run() {
          service.millis += 1000;
          // UTC keeps the zone offset out of the elapsed time, so 65000 ms shows as 01:05.
          TimeZone tz = TimeZone.getTimeZone("UTC");
          SimpleDateFormat df = new SimpleDateFormat("mm:ss");
          df.setTimeZone(tz);
          String time = df.format(new Date(service.millis));
          service.call.setText(time);
          service.handler.postDelayed(service.runnable, 1000);

    }
}
