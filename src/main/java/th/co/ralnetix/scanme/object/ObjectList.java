/*
 * Holds one process-wide map from page id to SceneHelper, created on first access, in which
 * ObjectJavaScript finds scenes.
 */
package th.co.ralnetix.scanme.object;

import java.util.HashMap;

import th.co.ralnetix.scanme.helper.SceneHelper;

public class ObjectList
{
    public static HashMap<String,SceneHelper> hashMaScene;

    public static HashMap<String,SceneHelper> getObjectList()
    {
        if(hashMaScene==null)
        {
            hashMaScene = new HashMap<String,SceneHelper>();
        }
        return hashMaScene;
    }
}
