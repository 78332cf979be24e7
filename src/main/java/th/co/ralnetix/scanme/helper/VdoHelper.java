/*
 * Plays a video source through a MediaPlayer whose frames feed a VideoTexture, and switches a 3D
 * object's material between that video material and an optional thumbnail material. start(true)
 * either restarts a finished video directly or calls init, which shows a loading plane and
 * prepares asynchronously. onPrepared then seeks to the saved position, picks the material and,
 * with autoplay, calls resume. start(false) saves the position, resets the player and sets the
 * source again, so the next prepare resumes there. The play and prepare flags gate resume and are
 * also changed by the buffering, error and completion callbacks.
 */
package th.co.ralnetix.scanme.helper;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnTimedTextListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.media.TimedText;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.textures.ATexture.TextureException;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.VideoTexture;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;

import th.co.ralnetix.scanme.render.loadMaterial;
import th.co.ralnetix.scanme.sound.SoundDistance;
import th.co.ralnetix.scanme.utils.YoutubeGetStream.Video;

public class VdoHelper implements OnBufferingUpdateListener, OnCompletionListener, OnPreparedListener,OnVideoSizeChangedListener,OnTimedTextListener,OnInfoListener,OnErrorListener, OnSeekCompleteListener {

	/**
	 * Values stored in state by start, pause and resume; getState reports the last one set.
	 */
	public static final int STATE_PLAY = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_SUSSPEND = 3;
	
	public static final int STATE_NULL = -1;

	private int state = STATE_NULL;
	
	/**
	 * Position in milliseconds that onPrepared seeks to; pause and start(false) save it, and seek
	 * sets it before a prepare.
	 */
	private int seekPosition = 0;

	/**
	 * Number of extra runs after the first; onCompletion compares it with loopCount.
	 */
	private int loop = 0;
	private int loopCount = 0;

	/**
	 * play is true while playback runs and prepare while preparing or buffering; resume does
	 * nothing while either is set.
	 */
	private boolean play = false;
	private boolean prepare = false;
	/**
	 * Set after the last loop completes, so start(true) plays directly without preparing again.
	 * start(false) clears it, since it leaves the player unprepared.
	 */
	private boolean loadComplate = false;
	private boolean vdoRender = false;

	private float leftVolume = 1.0F;
	private float rightVolume = 1.0F;
	/**
	 * Zero or below turns off positional volume in updateDistance.
	 */
	private float soundDistance = 0.0F;
	
	private boolean Autoplay = false;

	private String path;

	private Object3D object3d;
	
	private VideoTexture textureVdo;
	private Texture textureThumbnail;
	
	private MediaPlayer mediaPlayer;

	private Material vdoMaterial;
	private Material thumbnailMaterial;
	private Plane processObject;

	private ArrayList<Video> videos;
	
	public float getSoundDistance() {
		return soundDistance;
	}

	public void setSoundDistance(float soundDistance) {
		this.soundDistance = soundDistance;
	}

	public VdoHelper(String path, Object3D object) {
		this.object3d = object;
		this.path = path;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnTimedTextListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);
		vdoMaterial = new Material();
		vdoMaterial.setColorInfluence(0);
		thumbnailMaterial = new Material();
		thumbnailMaterial.setColorInfluence(0);
		// The texture is named after the object it is drawn on.
		textureVdo = new VideoTexture("video_" + object.getName(), mediaPlayer);
		try {
			vdoMaterial.addTexture(textureVdo);
		} catch (TextureException e1) {
			e1.printStackTrace();
		}
		// A 128 by 128 plane with the shared loading material, attached to the object as a child
		// while the video prepares or buffers.
		processObject = new Plane(128, 128, 1, 1);
		processObject.setTransparent(true);
		processObject.setPosition(0, 0, -5);
		processObject.setName("processLoad");
		processObject.setMaterial(loadMaterial.getInstance());
		try {
			// The source is set up front so init can call prepareAsync straight away.
			mediaPlayer.setDataSource(path);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.v(getClass().getName(), "Path = " + path);
	}
	
	private VdoEvent vdoEvent;
	
	public void setVdoEvent(VdoEvent e) {
		vdoEvent = e;
	}
	
	public boolean isAutoplay() {
		return Autoplay;
	}

