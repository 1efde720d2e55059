/*
 * Plain holder for one person's name and phone number string.
 */
package ios11.iphone8.theme_launcher_phone;

/**
 * A contact from the phone, saved as JSON with Gson by ContactActivity.
 */
public class Contact {
    String name;
    String phNumber;
}
