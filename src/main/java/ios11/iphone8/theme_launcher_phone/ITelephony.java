/*
 * Declares the binder calls for silencing the ringer and answering a ringing call.
 */
package ios11.iphone8.theme_launcher_phone;

/**
 * The hidden telephony binder that IncomingService.answerPhoneAidl reaches through
 * TelephonyManager.getITelephony by reflection.
 */
interface ITelephony {

    void silenceRinger();

    void answerRingingCall();
}