	public void setAutoplay(boolean b) {
		Autoplay = b;
	}

	public boolean isPrepare() {
		return prepare;
	}

	public void setPrepare(boolean prepare) {
		this.prepare = prepare;
	}

	public boolean isPlay() {
		return play;
	}

	public void setPlay(boolean play) {
		this.play = play;
	}

	public void setVolum(float leftVolume, float rightVolume) {
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}

	public void updateDistance() {
		// SoundDistance.stereo takes the listener at the origin and the object's position and
		// returns left and right volumes in its first two slots.
		if(soundDistance > 0) {
			Vector3 objectPosition = object3d.getPosition();
			
			double volumes[] = SoundDistance.stereo(0, 0, 0, objectPosition.x, objectPosition.y,
					objectPosition.z, soundDistance);
			setVolum((float) volumes[0], (float) volumes[1]);
		} else {
			setVolum(100,100);
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public MediaPlayer getMediaplayer() {
		return mediaPlayer;
	}

	public void start(boolean val) {
		
		if(val)
		{
			// After the last loop the player is still prepared, so start plays again from the
			// beginning without reloading.
			if(loadComplate)
			{
				play = true;
				object3d.setMaterial(vdoMaterial);
				Log.v(getClass().getName(), "Play vdo without load");
				mediaPlayer.start();
			} else {
				init();
			}
			state = STATE_PLAY;
		} else {
			// The position is read before reset, since reset returns the player to Idle;
			// onPrepared seeks back to it.
			seekPosition = mediaPlayer.getCurrentPosition();
			Log.v(getClass().getName(), "time = "+mediaPlayer.getCurrentPosition());
			mediaPlayer.reset();
			
			try {
				// A player in Idle needs its source again before the next prepareAsync.
				mediaPlayer.setDataSource(path);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			play = false;
			prepare = false;
			loadComplate = false;
			// Removes the loading plane in case the stop came while preparing.
			object3d.removeChild(processObject);
			state = STATE_STOP;
		}
		
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	public void pause() {
		if (isPlay()) {
			play = false;
			// Saved so a later prepare resumes from this point.
			seekPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			Log.v(getClass().getName(), "VdoHelper.STATE_PAUSE");
			state = STATE_PAUSE;
		}
	}

	public int getSeek() {
		return mediaPlayer.getCurrentPosition();
	}
	
	public void resume() {
		Log.v(getClass().getName(), "Vdo resume prepare = " + prepare);
		if (!isPlay() && !prepare) {
			synchronized (mediaPlayer) {
				mediaPlayer.start();
				play = true;
				state = STATE_PLAY;
				Log.v(getClass().getName(), "VdoHelper.STATE_PLAY");
				object3d.setMaterial(vdoMaterial);
			}
		}
	}
	
	/**
	 * Only records the position; it takes effect at the next onPrepared, not on a running player.
	 */
	public void seek(int position) {
		seekPosition = position;
	}

	public void init() {
		Log.w(getClass().getName(), "Vdo Init");
		// The guard keeps a second call from preparing again while a prepare or buffering is under
		// way.
		if (!prepare) {
			object3d.addChild(processObject);
			prepare = true;
			try {
				mediaPlayer.prepareAsync();
			} catch (IllegalStateException e) {
				// The source could not be set, so the player is still Idle.
				e.printStackTrace();
				object3d.removeChild(processObject);
				prepare = false;
			}
		}
	}

	public void setLoop(int loop) {
		this.loop = loop;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
	}

	@Override
	public void onTimedText(MediaPlayer mp, TimedText text) {
		
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.w(getClass().getName(), "VDO = "+object3d.getName()+" Prepared seekPosition "+seekPosition);
		object3d.removeChild(processObject);
		// Seeks to the saved position, which is 0 for a fresh start.
		mediaPlayer.seekTo(seekPosition);
		// Cleared before the autoplay step below, because resume does nothing while prepare is
		// set.
		prepare = false;
		
		if(vdoEvent != null)
			vdoEvent.Prepared();
		
		// At position 0 the thumbnail is shown until playback begins, if one was set; otherwise
		// the material is left as it is. A resumed position shows the video material at once.
		if(seekPosition == 0)
		{
			if(textureThumbnail != null) {
				object3d.setMaterial(thumbnailMaterial);
			}
		} else {
			object3d.setMaterial(vdoMaterial);
		}
		
		// Example: with autoplay on and play false, resume starts playback right after
		// preparation.
		if(isAutoplay() && !play)
		{
			resume();
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
			
			case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
				Log.v(getClass().getName(), "MEDIA_INFO_BAD_INTERLEAVING");
				break;

			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				// Undoes the buffering-start case below: prepare is cleared and the loading plane
				// removed.
				prepare = false;
				object3d.removeChild(processObject);
				Log.v(getClass().getName(), "MEDIA_INFO_BUFFERING_END");
				break;
			
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				Log.v(getClass().getName(), "MEDIA_INFO_BUFFERING_START "+getPath());
				// While buffering, prepare is true, so resume calls are ignored until buffering
				// ends.
				prepare = true;
				object3d.addChild(processObject);
				break;
	
			case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
				Log.v(getClass().getName(), "MEDIA_INFO_METADATA_UPDATE");
				break;
	
			case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
				Log.v(getClass().getName(), "MEDIA_INFO_NOT_SEEKABLE");
				break;
			
			case MediaPlayer.MEDIA_INFO_UNKNOWN:
				Log.v(getClass().getName(), "MEDIA_INFO_UNKNOWN");
				break;
				
			case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
				Log.v(getClass().getName(), "MEDIA_INFO_UNSUPPORTED_SUBTITLE");
				break;
				
			case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
				Log.v(getClass().getName(), "MEDIA_INFO_VIDEO_TRACK_LAGGING");
				break;
				
			case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				Log.v(getClass().getName(), "MEDIA_INFO_VIDEO_RENDERING_START");
				vdoRender = true;
				break;
				
			case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
				Log.v(getClass().getName(), "MEDIA_INFO_SUBTITLE_TIMED_OUT");
				break;
		}
		// Reports every info event as not handled.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.v(getClass().getName(), "What ="+what);
		// The player is left in Error: take the loading plane off and reload the source so init()
		// can prepare it again. Handled here, so onCompletion does not follow.
		object3d.removeChild(processObject);
		object3d.setMaterial(thumbnailMaterial);
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		play = false;
		prepare = false;
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
		// Example: with loop 2 the first and second completions restart the player and the third
		// ends it, so the video runs three times.
		loopCount++;
		if(loopCount <= loop)
		{
			mediaPlayer.start();
		} else {
			// On the last run the thumbnail material comes back and the video is marked finished
			// for start(true).
			object3d.setMaterial(thumbnailMaterial);
			play = false;
			loadComplate = true;
		}
		Log.v(getClass().getName(), "MediaPlayer seek cpmplate");
	}

	public boolean isLoadComplate() {
		return loadComplate;
	}

	public void setLoadComplate(boolean loadComplate) {
		this.loadComplate = loadComplate;
	}

	public void setBitmaptThumbnailTexture(Texture texture)
	{
		textureThumbnail = texture;
		// A null texture is stored but adds nothing, leaving the thumbnail material without a
		// texture.
		if(textureThumbnail != null)
		{
			try {
				thumbnailMaterial.addTexture(textureThumbnail);
			} catch (TextureException e) {
				e.printStackTrace();
			}
		}
	}
	
	//update texture frame
	public void updateTexture()
	{
		if(textureVdo != null)
		{
			
			// The video texture is refreshed only while the object's current material holds it,
			// that is after vdoMaterial was set; with the thumbnail material nothing is updated.
			for(int i=0;i<object3d.getMaterial().getTextureList().size();i++)
			{
				if(object3d.getMaterial().getTextureList().get(i).equals(textureVdo))
				{
					textureVdo.update();
					return;
				}
			}
		}
	}
	
	//set videos
	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}
	
	//getvideo by youtube
	public ArrayList<Video> getVideos() {
		return videos;
	}
	
	//define interface
	public interface VdoEvent
	{
		/**
		 * Called from onPrepared after the seek and before the material is chosen.
		 */
		void Prepared();
	}
	
	//destroy
	public void destroy() {
		Log.d(getClass().getName(), getClass().getName() + " Destroy");
		// Releases the player, after which this helper cannot play again.
		mediaPlayer.release();
	}
}
