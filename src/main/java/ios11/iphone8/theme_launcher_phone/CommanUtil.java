/*
 * Holds eight public static Bitmap slots, each null until some code assigns it, readable and
 * replaceable from any class.
 */
package ios11.iphone8.theme_launcher_phone;

import android.graphics.Bitmap;

public class CommanUtil {

	public static Bitmap bitImage=null;
	public static Bitmap bitBack=null;
	public static Bitmap bitFront=null;
	public static Bitmap finalImage=null;

	public static Bitmap bitMagImage=null;
	public static Bitmap bitMagBack=null;
	public static Bitmap bitMagFront=null;
	public static Bitmap finalMagImage=null;
	
}
