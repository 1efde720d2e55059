/*
 * Toggles microphone mute for the OutgoingService's call on each click, tracked in service.IsMute,
 * and swaps the mute button's icon for the theme number stored under "btn".
 */
package ios11.iphone8.theme_launcher_phone;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

class MuteClickListener implements View.OnClickListener {
    final OutgoingService service;

    MuteClickListener(OutgoingService service) {
        this.service = service;
    }

    public void onClick(View v) {

        // The theme number is read again on every click and defaults to 1; values 1 to 5 pick an
        // icon set, and any other value leaves the icon unchanged while mute still toggles.
        service.value = service.sharedpreferences.getInt("btn",1);
        service.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        // IsMute true means the microphone is muted now, so this branch unmutes it and shows the
        // *_mute icon, while the else branch mutes it and shows *_unmute; both set MODE_IN_CALL.
        if (service.IsMute) {
            if(service.value==1){ service.mute.setImageResource(R.drawable.default_mute);}
            if(service.value==2){ service.mute.setImageResource(R.drawable.heart_mute);}
            if(service.value==3){ service.mute.setImageResource(R.drawable.light_mute);}
            if(service.value==4){ service.mute.setImageResource(R.drawable.neon_mute);}
            if(service.value==5){ service.mute.setImageResource(R.drawable.smiley_mute);}

            service.audioManager.setMicrophoneMute(false);
            service.audioManager.setMode(AudioManager.MODE_IN_CALL);
            service.IsMute = false;
        } else {
            service.IsMute = true;
            if(service.value==1){ service.mute.setImageResource(R.drawable.default_unmute);}
            if(service.value==2){ service.mute.setImageResource(R.drawable.heart_unmute);}
            if(service.value==3){ service.mute.setImageResource(R.drawable.light_unmute);}
            if(service.value==4){ service.mute.setImageResource(R.drawable.neon_unmute);}
            if(service.value==5){ service.mute.setImageResource(R.drawable.smiley_unmute);}

            service.audioManager.setMicrophoneMute(true);
            service.audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
    }
}
