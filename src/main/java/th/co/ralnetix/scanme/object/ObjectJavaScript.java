/*
 * Exposes per-object operations that script code can call: show/hide state, scale and position, a
 * log-plus-toast, and control of the object's video, audio and animation helpers. The lifecycle
 * methods, onLoad through onError, each read a script string from the entity's JSON under a key
 * equal to the method name. Each queues that script as a JavascriptCall together with the
 * activity, the entity and the SceneHelper that ObjectList holds for the entity's page id. The
 * media methods do nothing when the entity has no matching helper.
 */
package th.co.ralnetix.scanme.object;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONException;

import th.co.ralnetix.scanme.helper.SceneHelper;
import th.co.ralnetix.scanme.utils.JavascriptCall;
import th.co.ralnetix.scanme.utils.JavascriptQuery;

public class ObjectJavaScript<T>
{
    private Activity activity;
    private ObjectEntity<T> objectEntity;
    private Object renderer;

    public ObjectJavaScript(Activity activity,ObjectEntity<T> objectEntity)
    {
        this.activity=activity;
        this.objectEntity = objectEntity;
        this.renderer = this.renderer;
    }

    public void hide()
    {
        // HIDE and SHOW are the state codes this class uses for hide and show; what they do is up to
        // ObjectEntity.
        objectEntity.setState(ObjectEntity.HIDE);
    }

    public void show()
    {
        objectEntity.setState(ObjectEntity.SHOW);
    }

    /**
     * If the JSON has no "onLoad" key, getString throws JSONException, which is printed and
     * nothing is queued. If ObjectList has no scene for the page id, HashMap.get yields null and
     * that null is passed into the call.
     */
    public void onLoad()
    {
        try
        {
            Log.v(this.getClass().getName(),"onLoad");
            // The scene is looked up at the moment the event fires, so a scene registered under
            // the page id after construction is still found.
            JavascriptQuery.add(new JavascriptCall(activity, objectEntity, ObjectList.getObjectList().get(objectEntity.getPageId()), objectEntity.getJson().getString("onLoad")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same lookup-and-queue steps as onLoad, using the "onStart" key.
     */
    public void onStart()
    {
        try
        {
            Log.v(this.getClass().getName(),"onStart");
            JavascriptQuery.add(new JavascriptCall(activity, objectEntity, ObjectList.getObjectList().get(objectEntity.getPageId()), objectEntity.getJson().getString("onStart")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onShow()
    {
        try
        {
            Log.v(this.getClass().getName(),"onShow");
            JavascriptQuery.add(new JavascriptCall(activity, objectEntity, ObjectList.getObjectList().get(objectEntity.getPageId()), objectEntity.getJson().getString("onShow")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPause()
    {
        try {
            Log.v(this.getClass().getName(),"onPause");
            JavascriptQuery.add(new JavascriptCall(activity, objectEntity, ObjectList.getObjectList().get(objectEntity.getPageId()), objectEntity.getJson().getString("onPause")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onResume()
    {
        try {
            Log.v(this.getClass().getName(),"onResume");
            JavascriptQuery.add(new JavascriptCall(activity, objectEntity, ObjectList.getObjectList().get(objectEntity.getPageId()), objectEntity.getJson().getString("onResume")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy()
    {
        try {
            Log.v(this.getClass().getName(),"onDestroy");
            JavascriptQuery.add(new JavascriptCall(activity, objectEntity, ObjectList.getObjectList().get(objectEntity.getPageId()), objectEntity.getJson().getString("onDestroy")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the other lifecycle methods, with the "onError" key; a missing key only prints
     * the JSONException.
     */
    public void onError()
    {
        try {
            Log.v(this.getClass().getName(),"onError");
            JavascriptQuery.add(new JavascriptCall(activity,objectEntity, ObjectList.getObjectList().get(objectEntity.getPageId()), objectEntity.getJson().getString("onError")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scale goes straight to the entity's 3D object, while setPosition below goes through the
     * entity's own setters.
     */
    public void setScale(double scalex,double scaley,double scalez)
    {
        objectEntity.getObject3d().setScale(scalex,scaley,scalez);
    }

    public void setPosition(float x,float y,float z)
    {
        objectEntity.setPositionX(x);
        objectEntity.setPositionY(y);
        objectEntity.setPositionZ(z);
    }

    /**
     * Writes the message to the verbose log and also shows it as a long toast, using the held
     * activity as context.
     */
    public void Log(String msg)
    {
        Log.v(this.getClass().getName(),msg);
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A true flag resumes the video helper and a false flag pauses it; the call is logged even
     * when the entity has no video helper.
     */
    public void VideoPlay(boolean isPlay)
    {
        Log.v(this.getClass().getName(), "VideoPlay " + isPlay);
        if(objectEntity.getVdoHelper()!=null)
        {
            if(isPlay)
                objectEntity.getVdoHelper().resume();
            else
                objectEntity.getVdoHelper().pause();
        }
    }

    public void VideoAutoPlay(boolean isAutoPlay)
    {
        if(objectEntity.getVdoHelper()!=null)
        {
            objectEntity.getVdoHelper().setAutoplay(isAutoPlay);
        }
    }

    /**
     * The flag is passed unchanged to the audio helper's start method.
     */
    public void AudioPlay(boolean isPlay)
    {
        if(objectEntity.getAudioHelper()!=null)
        {
            objectEntity.getAudioHelper().start(isPlay);
        }
    }

    public void AudioAutoPlay(boolean isAutoPlay)
    {
        if(objectEntity.getAudioHelper()!=null)
        {
            objectEntity.getAudioHelper().setAutoplay(isAutoPlay);
        }
    }

    /**
     * Calls the animation helper's no-argument Play.
     */
    public void AnimatePlay(boolean b)
    {
        if(objectEntity.getAnimateHalper()!=null)
        {
            objectEntity.getAnimateHalper().Play();
        }
    }

    /**
     * Plays the named animation on the helper, looping it when loop is true.
     */
    public void AnimatePlay(String name,boolean loop)
    {
        if(objectEntity.getAnimateHalper()!=null)
        {
            objectEntity.getAnimateHalper().Play(name,loop);
        }
    }
}
