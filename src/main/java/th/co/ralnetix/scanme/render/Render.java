/*
 * Declares the callback through which a captured frame is returned as a Bitmap.
 */
package th.co.ralnetix.scanme.render;

import android.graphics.Bitmap;

public class Render
{
    public interface RenderEvent
    {
        void onCapture(Bitmap bitmap);
    }
}
