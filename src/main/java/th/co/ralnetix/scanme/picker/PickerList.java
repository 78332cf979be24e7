/*
 * Keeps the latest tap in two static fields, where -1 means no tap is pending; get hands the pair
 * out once and resets it.
 */
package th.co.ralnetix.scanme.picker;

import android.util.Log;

public class PickerList 
{
	public static float xx=-1,yy=-1;
	public static void _add(float x,float y)
	{
		Log.v("Click", "Add x = " + x + " y = " + y);
		xx = x;
		yy = y;
	}
	
	public static boolean isClick()
	{
		// Only strictly positive values count, so a tap at x = 0 or y = 0 is never reported as a
		// click.
		if(xx>0&&yy>0)
		{
			return true;
		}
		return false;
	}
	
	public static float[] get()
	{
		float x = xx;
		float y = yy;
		xx = -1;
		yy = -1;
        Log.v("Get","Get x = " + x + " y = " + y);
		return new float[]{x,y};
	}
}
