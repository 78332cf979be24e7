/*
 * Holds one scene element described by a JSON record, together with the runtime pieces attached to
 * it. The constructor reads the shared fields and then the ones its type needs. Loaders later
 * attach the scene object through setObject3d and any video, audio, animation, image-set or light
 * helper through setters. setState drives visibility, and active also pauses or resumes the
 * element's ObjectJavaScript, using the SUSPEND, HIDE and SHOW codes. onClick queues the record's
 * click script, and destroy tears down the helper and scene object that match the type.
 */
package th.co.ralnetix.scanme.object;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.MaterialManager;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;

import th.co.ralnetix.scanme.helper.AnimateHalper;
import th.co.ralnetix.scanme.helper.AudioHelper;
import th.co.ralnetix.scanme.helper.GlslHalper;
import th.co.ralnetix.scanme.helper.ImageSetHelper;
import th.co.ralnetix.scanme.helper.LightHelper;
import th.co.ralnetix.scanme.helper.SceneHelper;
import th.co.ralnetix.scanme.helper.VdoHelper;
import th.co.ralnetix.scanme.render.Renderer;
import th.co.ralnetix.scanme.utils.JavascriptCall;
import th.co.ralnetix.scanme.utils.JavascriptQuery;

public class ObjectEntity<T> {

	public int frame;

	public static final String OBJECT_3D_TYPE = "3d";
	public static final String OBJECT_3D_ANIMATE_TYPE = "3d-animate";
	public static final String TOUCH_POINT = "touch-point";
	public static final String VDO_TYPE = "video";
	public static final String AWD = "awd";
	public static final String AUDIO = "audio";
	public static final String EFFECT = "effect";
	public static final String LIGHT = "light";
	public static final String IMAGE_TYPE = "image";
	public static final String IMAGE_GROUP_TYPE = "image-group";
	public static final String BUTTON_TYPE = "button";
	public static final String OBJ = "obj";

	private String type, pageId;
	/**
	 * State codes stored by setState and acted on by active; the entity starts in SHOW.
	 */
	public static final int
	SUSPEND = 100,
	HIDE = 101,
	SHOW = 102;
	private String id, data;
	private double scale;
	private double width, height;
	private JSONObject failover;
	private JSONObject json;
	private double lastUpdated;
	private float positionX, positionY, positionZ, rotationX, rotationY, rotationZ;
	private boolean cacheEnabled;
	private Activity activity;
	private Object3D object3d;
	private VdoHelper vdoHelper;
	private float soundDistance = 0f;
	private AudioHelper audioHelper;
	private GlslHalper glslHalper;
	private AnimateHalper animateHalper;
	private String name;
	private ImageSetHelper imageSetHelper;
	private LightHelper lightHelper;

	private Texture textureDefult,textureClick;
	private Material materialDefult,materialClick;
	
	/**
	 * Set only by setObject3d; destroy does nothing for an entity whose object was never attached.
	 */
	private boolean object3d_parsed = false;
	
	/**
	 * Turns on depth writing and depth testing for the object before storing it; a null object
	 * fails with NullPointerException before anything is stored.
	 */
	public void setObject3d(Object3D object3d) {
		object3d.setDepthMaskEnabled(true);
		object3d.setDepthTestEnabled(true);
		this.object3d = object3d;
		object3d_parsed = true;
	}

