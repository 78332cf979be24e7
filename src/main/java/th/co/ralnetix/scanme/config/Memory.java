/*
 * Static slot holding one Bitmap, reachable from any code.
 */
package th.co.ralnetix.scanme.config;

import android.graphics.Bitmap;

public class Memory {
	
	public static Bitmap share_photo;
	
	public Memory() {
	}
}
