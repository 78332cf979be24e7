/*
 * Runs VdoHelper initialisation one item at a time through a static queue. add appends a helper
 * and calls start, which only begins work when nothing is being prepared. Each Prepared callback
 * removes the finished item and moves on to the next.
 */
package th.co.ralnetix.scanme.object;

import android.util.Log;

import java.util.ArrayList;

import th.co.ralnetix.scanme.helper.VdoHelper;

public class ObjectVdoBuild
{
    public static ArrayList<VdoHelper> arrayList;
    /**
     * True while the helper at the head of the list is initialising; it blocks start from
     * beginning a second one.
     */
    private static boolean state = false;

    static
    {
        arrayList = new ArrayList<VdoHelper>();
    }

    public static void add(VdoHelper vdoHelper)
    {
        arrayList.add(vdoHelper);
        start();
    }

    // Prepares queued videos one at a time; the next starts once the current one is prepared.
    public static void start()
    {
        if(!state)
        {
            if(arrayList.size()>0)
            {
                Log.v("ObjectVdoBuild","Build "+ arrayList.get(0).getPath());
                arrayList.get(0).setVdoEvent(new VdoHelper.VdoEvent()
                {
                    @Override
                    public void Prepared()
                    {
                        // The head is removed and the flag cleared before recursing, so start
                        // picks up the next item; the chain ends when the list is empty.
                        arrayList.remove(0);
                        state = false;
                        start();
                    }
                });
                // The handler is attached before init so the Prepared callback is in place when
                // preparation starts.
                arrayList.get(0).init();
                state = true;
            }
            else
            {
                Log.v("ObjectVdoBuild","Build end");
            }
        }
    }
}
