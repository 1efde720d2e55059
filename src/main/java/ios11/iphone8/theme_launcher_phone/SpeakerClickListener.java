/*
 * Toggles the speakerphone for the OutgoingService's call on each click, tracked in
 * service.IsSpeakerOn, swaps the speaker icon for the theme number stored under "btn" and toasts
 * the new state.
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Toast;

class SpeakerClickListener implements View.OnClickListener {
    final OutgoingService service;

    SpeakerClickListener(OutgoingService service) {
        this.service = service;
    }

            public void onClick(View v) {
                // The theme number is read again on every click and defaults to 1, and only values
                // 1 to 5 change the icon.
                service.value = service.sharedpreferences.getInt("btn",1);
                service.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // The mode is read before anything changes, so turning the speaker off applies the mode
        // already in effect, while turning it on forces MODE_IN_CALL.
        int mymode = service.audioManager.getMode();

        if (service.IsSpeakerOn) {
            if(service.value==1){ service.loudspeaker.setImageResource(R.drawable.default_unspeaker);}
            if(service.value==2){ service.loudspeaker.setImageResource(R.drawable.heart_unspeaker);}
            if(service.value==3){ service.loudspeaker.setImageResource(R.drawable.light_unspeaker);}
            if(service.value==4){ service.loudspeaker.setImageResource(R.drawable.neon_unspeaker);}
            if(service.value==5){ service.loudspeaker.setImageResource(R.drawable.smiley_unspeaker);}

            service.IsSpeakerOn = false;
            service.audioManager.setMode(mymode);
            service.audioManager.setSpeakerphoneOn(false);
            Toast.makeText(service, "Speaker is off.", Toast.LENGTH_LONG).show();
        } else {
            if(service.value==1){ service.loudspeaker.setImageResource(R.drawable.default_speaker);}
            if(service.value==2){ service.loudspeaker.setImageResource(R.drawable.heart_speaker);}
            if(service.value==3){ service.loudspeaker.setImageResource(R.drawable.light_speaker);}
            if(service.value==4){ service.loudspeaker.setImageResource(R.drawable.neon_speaker);}
            if(service.value==5){ service.loudspeaker.setImageResource(R.drawable.smiley_speaker);}

            // When turning on, the flag is set first, then the mode is switched to MODE_IN_CALL
            // before speakerphone output is enabled.
            service.IsSpeakerOn = true;
            service.audioManager.setMode(AudioManager.MODE_IN_CALL);
            service.audioManager.setSpeakerphoneOn(true);
            Toast.makeText(service, "Speaker is on.", Toast.LENGTH_LONG).show();
        }
    }


}