	/**
	 * Throws JSONException when cacheEnabled, data, type, position, failover, lastUpdated or id is
	 * missing or of the wrong kind, and position needs at least three numbers.
	 */
	@SuppressWarnings("static-access")
	public ObjectEntity(Activity activity, JSONObject json, String pageId) throws JSONException {
		this.activity = activity;

		cacheEnabled = json.getBoolean("cacheEnabled");
		this.json = json;
		this.pageId = pageId;
		this.data = json.getString("data");
		this.type = json.getString("type");
		this.positionX = (float) json.getJSONArray("position").getDouble(0);
		this.positionY = (float) json.getJSONArray("position").getDouble(1);
		this.positionZ = (float) json.getJSONArray("position").getDouble(2);
		// Rotation is optional, but any failure resets all three values: for rot [10, 20], X and Y
		// are read, Z fails, and all three end as 0.
		try {
			this.rotationX = (float) json.getJSONArray("rot").getDouble(0);
			this.rotationY = (float) json.getJSONArray("rot").getDouble(1);
			this.rotationZ = (float) json.getJSONArray("rot").getDouble(2);
		} catch (Exception e) {
			this.rotationX = 0.0f;
			this.rotationY = 0.0f;
			this.rotationZ = 0.0f;
		}
		this.failover = json.getJSONObject("failover");
		// Read as a long and widened to the double field.
		this.lastUpdated = json.getLong("lastUpdated");
		this.id = json.getString("id");
		// The five model-like types read only scale, so their width and height stay 0.
		if (type.equals(OBJ)) {
			this.scale = json.getDouble("scale");
			Log.v(this.getClass().getName(), "scale " + scale);
		} else if (type.equals(OBJECT_3D_TYPE)) {
			this.scale = json.getDouble("scale");
			Log.v(this.getClass().getName(), "scale " + scale);
		} else if (type.equals(OBJECT_3D_ANIMATE_TYPE)) {
			this.scale = json.getDouble("scale");
			Log.v(this.getClass().getName(), "scale " + scale);
		} else if (type.equals(AWD)) {
			this.scale = json.getDouble("scale");
			Log.v(this.getClass().getName(), "scale " + scale);
		} else if (type.equals(TOUCH_POINT)) {
			this.scale = json.getDouble("scale");
			Log.v(this.getClass().getName(), "scale " + scale);
		} else if(type.equals(VDO_TYPE)) {
			this.width = json.getDouble("width");
			this.height = json.getDouble("height");
			// soundDistance is a string inside the data object; a non-numeric value throws
			// NumberFormatException, which is not a JSONException and escapes the constructor as
			// an unchecked exception.
			this.soundDistance = Float.valueOf(this.json.getJSONObject("data").getString("soundDistance")) ;
			
			this.autoplay = this.json.getJSONObject("data").getBoolean("autoPlay");
			
		} else if(type.equals(AUDIO)) {
			// Audio reads no width or height, so getWidth and getHeight return 0 for it.
			this.soundDistance = Float.valueOf(this.json.getJSONObject("data").getString("soundDistance")) ;
			this.autoplay = this.json.getJSONObject("data").getBoolean("autoPlay");
		} else {
			// Every other type, including image, image-group, button, effect and light, must carry
			// width and height.
			this.width = json.getDouble("width");
			this.height = json.getDouble("height");
		}
		// Built last, after every field is set, with this entity passed in.
		objectJavaScript = new ObjectJavaScript<T>(activity, this);
	}
	
	private boolean autoplay;
	
	public boolean isAutoplay() {
		return autoplay;
	}

	public void setAutoplay(boolean autoplay) {
		this.autoplay = autoplay;
	}

	/**
	 * True only when the top-level onClick key exists and is non-empty; a missing key is caught
	 * and gives false. onClick() itself reads the script from data.onClick instead.
	 */
	public boolean isClick() {
		try {
			if (!json.getString("onClick").equals("")
					&& json.getString("onClick") != null) {
				return true;
			}
		} catch (JSONException e) {}
		return false;
		
	}
	
	/**
	 * Same rule as isClick, applied to the top-level onDblClick key.
	 */
	public boolean isDbClick() {
		try {
			if (!json.getString("onDblClick").equals("")
					&& json.getString("onDblClick") != null) {
				return true;
			}
		} catch (JSONException e) {}
		return false;
		
	}

	public double getScale() {
		return scale;
	}

	public Material getMaterialDefult() {
		return materialDefult;
	}

	public Material getMaterialClick() {
		return materialClick;
	}

	public float getSoundDistance() {
		return soundDistance;
	}

	public void setSoundDistance(float soundDistance) {
		this.soundDistance = soundDistance;
	}

