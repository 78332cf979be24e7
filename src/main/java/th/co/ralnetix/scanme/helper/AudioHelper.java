/*
 * Plays one audio source from a path through a single MediaPlayer and shows its status on a 3D
 * object. The object gets a green material when playback starts and a red one when it stops,
 * pauses, completes or fails. A loading plane is attached as a child while the player prepares or
 * buffers. A play request runs start(true), then init() and prepareAsync(), then onPrepared(),
 * which seeks to the saved position and, with autoplay on, calls resume() to start the player. The
 * play, prepare and loadComplate flags are shared between the caller's methods and the player
 * callbacks and decide which of these steps run; destroy() releases the player, so it must come
 * last.
 */
package th.co.ralnetix.scanme.helper;

import android.graphics.Color;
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
import rajawali.materials.textures.Texture;
import rajawali.math.vector.Vector3;
import rajawali.primitives.Plane;

import th.co.ralnetix.scanme.render.loadMaterial;
import th.co.ralnetix.scanme.sound.SoundDistance;
import th.co.ralnetix.scanme.utils.YoutubeGetStream.Video;

public class AudioHelper implements OnBufferingUpdateListener,
		OnCompletionListener, OnErrorListener, OnInfoListener, OnPreparedListener,
		OnSeekCompleteListener, OnTimedTextListener,
		OnVideoSizeChangedListener {

	private MediaPlayer mediaPlayer;
	private String path;
	/**
	 * Milliseconds to seek to in the next onPrepared; pause(), start(false) and seek() set it and
	 * nothing clears it, so every later preparation reuses it.
	 */
	private int seekPosition = 0;
	private int loop = 0;
	private boolean play = false;
	private boolean prepare = false;
	/**
	 * Set by onCompletion and cleared by start(false); while true, start(true) starts the player
	 * directly instead of preparing it.
	 */
	private boolean loadComplate = false;
	private boolean Autoplay = false;
	/**
	 * Loading plane added to object3d while preparing or buffering, and removed once prepared,
	 * when buffering ends, on error or on start(false).
	 */
	private Plane processObject;
	private Material materialStart, materialStop;
	private Object3D object3d;
	/**
	 * Zero or less turns off the position-based stereo volume in updateDistance.
	 */
	private float soundDistance = 0;
	private Texture textureThumbnail;
	private ArrayList<Video> videos;

	public float getSoundDistance() {
		return soundDistance;
	}

	public void setSoundDistance(float soundDistance) {
		this.soundDistance = soundDistance;
	}

	public boolean isAutoplay() {
		return Autoplay;
	}

	/**
	 * Volumes given to the player at construction and replaced by each setVolum call.
	 */
	private float leftVolume=1, rightVolume=1;
	public void setAutoplay(boolean autoplay) {
		Autoplay = autoplay;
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
	public void setVolum(float leftVolume,float rightVolume){
		this.leftVolume=leftVolume;
		this.rightVolume=rightVolume;
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}
	/**
	 * Treats the listener as sitting at the origin and the source at object3d's position, then
	 * uses result[0] as the left and result[1] as the right volume.
	 */
	public void updateDistance(){
		if (soundDistance > 0) {
			Vector3 v = object3d.getPosition();
			double result[] = SoundDistance.stereo(0, 0, 0, v.x, v.y, v.z,
					soundDistance);
			setVolum((float) result[0],(float) result[1]);
		} else {
			setVolum(100, 100);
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

	public AudioHelper(String path, Object3D object3d) {
		this.object3d = object3d;
		this.path = path;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(leftVolume,rightVolume);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
		mediaPlayer.setOnTimedTextListener(this);
		mediaPlayer.setOnVideoSizeChangedListener(this);

		materialStart = new Material();
		materialStop = new Material();
		materialStart.setColor(Color.GREEN);
		materialStop.setColor(Color.RED);
		object3d.setMaterial(materialStop);
		// Loading indicator: a 128 by 128 plane with the shared loading material, placed at z -5
		// relative to object3d once it is added as a child.
		processObject = new Plane(128, 128, 1, 1);
		processObject.setTransparent(true);
		processObject.setPosition(0, 0, -5);
		processObject.setName("processLoad");
		processObject.setMaterial(loadMaterial.getInstance());

		// A failure here is only logged; init() then deals with the player left without a source.
		try {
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
		Log.v(this.getClass().getName(), "Path = " + path);
	}

	/**
	 * With true, it plays at once if a previous run completed; otherwise it starts async
	 * preparation and playback waits for onPrepared with autoplay. With false, it keeps the
	 * position, returns the player to Idle and reloads the source so the next init() can prepare
	 * again; the next start(true) then prepares it rather than playing at once.
	 */
	public void start(boolean val) {

		if (val) {
			if (loadComplate) {
				play = true;
				object3d.setMaterial(materialStart);
				Log.v(getClass().getName(), "Play Audio without load");
				mediaPlayer.start();
			} else {
				init();
			}
			// The state reports PLAY as soon as play is requested, even while preparation is
			// pending and play is still false.
			state = STATE_PLAY;
		} else {
			// Read before reset(), which discards the position; onPrepared seeks back to it, so
			// stopping at 12000 ms and later calling start(true) resumes from 12000 ms.
			seekPosition = mediaPlayer.getCurrentPosition();
			Log.v(this.getClass().getName(),
					"time = " + mediaPlayer.getCurrentPosition());
			// reset() followed by setDataSource() takes the player from any state back to
			// Initialized, a state from which init() can call prepareAsync().
			mediaPlayer.reset();
			try {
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
			object3d.removeChild(processObject);
			object3d.setMaterial(materialStop);
			state = STATE_STOP;
		}
	}

	/**
	 * Status labels for callers; only start, pause, resume and setState write state, and nothing
	 * in this class branches on it.
	 */
	public static final int STATE_NULL = -1;
	public static final int STATE_PLAY = 0;
	public static final int STATE_STOP = 1;
	public static final int STATE_PAUSE = 2;
	public static final int STATE_SUSSPEND = 3;
	private int state = STATE_NULL;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void pause() {
		// Guarded by play, so a second pause or a pause before playback is a no-op; the saved
		// position is used only if the player is prepared again.
		if (isPlay()) {
			play = false;
			seekPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
			Log.i(getClass().getName(), "AudioHelper.STATE_PAUSE");
			state = STATE_PAUSE;
			object3d.setMaterial(materialStop);
		}
	}

	public int getSeek() {
		return mediaPlayer.getCurrentPosition();
	}

	public void resume() {
		Log.v(getClass().getName(), "Audio resume prepare = " + prepare);
		// Refused while prepare is true, which covers both async preparation and buffering (onInfo
		// sets it), so start() is not called on a player still preparing; onPrepared clears the
		// flag and calls back here when autoplay is on.
		if (!isPlay() && !prepare) {
			play = true;
			synchronized (mediaPlayer) {
				mediaPlayer.start();
				state = STATE_PLAY;
				Log.v(getClass().getName(), "AudioHelper.STATE_PLAY");
				object3d.setMaterial(materialStart);
				Log.i(getClass().getName(), "resume = " + isPlay());
			}
		}
	}

	/**
	 * Only stores the position; a running player does not move until it is prepared again and
	 * onPrepared seeks to it.
	 */
	public void seek(int position) {
		seekPosition = position;
	}

	public void init() {
		Log.w(getClass().getName(), "Audio Init");
		// The prepare flag turns repeated init() calls during one preparation into no-ops, so
		// prepareAsync() is issued once.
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
		Log.w(getClass().getName(), "Prepared seekPosition " + seekPosition);
		object3d.removeChild(processObject);
		// Applies the position saved by pause(), start(false) or seek(), which is 0 for a first
		// play.
		mediaPlayer.seekTo(seekPosition);
		prepare = false;
		if (seekPosition == 0) {
			if (textureThumbnail != null) {
				object3d.setMaterial(materialStop);
			}
		} else {
			object3d.setMaterial(materialStop);
		}
		// Without autoplay the player stays prepared but silent until resume() is called.
		if (isAutoplay()) {
			resume();
		}

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
			Log.v(this.getClass().getName(), "MEDIA_INFO_BAD_INTERLEAVING");
			break;
		// Buffering toggles the same prepare flag as preparation, so resume() is refused and the
		// loading plane shows until BUFFERING_END.
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			prepare = false;
			object3d.removeChild(processObject);
			Log.v(this.getClass().getName(), "MEDIA_INFO_BUFFERING_END");
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Log.v(this.getClass().getName(), "MEDIA_INFO_BUFFERING_START "+getPath());
			prepare = true;
			object3d.addChild(processObject);
			break;
		case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
			Log.v(this.getClass().getName(), "MEDIA_INFO_METADATA_UPDATE");
			break;
		case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
			Log.v(this.getClass().getName(), "MEDIA_INFO_NOT_SEEKABLE");
			break;
		case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
			Log.v(this.getClass().getName(), "MEDIA_INFO_SUBTITLE_TIMED_OUT");
			break;
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			Log.v(this.getClass().getName(), "MEDIA_INFO_UNKNOWN");
			break;
		case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
			Log.v(this.getClass().getName(), "MEDIA_INFO_UNSUPPORTED_SUBTITLE");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
			Log.v(this.getClass().getName(),
					"MEDIA_INFO_VIDEO_RENDERING_START");
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			Log.v(this.getClass().getName(), "MEDIA_INFO_VIDEO_TRACK_LAGGING");
			break;
		}
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The player is left in Error: take the loading plane off and reload the source so init()
		// can prepare it again. Handled here, so onCompletion does not follow.
		object3d.removeChild(processObject);
		object3d.setMaterial(materialStop);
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
		object3d.setMaterial(materialStop);
		play = false;
		// Lets the next start(true) call start() directly, restarting from the beginning without
		// preparing again, unless start(false) reloads the source first.
		loadComplate = true;
		Log.v(this.getClass().getName(), "MediaPlayer seek cpmplate");
	}

	public boolean isLoadComplate() {
		return loadComplate;
	}

	public void setLoadComplate(boolean loadComplate) {
		this.loadComplate = loadComplate;
	}

	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}

	public ArrayList<Video> getVideos() {
		return videos;
	}

	public void destroy() {
		Log.d(getClass().getName(), getClass().getName() + " Destroy");
		// After release() the player cannot be used again, so no other method of this helper may
		// follow.
		mediaPlayer.release();
	}

}