	public LightHelper getLightHelper() {
		return lightHelper;
	}

	public void setLightHelper(LightHelper lightHelper) {
		this.lightHelper = lightHelper;
	}

	public AnimateHalper getAnimateHalper() {
		return animateHalper;
	}
	
	public void setAnimateHalper(AnimateHalper animateHalper) {
		this.animateHalper = animateHalper;
	}

	public ImageSetHelper getImageSetHelper() {
		return imageSetHelper;
	}

	public void setImageSetHelper(ImageSetHelper imageSetHelper) {
		this.imageSetHelper = imageSetHelper;
	}

	public void setPositionX(float positionX) {
		this.positionX = positionX;
	}

	public void setPositionY(float positionY) {
		this.positionY = positionY;
	}

	public void setPositionZ(float positionZ) {
		this.positionZ = positionZ;
	}

	public void setRotationX(float rotationX) {
		this.rotationX = rotationX;
	}

	public void setRotationY(float rotationY) {
		this.rotationY = rotationY;
	}

	public void setRotationZ(float rotationZ) {
		this.rotationZ = rotationZ;
	}

	/**
	 * Width and height are stored as doubles and narrowed to float here.
	 */
	public float getWidth() {
		return (float) width;
	}

	public float getHeight() {
		return (float) height;
	}
	
	public Object3D getObject3d() {
		return object3d;
	}

	public JSONObject getJson() {
		return json;
	}

	public boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public String getData() {
		return data;
	}

	public JSONObject getFailover() {
		return failover;
	}

	public String getId() {
		return id;
	}

	public double getLastUpdated() {
		return lastUpdated;
	}

	public String getLoadingStyle() {
		return loadingStyle;
	}

	private String loadingStyle;

	public float getPositionX() {
		return positionX;
	}

	public float getPositionY() {
		return positionY;
	}

	public float getPositionZ() {
		return positionZ;
	}

	public float getRotationX() {
		return rotationX;
	}

	public float getRotationY() {
		return rotationY;
	}

	public float getRotationZ() {
		return rotationZ;
	}

	public String getType() {
		return type;
	}
	
	public Texture getTextureDefult() {
		return textureDefult;
	}
	
	/**
	 * Each call builds a new material with color influence 0, so the texture alone gives the
	 * color; if adding the texture fails, the error is printed and the material is kept without
	 * it.
	 */
	public void setTextureDefult(Texture texture) {
		this.textureDefult = texture;
		this.materialDefult = new Material();
		materialDefult.setColorInfluence(0);
		try {
			materialDefult.addTexture(texture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}
	
	public Texture getTextureClick() {
		return textureClick;
	}
	
	/**
	 * Same as setTextureDefult, for the material used on click.
	 */
	public void setTextureClick(Texture texture) {
		this.textureClick = texture;
		this.materialClick = new Material();
		materialClick.setColorInfluence(0);
		try {
			materialClick.addTexture(texture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unchecked cast: because of erasure, a wrong T fails only where the caller uses the result,
	 * with ClassCastException.
	 */
	public T getObject() {
		return (T) object3d;
	}

	public VdoHelper getVdoHelper() {
		return vdoHelper;
	}

	public void setVdoHelper(VdoHelper vdoHelper) {
		this.vdoHelper = vdoHelper;
	}

	public void setAudioHelper(AudioHelper audioHelper) {
		this.audioHelper = audioHelper;
	}
	
	public void setGlslHelper(GlslHalper glslHalper) {
		this.glslHalper = glslHalper;
	}
	
	public AudioHelper getAudioHelper() {
		return audioHelper;
	}
	
	public GlslHalper getGlslHelper() {
		return glslHalper;
	}

	private ObjectJavaScript<T> objectJavaScript;
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Queues the script in data.onClick with the scene helper stored under this entity's
	 * page id.
	 */
	public void onClick() {
		Log.v(this.getClass().getName(), "onClick name = "+getName());
		try {
			Log.v(this.getClass().getName(), "click name = "+getName()+"\n"+json.getJSONObject("data").getString("onClick"));
			// If data or its onClick key is missing, the JSONException is printed and nothing is
			// queued.
			JavascriptQuery.add(new JavascriptCall(
					activity,
					this,
					ObjectList.getObjectList().get(pageId),
					json.getJSONObject("data").getString("onClick")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public String getPageId() {
		return pageId;
	}
	
	public void onDblClick() {
		Log.v(this.getClass().getName(), "onDblClick name = "+getName());
		try {
			json.getJSONObject("data").getString("onDblClick");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ObjectJavaScript<T> getObjectJavaScript() {
		return objectJavaScript;
	}

	/**
	 * Re-applies the stored state: SUSPEND pauses the script object, HIDE hides the object, and
	 * SHOW resumes the script and shows the object. Unlike setState it touches the script object,
	 * and it needs the scene object attached for HIDE and SHOW.
	 */
	public void active() {
		switch (state) {
		case SUSPEND:
			objectJavaScript.onPause();
			break;
		case HIDE:
			object3d.setVisible(false);
			break;
		case SHOW:
			objectJavaScript.onResume();
			object3d.setVisible(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Changes visibility at once for HIDE and SHOW but leaves the script alone; any value, known
	 * or not, is stored, and active ignores unknown ones.
	 */
	public void setState(int state) {
		switch (state) {
		case HIDE:
			object3d.setVisible(false);
			break;
		case SHOW:
			object3d.setVisible(true);
			break;
		case SUSPEND:
			break;
		default:
			break;
		}
		this.state = state;
	}

	private int state = SHOW;
	
	public int getState() {
		return state;
	}

	/**
	 * Each branch runs only after setObject3d. Types with a helper (image-group, video, audio,
	 * 3d-animate) release it before removing and destroying the object, so that helper must have
	 * been set. A button also removes both of its materials from the MaterialManager. A light only
	 * destroys its light helper and leaves the object in the scene. Awd and unknown types are left
	 * as they are.
	 */
	public void destroy(Renderer renderer) {
		if (type.equals(IMAGE_TYPE)) {
			if (object3d_parsed) {
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}
		} else if (type.equals(IMAGE_GROUP_TYPE)) {

			if (object3d_parsed) {
				getImageSetHelper().destroy();
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(VDO_TYPE)) {

			if (object3d_parsed) {
				getVdoHelper().destroy();
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(AUDIO)) {

			if (object3d_parsed) {
				getAudioHelper().destroy();
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(BUTTON_TYPE)) {

			if (object3d_parsed) {
				if (materialClick != null) {
					MaterialManager.getInstance().removeMaterial(materialClick);
				}
				if (materialDefult != null) {
					MaterialManager.getInstance().removeMaterial(materialDefult);
				}
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(OBJECT_3D_TYPE)) {

			if (object3d_parsed) {
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(OBJECT_3D_ANIMATE_TYPE)) {

			if (object3d_parsed) {
				getAnimateHalper().Stop();
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(TOUCH_POINT)) {

			if (object3d_parsed) {
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(EFFECT)) {

			if (object3d_parsed) {
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		} else if (type.equals(LIGHT)) {

			if (object3d_parsed) {
				getLightHelper().destroy(renderer);
			}

		} else if (type.equals(OBJ)) {

			if (object3d_parsed) {
				renderer.getCurrentScene().removeChild(object3d);
				object3d.destroy();
			}

		}
	}

	/**
	 * Files recorded for this entity through addFile.
	 */
	private ArrayList<File> files = new ArrayList<File>();

	public void addFile(File file) {
		files.add(file);
	}

	/**
	 * With caching disabled it logs the path of each recorded file; with caching enabled it does
	 * nothing.
	 */
	public void clearCache() {
		if (!isCacheEnabled()) {
			for (int i = 0; i < files.size(); i++) {
				Log.e(this.getClass().getName(), "Del. " + files.get(i).getAbsolutePath());
			}
		}
	}
}
