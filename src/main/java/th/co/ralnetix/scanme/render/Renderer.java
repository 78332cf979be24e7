/*
 * Turns Vuforia image-target sightings into a live AR scene. When an unknown target id appears, it
 * asks ContentService for the target's metadata. The TARGET_INFO reply builds one ObjectEntity per
 * content entry through addComponent and the createX loaders, and stores the resulting SceneHelper
 * in the map from ObjectList keyed by target id, with old scenes evicted past a size limit. While
 * the target stays visible, renderScene re-poses every entity from the marker's model-view matrix
 * each frame. Losing the target hides the scene and suspends its media, and finding it again
 * resumes only what was suspended. Taps, presses and double taps go through the colour picker to
 * media toggles, button materials or fullscreen activities, whose results come back through
 * onActivityResult.
 */
package th.co.ralnetix.scanme.render;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.android.lib.lazyload.FileCache;
import com.android.lib.lazyload.FileLoader;
import com.android.lib.zip.Zip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rajawali.Object3D;
import rajawali.animation.mesh.AAnimationObject3D;
import rajawali.animation.mesh.SkeletalAnimationObject3D;
import rajawali.animation.mesh.VertexAnimationObject3D;
import rajawali.lights.ALight;
import rajawali.lights.DirectionalLight;
import rajawali.lights.PointLight;
import rajawali.lights.SpotLight;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.AnimatedGIFTexture;
import rajawali.materials.textures.Texture;
import rajawali.math.Quaternion;
import rajawali.math.vector.Vector3;
import rajawali.parser.LoaderAWD;
import rajawali.parser.LoaderMD2;
import rajawali.parser.LoaderOBJ;
import rajawali.parser.ParsingException;
import rajawali.postprocessing.PostProcessingManager;
import rajawali.primitives.Plane;
import rajawali.primitives.Sphere;
import rajawali.scene.RajawaliScene;
import rajawali.util.ObjectColorPicker;
import rajawali.util.OnObjectPickedListener;
import rajawali.util.RajLog;
import rajawali.vuforia.RajawaliVuforiaRenderer;

import th.co.ralnetix.scanme.ImageFullscreen;
import th.co.ralnetix.scanme.MainActivity;
import th.co.ralnetix.scanme.R;
import th.co.ralnetix.scanme.VdoFullscreen;
import th.co.ralnetix.scanme.config.Config;
import th.co.ralnetix.scanme.helper.AnimateHalper;
import th.co.ralnetix.scanme.helper.AudioHelper;
import th.co.ralnetix.scanme.helper.GlslHalper;
import th.co.ralnetix.scanme.helper.ImageSetHelper;
import th.co.ralnetix.scanme.helper.LightHelper;
import th.co.ralnetix.scanme.helper.SceneHelper;
import th.co.ralnetix.scanme.helper.VdoHelper;
import th.co.ralnetix.scanme.object.LoadObject;
import th.co.ralnetix.scanme.object.ObjectAdd;
import th.co.ralnetix.scanme.object.ObjectBuild;
import th.co.ralnetix.scanme.object.ObjectEntity;
import th.co.ralnetix.scanme.object.ObjectList;
import th.co.ralnetix.scanme.service.ContentService;
import th.co.ralnetix.scanme.test.MetaData;
import th.co.ralnetix.scanme.test.ObjectDebug;
import th.co.ralnetix.scanme.utils.BitmapLoaderNoAsyc;
import th.co.ralnetix.scanme.utils.JavascriptQuery;
import th.co.ralnetix.scanme.utils.Utils;
import th.co.ralnetix.scanme.utils.YoutubeGetStream;

/**
 * Acts as its own pick listener (onObjectPicked), RendererService listener and ContentService
 * listener (both onSuccess overloads), so every reply and pick is handled on this one object and
 * shares its fields.
 */
public class Renderer extends RajawaliVuforiaRenderer implements OnObjectPickedListener,RendererService.RendererServiceEvent,ContentService.ContentServiceEvent {


	/**
	 * Created in initScene and kept for the renderer's lifetime; it sends the GCM, token and
	 * target requests, and their replies arrive in onSuccess(int, JSONObject).
	 */
	private ContentService contentService;

	public static DirectionalLight mLight;

	/**
	 * Built in initScene; onRender only asks it to render when at least one pass has been added.
	 */
	private PostProcessingManager mEffects;

	/**
	 * Set up in initScene and reporting to onObjectPicked; it stays null until then, which is why
	 * getObjectAt checks it.
	 */
	private ObjectColorPicker mPicker;

	/**
	 * grid exists only when isDebug was true at initScene; error_metadata is never added to the
	 * scene itself and serves as the template that failed loads clone or return.
	 */
	private Plane grid,error_metadata;

	/**
	 * Last trackable name reported by Vuforia, used only as a log tag in addComponent.
	 */
	private String trackableName;
	/**
	 * Id of the target currently being tracked, taken from activity.getIdNative rather than from
	 * the trackable name; it is null whenever no target is visible and is the key renderScene and
	 * the *NotFound methods look up.
	 */
	private String id;

	/**
	 * Read in initScene and in the marker callbacks; turning it on after initScene leaves grid
	 * null.
	 */
	public static boolean isDebug = false;

	/**
	 * True from the first frame a target is handled until noFrameMarkersFound. It keeps
	 * foundImageMarker from re-sending the metadata request or re-resuming media on every frame
	 * the target stays visible.
	 */
	private boolean isCreate = false;

	/**
	 * Created in initScene; it receives the viewing time of each target from noFrameMarkersFound.
	 */
	private RendererService rendererService;

	public PostProcessingManager getEffects() {
		return this.mEffects;
	}

	private long startTime;

	private double duration;

	/**
	 * The constructor's Context cast to MainActivity; a Context of any other type makes the
	 * constructor throw ClassCastException.
	 */
	private MainActivity activity;

	/**
	 * Entity whose fullscreen activity intent() launched; onActivityResult seeks it and then sets
	 * it back to null, and clear() drops it too.
	 */
	private ObjectEntity<? extends Object3D > objectEntitySelect;

	// Intent
	public final static int INTENT_TYPE_VDOFULLSCREEN = 101;
	/**
	 * These values double as request codes for startActivityForResult and as the result codes
	 * onActivityResult switches on, so a fullscreen activity only triggers its follow-up if it
	 * returns the same value as its result code.
	 */
	public final static int INTENT_TYPE_IMAGEFULLSCREEN = 102;
	public final static int INTENT_TYPE_CALL = 103;
	public final static int INTENT_TYPE_WEB = 104;
	public final static int INTENT_TYPE_EMAIL = 105;

	/**
	 * Maps target id to its built scene; scenes stay cached after the target is lost so a second
	 * sighting reuses them without a new metadata request.
	 */
	private  HashMap<String,SceneHelper> hashMaScene;
	/**
	 * Insertion order of the ids added from good metadata, oldest first, used to pick the scene to
	 * evict; error fallback scenes are put in the map without an entry here.
	 */
	private ArrayList<String> SceneKey;

	/**
	 * Gesture kind for the next pick, set by getObjectAt: -1 tap, 1 press, 2 double tap.
	 * onObjectPicked sets it to 99 afterwards, so a pick without fresh input matches none of its
	 * branches.
	 */
	private int clickCount = 0;

	protected MediaPlayer mediaPlayer;

	private double MAX_DURATION = 1000;

	public boolean isCreate() {
		return isCreate;
	}

	public void setCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	/**
	 * Wall-clock milliseconds when the current target was first handled; noFrameMarkersFound
	 * reports the elapsed time since then.
	 */
	private long viewDuration = 0;

	/**
	 * Eviction runs only when the map already holds more than 50 scenes, and one scene is added
	 * after it, so the map settles at 51 entries: with 50 nothing is evicted and the put makes 51;
	 * with 51 one goes and the put restores 51.
	 */
	private int SCENE_LENGHT = 50;

	private FileCache fileCache;

	/**
	 * Touch event of the latest getObjectAt call; onObjectPicked reads its action to tell a press
	 * from other events.
	 */
	private MotionEvent clickEvent;

	/**
	 * Callback waiting for the next captured frame; onDrawFrame calls it once and sets it back to
	 * null.
	 */
	private Render.RenderEvent renderEvent;

	private boolean isRecord = false;

	/**
	 * Counter appended to most entity names; addComponent raises it after each call that returns
	 * normally, whatever the type, so those names stay distinct for the renderer's lifetime.
	 */
	private int texture_id = 0;

	/**
	 * Last grabbed frame and the request flag that makes onDrawFrame grab a new one.
	 */
	private Bitmap capture;
	private boolean isCapture = false;
	/**
	 * Surface size recorded in onSurfaceChanged and used as the capture rectangle.
	 */
	private int mViewHeight;
	private int mViewWidth;
	/**
	 * Drawing switch that resume, pause and destroy set; onDrawFrame skips all work while it is
	 * false.
	 */
	private boolean isRanderer;
	// Set on the drawing thread and read on the UI thread by JavascriptCall.url.
	private volatile boolean isRandererStop = false;

	/**
	 * Reuses the scene map held by ObjectList, so scenes built by an earlier renderer instance are
	 * found again instead of being refetched.
	 */
	public Renderer(Context context) {
		super(context);
		this.activity = (MainActivity) context;
		this.hashMaScene = ObjectList.getObjectList();
		this.SceneKey = new ArrayList<String>();
		getCurrentCamera().setFarPlane(100000);
		fileCache = new FileCache(getContext(),Config.folderCache);
	}

	/**
	 * Runs once the GL context exists, so every object that needs the renderer or textures is
	 * built here rather than in the constructor. The picker and renderer service are wired before
	 * the content service starts its GCM request, so any reply finds the listeners in place.
	 */
	@Override
	protected void initScene() {

		Log.v(getClass().getName(), "Render start initScene");

		mEffects = new PostProcessingManager(this);

		RajLog.systemInformation();

		rendererService = new RendererService(this);
		rendererService.setRendererServiceEvent(this);

		mPicker = new ObjectColorPicker(this);
		mPicker.setOnObjectPickedListener(this);


		contentService = new ContentService(activity);
		contentService.setContentServiceEvent(this);
		// Once a start: GCM registration, whose reply below asks for the device token.
		contentService.getGcmRegister();

		// Initialises the loadMaterial singleton; onDrawFrame calls its update() on every drawn
		// frame while a target id is set.
		loadMaterial.getInstance();

		Log.v(getClass().getName(), "Fov = " + getFOV());

		// Debug grid: a 5000 by 5000 plane in 50 by 50 cells drawn as grey unlit lines, hidden
		// until foundImageMarker shows it on the tracked target.
		if(isDebug) {

			grid = new Plane(5000, 5000, 50, 50);
			grid.setDrawingMode(GLES20.GL_LINES);
			Material material = new Material();
			material.setColor(Color.GRAY);
			material.enableLighting(false);
			material.setDiffuseMethod(new DiffuseMethod.Lambert());
			grid.setMaterial(material);
			grid.setTransparent(true);
			getCurrentScene().addChild(grid);
            grid.setVisible(false);
		}

		// Template error plane, 200 by 200 with a single segment; colour influence 0 leaves only
		// the texture visible, and a texture failure is only printed, leaving the plane
		// untextured.
		error_metadata = new Plane(200,200,1,1);
		error_metadata.setTransparent(true);
		Texture error_metadataTexture = new Texture("error_metadata", R.drawable.error_metadata);
		Material materialError = new Material();
		materialError.setColorInfluence(0f);
		try {
			materialError.addTexture(error_metadataTexture);
		} catch (ATexture.TextureException e) {
			e.printStackTrace();
		}
		error_metadata.setMaterial(materialError);

	}


	/**
	 * Frame markers are only logged; all content is driven by image targets.
	 */
	@Override
	protected void foundFrameMarker(int markerId, Vector3 position, Quaternion orientation) {
	Log.v("",""+" - "+markerId);
	}

	/**
	 * Called for each frame in which an image target is visible. It takes the id from the
	 * activity, then either starts the metadata request for an id with no scene, or resumes the
	 * cached scene's suspended media for a known id, each at most once per sighting. After that it
	 * poses the scene if one exists. The two first-time branches exclude each other because one
	 * needs the id absent from the map and the other needs it present.
	 */
	@Override
	public void foundImageMarker(String trackableName,float[] modelViewMatrix){

		this.trackableName = trackableName;

		String id = activity.getIdNative();

		if(!isCreate()&&!hashMaScene.containsKey(id)){

			Utils.Log("Target create Before = " + hashMaScene.get(id) +" isCreate = "+isCreate() + "  "+hashMaScene.size()+ " id "+id);

			// Activity views may only be changed on the UI thread, so the found-target UI is
			// posted there.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.foundtaget();
				}
			});

			this.id = id;
			viewDuration = System.currentTimeMillis();

			// Get Target
			contentService.getTarget(id);
			// The scene for this id is built later, in onSuccess for TARGET_INFO; until then the
			// map has no entry and nothing is drawn. Setting isCreate stops the request from being
			// re-sent on every following frame.
			isCreate = true;

		}

		if(!isCreate()&&hashMaScene.containsKey(id)){
            Log.v("pauseVdoNotFound", "Create");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.foundtaget();
				}
			});

			this.id = id;
			viewDuration = System.currentTimeMillis();
			// Resumes only media that pauseVdoNotFound marked suspended when this target was last
			// lost; media the user had paused stays paused.
			pauseVdoNotFound(false);
			isCreate = true;
		}

		// Skipped while the metadata reply is still pending, since renderScene needs a scene for
		// the id.
		if(hashMaScene.get(id)!=null) {
			renderScene(modelViewMatrix);
		}

		if(isDebug&&isCreate) {
			grid.setVisible(true);
			// Works on a copy so the matrix handed to the superclass below stays the raw marker
			// pose.
			float[] m = modelViewMatrix.clone();
			rotateToWorld(m);
			QuaternionAndPosition quaternionAndPosition = transformPositionAndOrientation(m);
			grid.setPosition(quaternionAndPosition.getmPosition());
			grid.setOrientation(quaternionAndPosition.getmOrientation());
		}

		// The superclass gets the untouched matrix after all scene work for this frame is done.
		super.foundImageMarker(trackableName,modelViewMatrix);
	}

	/**
	 * The position and quaternion variant is left empty; all placement goes through the matrix
	 * overload above.
	 */
	@Override
	protected void foundImageMarker(String trackableName, Vector3 position, Quaternion orientation) {
	}

	/**
	 * For each entity in the current target's scene, it starts from a fresh copy of the marker
	 * matrix and applies the entity's offset and rotations. It then runs any per-type helper
	 * update, splits the result into position and orientation, and sets them on the object. The
	 * caller must make sure a scene exists for id, because the lookup below is used without a null
	 * check.
	 */
	public void renderScene(float[] modelViewMatrix){

		SceneHelper sceneHelper = hashMaScene.get(id);

		if(!sceneHelper.isEmpty()) {

			for (int i = 0; i < sceneHelper.size(); i++) {

				ObjectEntity<? extends Object3D> objectEntity = sceneHelper.get(i);
				Object3D object3d = objectEntity.getObject3d();

				// A fresh copy per entity, so one entity's offset never carries over into the
				// next.
				float[] m = modelViewMatrix.clone();

				// Landscape maps offsets as (x, -z, -y) and applies no per-entity rotation;
				// portrait maps them as (-y, -x, -z), so an entity at (10, 20, 30) moves by (-20,
				// -10, -30) in marker space.
				if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					Matrix.translateM(m, 0, objectEntity.getPositionX(), -objectEntity.getPositionZ(), -objectEntity.getPositionY());
				} else {

					Matrix.translateM(m, 0, -objectEntity.getPositionY(), -objectEntity.getPositionX(), -objectEntity.getPositionZ());

					// In portrait every type except "obj" is turned 180 degrees about X before its
					// own rotations.
					if (!objectEntity.getType().equals("obj")) {
						Matrix.rotateM(m, 0, 180f, 1f, 0f, 0f);
					}

					// Order is rotationX about the Y axis, then negated rotationY about X, then
					// rotationZ about Z; changing the order changes the resulting pose.
					Matrix.rotateM(m, 0, objectEntity.getRotationX(), 0f, 1f, 0f);
					Matrix.rotateM(m, 0, -objectEntity.getRotationY(), 1f, 0f, 0f);
					Matrix.rotateM(m, 0, objectEntity.getRotationZ(), 0f, 0f, 1f);
				}

				if (objectEntity.getType().equals("obj")) {
				}

				// Extra correction for MD2 models; rotateFlipWorld only rotates in landscape.
				if (objectEntity.getType().equals("3d") || objectEntity.getType().equals("3d-animate")) {
					rotateFlipWorld(m);
				}

				// Media and effect helpers are refreshed every frame while the target is visible,
				// so video frames and sound distance only update while the scene is drawn.
				if (objectEntity.getType().equals("video")) {
					VdoHelper vdoHelper = objectEntity.getVdoHelper();
					if (vdoHelper != null) {
						vdoHelper.updateTexture();
						vdoHelper.updateDistance();
					}
				}

				if (objectEntity.getType().equals("audio")) {
					AudioHelper audioHelper = objectEntity.getAudioHelper();
					if (audioHelper != null) {
						audioHelper.updateDistance();
					}
				}

				if (objectEntity.getType().equals("effect")) {
					GlslHalper glslHalper = objectEntity.getGlslHelper();
					if (glslHalper != null) {
						glslHalper.updateMaterial();
					}
				}

				if (objectEntity.getType().equals("image-group")) {
					ImageSetHelper imageSetHelper = objectEntity.getImageSetHelper();
					if (imageSetHelper != null) {
						imageSetHelper.updateTexture();
					}
				}

				// The light below is given this same pose, so a light entity moves with its marker
				// sphere.
				QuaternionAndPosition quaternionAndPosition = transformPositionAndOrientation(m);

				object3d.setPosition(quaternionAndPosition.getmPosition());
				object3d.setOrientation(quaternionAndPosition.getmOrientation());

				if (objectEntity.getType().equals("light")) {
					LightHelper lightHelper = objectEntity.getLightHelper();
					if (lightHelper != null) {
						lightHelper.getLight().setPosition(quaternionAndPosition.getmPosition());
						lightHelper.getLight().setOrientation(quaternionAndPosition.getmOrientation());
					}
				}

			}
		// Called once all entities have their new pose for this frame, and only for a non-empty
		// scene.
		sceneHelper.Show();
		}
	}

	/**
	 * Builds one entity from a content entry holding "type" and "data" and adds it to sceneHelper.
	 * Each branch creates the entity, names it, starts the matching createX loader and stores the
	 * object that loader returns. A type that matches no branch adds nothing and returns null. A
	 * missing "data" or "type" throws JSONException before any entity is made.
	 */
	public ObjectEntity<? extends Object3D> addComponent(SceneHelper sceneHelper,JSONObject jsonObject ) throws JSONException{

		ObjectEntity<? extends Object3D> objectEntity = null;

		// One material per call, shared by this entity's loader; it starts with colour influence 0
		// and Lambert diffuse, and the branches only switch lighting.
		final Material material = new Material();
		material.setColorInfluence(0f);
		material.setDiffuseMethod(new DiffuseMethod.Lambert());

		final JSONObject DataObject = jsonObject.getJSONObject("data");
		final String TypeObject = jsonObject.getString("type");

		Log.v(trackableName, "DataObject " + DataObject);

		if(TypeObject.equals("image")){

			material.enableLighting(false);

			Log.v(getClass().getName(), "Create image");

			objectEntity = new ObjectEntity<Object3D>(activity,jsonObject,id);
			objectEntity.setName("Image_"+texture_id);

			Object3D objectModel = createImage(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("image-group")){

			material.enableLighting(false);

			Log.v(getClass().getName(), "Create image-group");

			objectEntity = new ObjectEntity<Object3D>(activity,jsonObject,id);
			objectEntity.setName("Imagegroup_"+texture_id);

			Object3D objectModel = createImageSet(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("image-gif")){

			material.enableLighting(false);

			Log.v(getClass().getName(), "Create image-gif");

			objectEntity = new ObjectEntity<Object3D>(activity,jsonObject,id);
			objectEntity.setName("imagegif_"+texture_id);

			Object3D objectModel = createImageGif(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("touch-point")){

			material.enableLighting(false);
			Log.v(getClass().getName(),"Create hiddent");

			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject,id);
			objectEntity.setName("touchpoint_"+texture_id);

			Object3D objectModel = createTouchPoint(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);
			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("button")){

			material.enableLighting(false);

			Log.v(getClass().getName(),"Create button");

			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject,id);
			objectEntity.setName("button_"+texture_id);

			Object3D objectModel = createButton(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);
			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("video")) {

			material.enableLighting(false);

			Log.v(getClass().getName(),"Create video");
			// Only this branch catches JSONException itself, so a failing video entry returns
			// whatever entity was built before the failure, possibly null, instead of aborting the
			// caller's content loop.
			try {
				objectEntity = new ObjectEntity<Object3D>(activity, jsonObject,id);
				objectEntity.setName("video_"+texture_id);

				Object3D objectModel = createVdo(DataObject, material, objectEntity);
				objectEntity.setObject3d(objectModel);

				sceneHelper.add(objectEntity);

			} catch (JSONException e) {
				Log.e(getClass().getName(), "TypeObject " + TypeObject + " massage " + e.getMessage());
				e.printStackTrace();
			}
		}else if(TypeObject.equals("audio")){

			material.enableLighting(false);
			Log.v(getClass().getName(), "Create audio");
			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject, id);
			objectEntity.setName("audio_"+texture_id);

			Object3D objectModel = createAudio(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);
			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("3d")){

			Log.v(getClass().getName(), "Create 3d");
			// "3d" and "obj" names use the scene's current size rather than the counter, so the
			// same name can appear in two scenes.
			objectEntity = new ObjectEntity<VertexAnimationObject3D>(activity, jsonObject, id);
			objectEntity.setName("object3d"+ sceneHelper.size());

			Object3D objectModel = create3d(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);
			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("3d-animate")){

			// Lit material for animated MD2 models; "3d" leaves lighting as it was set at
			// creation.
			material.enableLighting(true);
			Log.v(getClass().getName(), "Create 3d");
			objectEntity = new ObjectEntity<SkeletalAnimationObject3D>(activity, jsonObject, id);
			objectEntity.setName("object3danimate_"+texture_id);

			Object3D objectModel = create3dAnimate(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);
			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("obj")){

			material.enableLighting(true);

			Log.v(getClass().getName(), "Create obj");

			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject, id);
			objectEntity.setName("obj"+ sceneHelper.size());

			Object3D objectModel = create3dobj(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("awd")){

			material.enableLighting(true);

			Log.v(getClass().getName(), "Create awd");

			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject, id);
			objectEntity.setName("awd"+ sceneHelper.size());

			Object3D objectModel = create3dawd(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("effect")) {

			material.enableLighting(true);
			Log.v(getClass().getName(), "Create Water");

			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject, id);
			objectEntity.setName("water_"+texture_id);

			Object3D objectModel = createWater(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);
		}else if(TypeObject.equals("light")) {

			Log.v(getClass().getName(), "Create light");

			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject, id);
			objectEntity.setName("Light_"+texture_id);

			Object3D objectModel = createLight(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);

		}else if(TypeObject.equals("error")){

			material.enableLighting(false);

			Log.v(getClass().getName(),"metadata error");

			objectEntity = new ObjectEntity<Object3D>(activity, jsonObject,id);
			objectEntity.setName("error_"+texture_id);

			Object3D objectModel = createError(DataObject, material, objectEntity);
			objectEntity.setObject3d(objectModel);

			sceneHelper.add(objectEntity);
			// onError is sent only after the entity is in the scene, so script handlers see a
			// complete entity.
			objectEntity.getObjectJavaScript().onError();
		}

		// Runs for every type, including unknown ones, so the counter can skip values.
		texture_id++;
		return objectEntity;
	}

	/**
	 * Called while no target is visible. For a target that has a scene, it reports the viewing
	 * time once, hides the scene and suspends its media. It restarts the scan animation only if a
	 * target had been handled. Clearing id makes later calls skip the scene work until
	 * foundImageMarker sets a new id.
	 */
	@Override
	public void noFrameMarkersFound() {

		if(hashMaScene.get(id)!=null) {

			// Viewing time in milliseconds: a target first handled at 1000 and lost at 4500
			// reports 3500.
			rendererService.scan(id, System.currentTimeMillis() - viewDuration);

			final SceneHelper sceneHelper = hashMaScene.get(id);

			if (!sceneHelper.isEmpty()) {
				sceneHelper.Hide();
			}

			pauseVdoNotFound(true);

		}

		if(isCreate) {

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.startCirclrScan(activity.view,0);
				}
			});

			if(isDebug) {
				grid.setVisible(false);
			}
		}

		// Resetting both lets the next sighting run the first-time branches of foundImageMarker
		// again, whether for the same target or a new one.
		isCreate = false;
		id = null;

	}

	/**
	 * True once onDrawFrame has skipped a frame because drawing was switched off, and false again
	 * after the next drawn frame.
	 */
	public boolean isRandererStop() {
		return isRandererStop;
	}

	public void setRandererStop(boolean isRandererStop) {
		this.isRandererStop = isRandererStop;
	}

	/**
	 * Runs the per-frame query builder first, even when drawing is off. With drawing off it only
	 * marks the stop, logging once at the transition. Otherwise it draws the scene and runs the
	 * material update while a target is tracked. It then waits for GL to finish, builds and
	 * attaches pending objects, and answers any capture request.
	 */
	@Override
	public void onDrawFrame(GL10 glUnused) {

		JavascriptQuery.build();

		// The log fires only on the first skipped frame, because the flag is already true on later
		// ones.
		if(!isRanderer){
			if(!isRandererStop){
				Log.e(getClass().getName(), "Rander Stop ");
			}
			isRandererStop = true;
		}else {

			isRandererStop = false;

			super.onDrawFrame(glUnused);

			if (id != null) {
				loadMaterial.update();
			}

			// Blocks until every issued GL command has finished, so the pixels read for a capture
			// below hold the complete frame.
			GLES20.glFinish();

			// Checked every drawn frame, so the start button reappears whenever the activity
			// leaves scanning mode.
			if (!activity.getScanningModeNative()) {
				activity.showStartScanButton();
			}

			// Loaders registered with ObjectBuild (the MD2 loaders in create3d and
			// create3dAnimate) and queued additions are finished here on the GL thread, after the
			// frame is drawn.
			ObjectBuild.build();
			ObjectAdd.Add(getCurrentScene(), getCurrentCamera(), mPicker, mEffects);

			// A capture asked for through getCapture is taken once, after the frame, at the size
			// from onSurfaceChanged; the callback runs on this thread and is then dropped.
			if (isCapture) {
				capture = Utils.grabPixels(0, 0, mViewWidth, mViewHeight);
				renderEvent.onCapture(capture);
				renderEvent = null;
				isCapture = false;
			}
		}
	}

	/**
	 * Post-processing runs only when some pass exists, so an empty manager costs nothing per
	 * frame.
	 */
	@Override
	protected void onRender(double deltaTime) {
		super.onRender(deltaTime);
		if(!mEffects.isEmpty())
			mEffects.render(deltaTime);
	}

	public void setRanderer(boolean isRanderer){
		this.isRanderer = isRanderer;
	}

	/**
	 * The new size is kept for frame captures.
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		super.onSurfaceChanged(gl, width, height);
		mViewWidth = width;
		mViewHeight = height;
	}

	/**
	 * Only requests a capture. It returns the previous one, or null before any capture was taken,
	 * and the new bitmap arrives through renderEvent on the next drawn frame. No capture happens
	 * while drawing is off.
	 */
	public Bitmap getCapture(Render.RenderEvent renderEvent){
		isCapture = true;
		this.renderEvent = renderEvent;
		Log.v(getClass().getName(), "getCapture");
		return capture;
	}

	public void getObjectType(){
	}

	/**
	 * Finds the entity whose object equals the picked one by scanning every cached scene, then
	 * acts on it according to the gesture stored by getObjectAt. Only -1 (tap), 1 (with a press
	 * event) and 2 (double tap) do anything. Every pick ends by setting clickCount to 99.
	 */
	@Override
	public void onObjectPicked(Object3D object) {

		Log.v("Click","clickCount "+clickCount+" object = "+object.getName());
		ObjectEntity<? extends Object3D> objectEntity = null;

		if(clickCount==-1){
			for (String key : hashMaScene.keySet()) {
				final SceneHelper objectEntitys = hashMaScene.get(key);

				for(int i = 0 ; i < objectEntitys.size() ; i++) {
					// Objects are matched with equals, so the picked object must be the same
					// instance the entity holds.
					if (objectEntitys.get(i).getObject().equals(object)) {
						objectEntity = objectEntitys.get(i);
						if (objectEntity.getType().equals("video")) {
							// All video and audio in every cached scene is paused before this
							// video is toggled, so whether it was playing is read first.
							boolean play = objectEntity.getVdoHelper().isPlay();
							pauseVdoAll(true);
							if (play) {
								objectEntity.getVdoHelper().pause();
							} else {
								objectEntity.getVdoHelper().resume();
							}
							break;
						} else if (objectEntity.getType().equals("audio")) {
							if (objectEntity.getAudioHelper().isPlay()) {
								objectEntity.getAudioHelper().pause();
								Log.e(getClass().getName(), "Stop");
							}else{
								objectEntity.getAudioHelper().resume();
								Log.e(getClass().getName(), "Start");
							}
							break;
						}else if (objectEntity.getType().equals("button")) {
							objectEntity.onClick();
							break;
						} else{

							objectEntity.onClick();
							break;
						}
					}
				}
			}
		}else if(clickCount==1&&clickEvent.getAction()==MotionEvent.ACTION_DOWN){
			// Press: a button shows its click material until getObjectAt restores the default one
			// on the matching release; other types are found but left unchanged.
			for (String key : hashMaScene.keySet()) {
				final SceneHelper objectEntitys = hashMaScene.get(key);
				for(int i = 0 ; i < objectEntitys.size() ; i++) {
					if (objectEntitys.get(i).getObject().equals(object)) {
						objectEntity = objectEntitys.get(i);
						if (objectEntity.getType().equals("button")) {
							objectEntity.getObject().setMaterial(objectEntity.getMaterialClick());
						}
						break;
					}
					if(objectEntity != null) break;
				}
			}
		}else if (clickCount==2){
			// Double tap opens video, "image" or "image-group" content fullscreen; any other type
			// is found but ignored.
			for (String key : hashMaScene.keySet()) {

				final SceneHelper objectEntitys = hashMaScene.get(key);

				for(int i = 0 ; i < objectEntitys.size() ; i++) {
					if (objectEntitys.get(i).getObject().equals(object)) {
						objectEntity = objectEntitys.get(i);
						Log.v(getClass().getName(), "type = " + objectEntity.getType());
						if (objectEntity.getType().equals("video")) {
							intent(objectEntity, INTENT_TYPE_VDOFULLSCREEN);
						} else if (objectEntity.getType().equals("image") || objectEntity.getType().equals("image-group")) {
							intent(objectEntity, INTENT_TYPE_IMAGEFULLSCREEN);
						}
						break;
					}
				}

				if(objectEntity != null) break;
			}
		}

		// Consumes the gesture so a pick reported without new input does nothing.
		clickCount = 99;
	}

	/**
	 * Stores the event and gesture kind before asking the picker, because onObjectPicked reads
	 * both. On a release it puts the default material back on every button in every cached scene,
	 * whatever was picked.
	 */
	public void getObjectAt(float x,float y,MotionEvent event,int clickCount) {

		Log.v(getClass().getName(), "Click x = " + x + " y = " + y);

		clickEvent = event;
		this.clickCount = clickCount;

		if(mPicker!=null){

			mPicker.getObjectAt(x, y);

			if(event.getAction()==MotionEvent.ACTION_UP) {
				for (String key : hashMaScene.keySet()) {
					final SceneHelper objectEntitys = hashMaScene.get(key);
					for (int i = 0; i < objectEntitys.size(); i++) {
						if (objectEntitys.get(i).getType().equals("button")) {
							ObjectEntity<? extends Object3D> objectEntity = objectEntitys.get(i);
							objectEntity.getObject().setMaterial(objectEntity.getMaterialDefult());
						}
					}
				}
			}
		}
	}

	/**
	 * Calls start(play) on each video and audio helper in every cached scene, not just the current
	 * target.
	 */
	public void startVdoAll(boolean play){

		for (String key : hashMaScene.keySet()) {

			for(int j = 0 ; j < hashMaScene.get(key).size() ; j++) {

				SceneHelper sceneHelper = hashMaScene.get(key);

				if (sceneHelper.get(j).getType().equals("video")) {

					if (sceneHelper.get(j).getVdoHelper() != null) {
						sceneHelper.get(j).getVdoHelper().start(play);
					}
				} else if (sceneHelper.get(j).getType().equals("audio")) {
					if (sceneHelper.get(j).getAudioHelper() != null) {
						sceneHelper.get(j).getAudioHelper().start(play);
					}
				}
			}
		}
	}

	/**
	 * Stops and releases the media player of each video and audio helper in every cached scene;
	 * after a release the player cannot be started again.
	 */
	public void destroyVdoAll(){

		for (String key : hashMaScene.keySet()) {

			for(int j = 0 ; j < hashMaScene.get(key).size() ; j++) {

				SceneHelper sceneHelper = hashMaScene.get(key);

				if (sceneHelper.get(j).getType().equals("video")) {
					if (sceneHelper.get(j).getVdoHelper() != null) {
						sceneHelper.get(j).getVdoHelper().getMediaplayer().stop();
						sceneHelper.get(j).getVdoHelper().getMediaplayer().release();
					}
				} else if (sceneHelper.get(j).getType().equals("audio")) {
					if (sceneHelper.get(j).getAudioHelper() != null) {
						sceneHelper.get(j).getAudioHelper().getMediaplayer().stop();
						sceneHelper.get(j).getAudioHelper().getMediaplayer().release();
					}
				}
			}
		}
	}

	/**
	 * Pauses or resumes all video and audio in every cached scene. Unlike pauseVdoNotFound, it
	 * does not touch their states, so it does not mark them for later resumption.
	 */
	public void pauseVdoAll(boolean pause){

		Log.v(getClass().getName(), "pauseVdoAll = " + pause);

		for (String key : hashMaScene.keySet()) {

			for(int j = 0 ; j < hashMaScene.get(key).size() ; j++) {

				SceneHelper sceneHelper = hashMaScene.get(key);

				if (sceneHelper.get(j).getType().equals("video")) {
					if (sceneHelper.get(j).getVdoHelper() != null) {
						if (pause) {
							sceneHelper.get(j).getVdoHelper().pause();
						} else {
							sceneHelper.get(j).getVdoHelper().resume();
						}
					}
				} else if (sceneHelper.get(j).getType().equals("audio")) {
					if (sceneHelper.get(j).getAudioHelper() != null) {
						if (pause) {
							sceneHelper.get(j).getAudioHelper().pause();
						} else {
							sceneHelper.get(j).getAudioHelper().resume();
						}
					}
				}
			}
		}
	}

	/**
	 * Acts only on the current target's scene. Video and audio pause or resume through the
	 * suspend-state rule, image groups pause or resume, and animated models stop or play.
	 */
	public void pauseVdoNotFound(boolean pause){

		Log.v("pauseVdoNotFound ", "pauseVdoNotFound = " + pause);

		// A target whose metadata is still in flight has no scene yet, so there is nothing to pause.
		if(id!=null&&hashMaScene.get(id)!=null){
			for(int j = 0 ; j < hashMaScene.get(id).size() ; j++) {

				SceneHelper sceneHelper = hashMaScene.get(id);

				if (sceneHelper.get(j).getType().equals("video")) {
					if (sceneHelper.get(j).getVdoHelper() != null) {
						VdoHelper vdoHelper = sceneHelper.get(j).getVdoHelper();
						// The state is read before pause, which may change it; that earlier state
						// decides whether the media was playing when tracking was lost.
						int state = vdoHelper.getState();

						if (pause) {
							vdoHelper.pause();
							// Media that was playing (STATE_PLAY) when tracking was lost is moved to
							// STATE_SUSSPEND. Only that state is resumed when the target is found again, so media
							// that was in any other state stays paused.
							if(state == VdoHelper.STATE_PLAY){
								vdoHelper.setState(VdoHelper.STATE_SUSSPEND);
							}
						} else {

							// Only media marked STATE_SUSSPEND by the branch above is resumed. Anything the
							// user paused keeps its own state.
							if(state == VdoHelper.STATE_SUSSPEND) {
								vdoHelper.resume();
							}
						}
					}
				} else if (sceneHelper.get(j).getType().equals("audio")) {
					if (sceneHelper.get(j).getAudioHelper() != null) {
						AudioHelper audioHelper = sceneHelper.get(j).getAudioHelper();
						int state = audioHelper.getState();

						if (pause) {
							audioHelper.pause();
							if(state == AudioHelper.STATE_PLAY){
								audioHelper.setState(AudioHelper.STATE_SUSSPEND);
							}
						} else {

							if(state == AudioHelper.STATE_SUSSPEND) {
								audioHelper.resume();
							}
						}
					}
				} else if (sceneHelper.get(j).getType().equals("image-group")) {
					if (sceneHelper.get(j).getImageSetHelper() != null) {
						if (pause) {
							sceneHelper.get(j).getImageSetHelper().pause();
						} else {
							sceneHelper.get(j).getImageSetHelper().resume();
						}
					}
				} else if(sceneHelper.get(j).getType().equals("3d-animate")) {
                    // Animated models are stopped on loss and played again on return, with no
                    // state check.
                    if (sceneHelper.get(j).getAnimateHalper() != null) {
                        if (pause) {
							sceneHelper.get(j).getAnimateHalper().Stop();
                        } else {
							sceneHelper.get(j).getAnimateHalper().Play();
                        }
                    }
                }
			}
		}
	}

	/**
	 * Same suspend-state rule as pauseVdoNotFound, but it calls start(false) and start(true)
	 * instead of pause and resume, and covers only video and audio. intent() calls it when a
	 * fullscreen activity opens, and initVdo later restarts what it marked.
	 */
	public void stopVdoNotFound(boolean stop){
		Log.v(getClass().getName(), "stopVdoNotFound = " + stop);

		// With no tracked target there is nothing to stop.
		if(id!=null){
			for(int j = 0 ; j < hashMaScene.get(id).size() ; j++) {

				SceneHelper sceneHelper = hashMaScene.get(id);

				if (sceneHelper.get(j).getType().equals("video")) {
					if (sceneHelper.get(j).getVdoHelper() != null) {
						VdoHelper vdoHelper = sceneHelper.get(j).getVdoHelper();
						int state = vdoHelper.getState();

						if (stop) {
							vdoHelper.start(false);
							if(state == VdoHelper.STATE_PLAY){
								vdoHelper.setState(VdoHelper.STATE_SUSSPEND);
							}
						} else {
							if(state == VdoHelper.STATE_SUSSPEND) {
								vdoHelper.start(true);
							}
						}
					}
				} else if (sceneHelper.get(j).getType().equals("audio")) {

					AudioHelper audioHelper = sceneHelper.get(j).getAudioHelper();
					int state = audioHelper.getState();

					if (stop) {
						audioHelper.start(false);
						if(state == AudioHelper.STATE_PLAY){
							audioHelper.setState(AudioHelper.STATE_SUSSPEND);
						}
					} else {
						if(state == AudioHelper.STATE_SUSSPEND) {
							audioHelper.start(true);
						}
					}

				}
			}
		}
	}

	/**
	 * Run after a fullscreen activity returns. Every video or audio helper in every cached scene
	 * is either restarted or initialised again, and every image group is resumed.
	 */
	public void initVdo(){

		for (String key : hashMaScene.keySet()) {

			for (int j = 0; j < hashMaScene.get(key).size(); j++) {

				SceneHelper sceneHelper = hashMaScene.get(key);

				if (sceneHelper.get(j).getType().equals("video")) {
					if (sceneHelper.get(j).getVdoHelper() != null) {

						VdoHelper vdoHelper = sceneHelper.get(j).getVdoHelper();
						int state = vdoHelper.getState();

						// Media marked STATE_SUSSPEND by pauseVdoNotFound or stopVdoNotFound is restarted; all
						// other media is initialised again. This walks every cached scene, not
						// only the current target.
						if(state == VdoHelper.STATE_SUSSPEND) {
							vdoHelper.start(true);
						}else{
							vdoHelper.init();
						}
					}
				} else if (sceneHelper.get(j).getType().equals("audio")) {
					if (sceneHelper.get(j).getAudioHelper() != null) {

						AudioHelper audioHelper = sceneHelper.get(j).getAudioHelper();
						int state = audioHelper.getState();

						if(state == AudioHelper.STATE_SUSSPEND) {
							audioHelper.start(true);
						}else{
							audioHelper.init();
						}
					}
				} else if (sceneHelper.get(j).getType().equals("image-group")) {
					if (sceneHelper.get(j).getImageSetHelper() != null) {
						sceneHelper.get(j).getImageSetHelper().resume();
					}
				}
			}
		}
	}

	/**
	 * Turns the marker pose into the debug grid's world orientation: landscape uses 90 degrees
	 * about X and then 180 about Z; portrait uses -90 about Y and then 180 about Z.
	 */
	public void rotateToWorld(float[] m){

		if (activity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			Matrix.rotateM(m, 0, 90.0f, 1.0f, 0, 0);
			Matrix.rotateM(m, 0, 180f, 0f, 0, 1f);
		} else {
			Matrix.rotateM(m, 0, -90, 0, 1f, 0f);
			Matrix.rotateM(m, 0, 180f, 0f, 0, 1f);
		}
	}

	/**
	 * Extra landscape turn for MD2 models (90 about X, then 180 about Z); portrait matrices pass
	 * through unchanged.
	 */
	public void rotateFlipWorld(float[] m){
		if (activity.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			Matrix.rotateM(m, 0, 90, 1f, 0f, 0f);
			Matrix.rotateM(m, 0, 180, 0f, 0f, 1f);
		}
	}

	/**
	 * Loader for a single picture. onLoad fetches the bitmap named by data.url, and onComplated
	 * builds a textured plane of the entity's size with an optional caption. Start then returns
	 * the object that addComponent stores. An image is also wrapped in a one-element
	 * ImageSetHelper, so fullscreen and pause/resume treat it like a set of one.
	 */
	public Object3D createImage(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity) {

		return new LoadObject(this,getCurrentScene()) {

			private String url;
			private Bitmap image;

			@Override
			public void onLoad() {

				objectEntity.getObjectJavaScript().onLoad();

				try {
					url = DataObject.getString("url");

					if (!url.equals("") && url != null) {

						BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
						bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader() {

							@Override
							public void imageLoadComplate(Bitmap bitmap,File f) {
								// Records the bitmap and its cache file on the entity; if the
								// callback never runs, image stays null for onComplated.
								image = bitmap;
								objectEntity.addFile(f);
							}
						});

						bitmapLoader.getBitmap(url);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public Object3D onComplated() {

				material.enableLighting(false);
				Object3D object3d;
				try {
					final Texture texture = new Texture(objectEntity.getName(), image);

					material.addTexture(texture);

					final Plane plane = new Plane(objectEntity.getWidth(), objectEntity.getHeight(), 1, 1);
					object3d = plane;

					material.setColorInfluence(0f);
					plane.setMaterial(material);
					plane.setTransparent(true);
					plane.setPosition(0, 0, -500);

					// The single picture and its url fill the set; intent() reads the path and
					// position from this helper for the fullscreen view.
					ImageSetHelper imageSetHelper = new ImageSetHelper(objectEntity, new Bitmap[]{image}, object3d);
					imageSetHelper.setImagePath(new String[]{url});

					final String caption = DataObject.getString("caption");

					// The caption sits just outside the plane: for a plane 200 high and a caption
					// bitmap 30 high, "bottom" gives Y = -(100 + 15) = -115 and any other value
					// gives +115.
					if(!caption.equals("")){
						Bitmap textBitmap = Utils.createText(caption, 20, Color.WHITE);
						Plane captionObject = new Plane(textBitmap.getWidth(), textBitmap.getHeight(), 1, 1);
						Texture textureText = new Texture( objectEntity.getName() + "_text", textBitmap);
						Material materialText = new Material();
						materialText.setColorInfluence(0f);
						materialText.addTexture(textureText);
						captionObject.setMaterial(materialText);
						captionObject.setTransparent(true);

						if (DataObject.getString("captionPosition").equals("bottom")) {
							captionObject.setY(-(objectEntity.getHeight() / 2 + textBitmap.getHeight() / 2));
						} else {
							captionObject.setY(objectEntity.getHeight() / 2 + textBitmap.getHeight() / 2);
						}
						plane.addChild(captionObject);
					}

					plane.setName("image_" + objectEntity.getName());
					objectEntity.setImageSetHelper(imageSetHelper);
					objectEntity.setObject3d(object3d);
					objectEntity.getObjectJavaScript().onStart();
					ObjectDebug.debug(objectEntity);

				} catch (Exception e) {
					// Any failure while building, including a missing "caption" or
					// "captionPosition", reports onError and returns an empty Object3D in place of
					// the plane.
					e.printStackTrace();
					objectEntity.getObjectJavaScript().onError();
					object3d = new Object3D();
				}
				return object3d;
			}

			@Override
			public void onCreate(RajawaliScene currentScene) {
			}
		}.Start("circle",objectEntity);
	}

	/**
	 * Loader for an animated GIF. onLoad downloads the file named by data.url into the cache
	 * folder, and onComplated wraps it in an AnimatedGIFTexture on a plane of the entity's size.
	 */
	public Object3D createImageGif(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity) {

		return new LoadObject(this,getCurrentScene()) {

			private File gif;

			@Override
			public void onLoad() {

				objectEntity.getObjectJavaScript().onLoad();

				try {
					// A failed download is only printed, leaving gif null.
					FileLoader fileLoader = new FileLoader(activity, Config.folderCache);
					gif = fileLoader.getFile(DataObject.getString("url"));
					objectEntity.addFile(gif);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public Object3D onComplated() {

				Object3D object3d;
				try {
					// A gif that did not load throws here, like an image that did not load.
					AnimatedGIFTexture texture = new AnimatedGIFTexture(objectEntity.getName(), gif);
					material.addTexture(texture);
					// Starts the animation from its first frame.
					texture.rewind();

					final Plane plane = new Plane(objectEntity.getWidth(), objectEntity.getHeight(), 1, 1);
					object3d = plane;
					plane.setMaterial(material);
					plane.setTransparent(true);
					plane.setName("imagegif_" + objectEntity.getName());

					objectEntity.setObject3d(object3d);
					objectEntity.getObjectJavaScript().onStart();
					ObjectDebug.debug(objectEntity);

				} catch (Exception e) {
					e.printStackTrace();
					objectEntity.getObjectJavaScript().onError();
					object3d = new Object3D();
				}
				return object3d;
			}

			@Override
			public void onCreate(RajawaliScene currentScene) {
			}
		}.Start("circle",objectEntity);
	}

	/**
	 * Loader for an image sequence. data.images is an array whose entries hold data.url. onLoad
	 * fetches every bitmap into its own slot, and onComplated hands the bitmaps, urls and raw
	 * entries to an ImageSetHelper, which drives the plane's texture.
	 */
	public Object3D createImageSet(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity) {

		return new LoadObject(this,getCurrentScene()) {

			private JSONArray images;
			private String[] imageArray;
			private Bitmap[] imageSet;

			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad() {

				objectEntity.getObjectJavaScript().onLoad();

				try {
					// If "images" is missing, the arrays stay null and only the exception is
					// printed.
					images = DataObject.getJSONArray("images");

					imageArray = new String[images.length()];

					for(int i = 0 ; i < images.length() ; i++) {
						imageArray[i] = images.getJSONObject(i).getJSONObject("data").getString("url");
					}

					imageSet = new Bitmap[images.length()];

					for(int i = 0 ; i < imageSet.length ; i++){

						BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
						// Each callback captures its own index, so the bitmap for images[2] always
						// lands in imageSet[2], whatever order the loads finish in.
						final int ii = i;

						bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader() {

							@Override
							public void imageLoadComplate(Bitmap bitmap,File f) {
								imageSet[ii] = bitmap;
								objectEntity.addFile(f);
							}
						});

						bitmapLoader.getBitmap(imageArray[i]);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public Object3D onComplated() {

				Object3D object3d;

				try {

					Plane plane = new Plane(objectEntity.getWidth(), objectEntity.getHeight(), 1, 1);
					object3d = plane;

					// The plane gets a new Material built here rather than the material argument.
					ImageSetHelper imageSetHelper = new ImageSetHelper(objectEntity, imageSet, object3d, images);
					imageSetHelper.setImagePath(imageArray);

					Texture texture = new Texture("ttuy", imageSetHelper.getBitmap());
					Material material = new Material();

					material.addTexture(texture);
					material.setColorInfluence(0f);
					plane.setMaterial(material);
					plane.setName("imageset_" + objectEntity.getName());

					objectEntity.setObject3d(object3d);

					objectEntity.setImageSetHelper(imageSetHelper);

					// The helper keeps the texture so it can swap bitmaps; renderScene then calls
					// updateTexture each frame.
					imageSetHelper.init(texture);
					imageSetHelper.start(true);

					objectEntity.getObjectJavaScript().onStart();

					ObjectDebug.debug(objectEntity);

				} catch (ATexture.TextureException e) {
					e.printStackTrace();
					objectEntity.getObjectJavaScript().onError();
					object3d = new Object3D();
				}
				return object3d;
			}

		}.Start("circle", objectEntity);

	}

	/**
	 * Loader for a button. onLoad fetches the normal and the pressed image, and onComplated draws
	 * data.text over each into a texture: the normal one on the plane and the pressed one stored
	 * on the entity for clicks.
	 */
	public Object3D createButton(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){

		return new LoadObject(this,getCurrentScene()) {

			private Bitmap imageBitmap,onClickImageBitmap;

			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad() {

				try {
					final String image = DataObject.getString("image");
					final String onClickImage = DataObject.getString("onClickImage");

					Log.v(getClass().getName(), "load image "+onClickImage);

					if (!image.equals("") && image != null) {

						BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
						bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader() {

							@Override
							public void imageLoadComplate(Bitmap bitmap,File f) {
								imageBitmap = bitmap;
								objectEntity.addFile(f);
							}
						});

						bitmapLoader.getBitmap(image);
					}

					if (!onClickImage.equals("") && onClickImage != null) {

						BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
						bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader(){

							@Override
							public void imageLoadComplate(Bitmap bitmap,File f) {
								onClickImageBitmap = bitmap;
								objectEntity.addFile(f);
							}
						});

						bitmapLoader.getBitmap(onClickImage);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public Object3D onComplated() {

				Object3D object3d;

				try {

					// Without a normal image the text is drawn on a blank ARGB_8888 bitmap of the
					// entity's size, cast to int: an entity 256.7 by 64 gives a 256 by 64 bitmap.
					if(imageBitmap == null){
						imageBitmap = Bitmap.createBitmap((int)objectEntity.getWidth(), (int)objectEntity.getHeight(), Bitmap.Config.ARGB_8888);
					}

					if(onClickImageBitmap != null) {
						Bitmap text = Utils.textAsBitmap(onClickImageBitmap, DataObject.getString("text"), 20, onClickImageBitmap.getWidth(), onClickImageBitmap.getHeight(), Color.WHITE);
						Texture textureonClickImage = new Texture("_l2", text);
						objectEntity.setTextureClick(textureonClickImage);
					}

					// With empty text no texture is added, so the plane is left with the plain
					// material.
					if((!DataObject.getString("text").equals(""))&&(DataObject.getString("text")!=null)) {

						final Bitmap text = Utils.textAsBitmap(imageBitmap, DataObject.getString("text"), 20, imageBitmap.getWidth(), imageBitmap.getHeight(), Color.WHITE);
						Texture texture  = new Texture(objectEntity.getName() + "_text", text);
						material.addTexture(texture);
						objectEntity.setTextureDefult(texture);
					}

					final Plane plane;
					plane = new Plane(objectEntity.getWidth(), objectEntity.getHeight(), 1, 1);
					object3d = plane;
					plane.setMaterial(material);
					plane.setTransparent(true);
					plane.setName("bt_" + objectEntity.getName());

					objectEntity.setObject3d(object3d);
					objectEntity.getObjectJavaScript().onStart();
					ObjectDebug.debug(objectEntity);
				} catch (Exception e) {
					e.printStackTrace();
					objectEntity.getObjectJavaScript().onError();
					object3d = new Object3D();
				}

				return object3d;
			}
		}.Start("circle",objectEntity);
	}

	/**
	 * Loader for an MD2 model. onLoad downloads the model, fetches its texture (whose callback
	 * adds it to the material), parses the model with progress reported through setProcess, and
	 * registers the loader with ObjectBuild. onComplated scales, names and stores the parsed
	 * object.
	 */
	public Object3D create3d(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){

			return new LoadObject(this,getCurrentScene()) {

				private LoaderMD2 loaderMD2;
				private Object3D modelObject3D;
				private Bitmap textureBitmap;
				private double scale;

				@Override
				public void onCreate(RajawaliScene currentScene) {

				}

				@Override
				public void onLoad() {

					objectEntity.getObjectJavaScript().onLoad();

					try {

						FileLoader fileLoader = new FileLoader(activity, Config.folderCache);
						File f = fileLoader.getFile(DataObject.getString("url"));

						BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
						bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader() {

							@Override
							public void imageLoadComplate(Bitmap bitmap,File f) {
								textureBitmap = bitmap;
								try {
									material.addTexture(new Texture(objectEntity.getName(), textureBitmap));
									material.setColorInfluence(0f);
								} catch (ATexture.TextureException e) {
									e.printStackTrace();
								}
								objectEntity.addFile(f);
							}
						});

						bitmapLoader.getBitmap(DataObject.getString("texture"));

						// The downloaded model file is recorded on the entity, after the texture
						// file recorded by the bitmap callback.
						loaderMD2 = new LoaderMD2(Renderer.this, f);
						objectEntity.addFile(f);

						loaderMD2.setProcess(new LoaderMD2.onLoaderEvent() {
							@Override
							public void Process(long percent,int size) {
								Log.v("Parse",""+percent);
								setProcess(percent);
							}
						});

						loaderMD2.parse();
						// Registered so onDrawFrame's ObjectBuild.build step can finish the parsed
						// model on the GL thread.
						ObjectBuild.add(loaderMD2);

						scale = objectEntity.getScale();

					} catch (Resources.NotFoundException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParsingException e) {
						e.printStackTrace();
						// Clearing the loader on a parse failure makes onComplated fall back to
						// the error plane; an exception thrown before the loader is created leaves
						// it null as well.
						loaderMD2 = null;
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onScene(Object3D object3d) {
					super.onScene(object3d);
				}

				@Override
				public Object3D onComplated() {

					// A model that did not download or parse shows a clone of the error plane.
					if (loaderMD2 == null) {
						Object3D object3d = error_metadata.clone();
						object3d.setName("error_" + objectEntity.getName());
						objectEntity.setObject3d(object3d);
						return object3d;
					}

					modelObject3D = loaderMD2.getParsedObject();

					material.setColorInfluence(1f);

					Log.i(getClass().getName(), "Model Crated");
					material.setColor(Color.WHITE);
					modelObject3D.setScale(scale);
					modelObject3D.setMaterial(material);
					modelObject3D.setName("3d_"+objectEntity.getName());
					objectEntity.setObject3d(modelObject3D);

					objectEntity.getObjectJavaScript().onStart();

					ObjectDebug.debug(objectEntity);

					return modelObject3D;
				}
			}.Start("circle",objectEntity);
	}

	/**
	 * Loader for an animated MD2 model. It follows create3d's download and parse path, but keeps
	 * the animation object and reads data.frame, a list of clips with "frame" and "loop".
	 * onComplated plays the first clip, or loops everything when the list is empty. Each time an
	 * animation stops it moves to the next clip.
	 */
	public Object3D create3dAnimate(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){
		return new LoadObject(this,getCurrentScene()) {

			private LoaderMD2 loaderMD2;
			private VertexAnimationObject3D modelObject3D;
			private SkeletalAnimationObject3D animateObject3D;
			private Bitmap textureBitmap;
			private double scale;
			// Starts empty so onComplated can read its length even if "frame" is missing.
			private JSONArray frames = new JSONArray();

			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad() {

				objectEntity.getObjectJavaScript().onLoad();

				try {

					FileLoader fileLoader = new FileLoader(activity, Config.folderCache);
					File f = fileLoader.getFile(DataObject.getString("url"));

					BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
					bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader() {

						@Override
						public void imageLoadComplate(Bitmap bitmap,File f) {
							textureBitmap = bitmap;
							try {
								material.addTexture(new Texture(objectEntity.getName(), textureBitmap));
							} catch (ATexture.TextureException e) {
								e.printStackTrace();
							}
							objectEntity.addFile(f);
						}
					});

					bitmapLoader.getBitmap(DataObject.getString("texture"));

					loaderMD2 = new LoaderMD2(Renderer.this, f);
					objectEntity.addFile(f);

					loaderMD2.setProcess(new LoaderMD2.onLoaderEvent() {
						@Override
						public void Process(long percent,int size) {
							Log.v("Parse", "" + percent);
							setProcess(percent);
						}
					});

					loaderMD2.parse();
					ObjectBuild.add(loaderMD2);

					scale = objectEntity.getScale();
					// Stays null when any step above throws, which sends onComplated to the error
					// plane.
					modelObject3D = (VertexAnimationObject3D) loaderMD2.getParsedAnimationObject();

					frames = DataObject.getJSONArray("frame");

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParsingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public Object3D onComplated() {

				Log.i(getClass().getName(), "Model Animate Crated");

				// A model that did not download or parse shows a clone of the error plane.
				if (modelObject3D == null) {
					Object3D object3d = error_metadata.clone();
					object3d.setName("error_" + objectEntity.getName());
					objectEntity.setObject3d(object3d);
					return object3d;
				}

				// Logs every frame clip the model defines, keyed by clip name.
				Iterator it = modelObject3D.getFrameList().entrySet().iterator();

				while(it.hasNext()){
					Map.Entry pair = (Map.Entry)it.next();
					String key = (String) pair.getKey();
					Log.v(getClass().getName(), modelObject3D.getFrameList().get(key).toString());
				}

				material.setColorInfluence(0f);

				modelObject3D.setScale(scale);
				modelObject3D.setMaterial(material);
				modelObject3D.setTransparent(true);

				final AnimateHalper animateHalper = new AnimateHalper(modelObject3D);
				objectEntity.setAnimateHalper(animateHalper);
				// Current frame starts at 0 and is updated from onCurrentFrame.
				objectEntity.frame = 0;
				objectEntity.setObject3d(modelObject3D);

				// With no "frame" list or entries, or if the first entry cannot be read, the model
				// loops its whole animation instead.
				if(frames.length()>0){
					try {
						animateHalper.Play(frames.getJSONObject(0).getString("frame"),frames.getJSONObject(0).getBoolean("loop"));
					} catch (JSONException e) {
						e.printStackTrace();
						animateHalper.PlayLoop(true);
					}
				}else{
					animateHalper.PlayLoop(true);
				}

				modelObject3D.setAnimateEvent(new AAnimationObject3D.AnimateEvent() {

					// Index of the clip now playing; onStop advances it.
					private int frameIndex = 0;

					@Override
					public void onStart() {
					}

					@Override
					public void onStop() {
						// Clips play in list order: with [walk, run], walk plays first and run
						// after walk stops. Once past the end, or on any unreadable entry,
						// getJSONObject throws and the animation is stopped.
						frameIndex++;
							try {
								animateHalper.Play(frames.getJSONObject(frameIndex).getString("frame"), frames.getJSONObject(frameIndex).getBoolean("loop"));
							} catch (JSONException e) {
								e.printStackTrace();
								animateHalper.Stop();
							}
					}

					@Override
					public void onCurrentFrame(int frame, String clipName) {
						// Mirrors the playing frame onto the entity for other code to read.
						objectEntity.frame = frame;
					}
				});

				objectEntity.getObjectJavaScript().onStart();

				ObjectDebug.debug(objectEntity);
				return modelObject3D;
			}
		}.Start("circle", objectEntity);
	}

	/**
	 * Loader for a zipped OBJ model. onLoad downloads the archive, and when the Zip event fires it
	 * parses the first extracted file whose extension is exactly ".obj". onComplated applies the
	 * entity's scale and stores the object.
	 */
	public Object3D create3dobj(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity) {

		return new LoadObject(this, getCurrentScene()) {

			private LoaderOBJ loaderOBJ;
			private File file;
			private Object3D object3d;

			@Override
			public void onCreate(RajawaliScene currentScene) {
			}

			@Override
			public void onLoad() {

				objectEntity.getObjectJavaScript().onLoad();

				try {

					FileLoader fileLoader = new FileLoader(activity, Config.folderCache);
					final File f = fileLoader.getFile(DataObject.getString("url"));

					// The extracted folder and the chosen .obj file are recorded on the entity, as
					// is the archive itself.
					Zip zip = new Zip(f.getPath(), f.getName());
					zip.setEvent(new Zip.zipEvent() {
						@Override
						public void onComplate(File folder, ArrayList<File> files) {

							objectEntity.addFile(folder);

							for(int i = 0 ; i < files.size() ; i++){
								Log.v(getClass().getName(), "files " + files.get(i).getName() + "  " + getFileExtension(files.get(i)));
								// The match is case-sensitive: "model.OBJ" gives ".OBJ" and is
								// skipped.
								if(getFileExtension(files.get(i)).equals(".obj")){
									file = files.get(i);
									Log.v(getClass().getName(), "file = " + file.getName());
									objectEntity.addFile(file);
									loaderOBJ = new LoaderOBJ(Renderer.this,file);
									try {
										loaderOBJ.parse();
										object3d = loaderOBJ.getParsedObject();
									} catch (ParsingException e) {
										e.printStackTrace();
									}
									break;
								}
							}
						}
					});
					zip.start();

					objectEntity.addFile(f);

				}catch (Exception e) {
					e.printStackTrace();
					object3d = error_metadata.clone();
					object3d.setName("error_"+ objectEntity.getName());
				}
			}

			// Returns the suffix from the last dot, dot included ("a.b.obj" gives ".obj"), or ""
			// when there is none.
			private String getFileExtension(File file) {
				String fileName = file.getName();
				int dotIndex = fileName.lastIndexOf(".");
				return (dotIndex == -1) ? "" : fileName.substring(dotIndex);
			}

			@Override
			public Object3D onComplated() {

				Log.v(getClass().getName(), "object3d " + object3d);

				// An archive without an .obj file, or with one that did not parse, shows the error
				// plane too.
				if (object3d == null) {
					object3d = error_metadata.clone();
					object3d.setName("error_"+ objectEntity.getName());
				}

				// Applied to the error plane as well when the model is missing.
				object3d.setScale(objectEntity.getScale());
				objectEntity.setObject3d(object3d);

				objectEntity.getObjectJavaScript().onStart();

				ObjectDebug.debug(objectEntity);
				return object3d;
			}

		}.Start("circle", objectEntity);
	}

	public Object3D create3dawd(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity) {

		return new LoadObject(this, getCurrentScene()) {

			private LoaderAWD loaderAWD;
			private Object3D object3d;
			private double scale;

			@Override
			public void onCreate(RajawaliScene currentScene) {
			}

			@Override
			public void onLoad() {

				objectEntity.getObjectJavaScript().onLoad();

				try {

					loaderAWD = new LoaderAWD(mContext.getResources(), mTextureManager, R.raw.awd_arrows);
					loaderAWD.parse();

				}catch (Exception e) {
					e.printStackTrace();
					object3d = loaderAWD.getParsedObject();
					object3d.setName("error_"+ objectEntity.getName());
				}
			}

			@Override
			public Object3D onComplated() {
				object3d = error_metadata.clone();

				Log.v(getClass().getName(), "object3d " + object3d);

				object3d.setScale(objectEntity.getScale());
				objectEntity.setObject3d(object3d);

				objectEntity.getObjectJavaScript().onStart();

				ObjectDebug.debug(objectEntity);
				return object3d;
			}

		}.Start("circle", objectEntity);
	}

	/**
	 * Loader for a touch point: a 100-radius sphere with 5 by 5 segments drawn as points, giving
	 * the picker something to hit. A tap on it goes to the entity's onClick. No data fields are
	 * read.
	 */
	public Object3D createTouchPoint(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity) {

		return new LoadObject(this,getCurrentScene()) {

			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad() {
				objectEntity.getObjectJavaScript().onLoad();
			}

			@Override
			public Object3D onComplated() {

				final Sphere sphere = new Sphere(100f,5,5);
				sphere.setDrawingMode(GLES20.GL_POINTS);
				material.setColorInfluence(0f);
				sphere.setMaterial(material);
				sphere.setName("cl_" + objectEntity.getName());

				objectEntity.setObject3d(sphere);
				objectEntity.getObjectJavaScript().onStart();
				ObjectDebug.debug(objectEntity);

				return sphere;
			}

		}.Start("circle", objectEntity);

	}

	/**
	 * Loader for an audio source. onLoad resolves the playable url: YouTube pages are turned into
	 * a stream list, and any other url is used as given. onComplated builds a small wire sphere
	 * and an AudioHelper that renderScene updates with distance each frame.
	 */
	public Object3D createAudio(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){

		return  new LoadObject(this,getCurrentScene()) {

			private String url,vdo_url,quality;
			private ArrayList<YoutubeGetStream.Video> videos;

			@Override
			public void onCreate(RajawaliScene currentScene) {
			}

			@Override
			public void onLoad(){

				objectEntity.getObjectJavaScript().onLoad();

					try {
						// A missing "quality" leaves it null, so no stream type matches and the
						// num "36" search decides.
						quality = DataObject.getString("quality");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					try {

						url = DataObject.getString("url");
					URL aURL = new URL(url);
					if (aURL.getHost().equals("www.youtube.com")) {
						Log.i(getClass().getName(), "Vdo = " + url);

						YoutubeGetStream getStream = new YoutubeGetStream();
						videos = getStream.getStreamingUrisFromYouTubePage(url);

						
						for (int i = 0; i < videos.size(); i++) {
							Log.d(getClass().getName(), videos.get(i).num + " " +
							videos.get(i).type + " " + videos.get(i).ext);
							// The last matching entry wins: with types [small, medium, medium],
							// the url of the third entry is kept.
							if(videos.get(i).type.equals(quality)){
								vdo_url = videos.get(i).url;
							}
						}
						// If neither search matches, vdo_url stays null and the helper is built
						// with null.
						if(vdo_url == null){

							for (int i = 0; i < videos.size(); i++) {
								Log.d(getClass().getName(), videos.get(i).num + " " +
										videos.get(i).type + " " + videos.get(i).ext);
								if(videos.get(i).num.equals("36")){
									vdo_url = videos.get(i).url;
								}
							}
						}
						
					}else {
						vdo_url = url;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			@Override
			public Object3D onComplated() {

				// Radius 20 with 3 by 3 segments drawn as a line loop, so the sound source shows
				// as a small wire marker.
				final Sphere sphere = new Sphere(20,3,3);

				sphere.setDrawingMode(GLES20.GL_LINE_LOOP);
				sphere.setName("audio_"+objectEntity.getName());

				AudioHelper audioHelper = new AudioHelper(vdo_url,sphere);
				audioHelper.setAutoplay(objectEntity.isAutoplay());
				audioHelper.setSoundDistance(objectEntity.getSoundDistance());
				audioHelper.setVideos(videos);
				audioHelper.init();

				objectEntity.setAudioHelper(audioHelper);
				objectEntity.setObject3d(sphere);

				objectEntity.getObjectJavaScript().onStart();

				ObjectDebug.debug(objectEntity);
				return sphere;
			}

		}.Start("circle",objectEntity);
	}

	/**
	 * Loader for a video plane. It resolves the stream url like createAudio and optionally loads a
	 * thumbnail into the material. onComplated builds a plane of the entity's size with a
	 * VdoHelper, sets looping from data.loop, and adds an optional caption.
	 */
	public Object3D createVdo(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){

		return  new LoadObject(this,getCurrentScene()) {

			private String url,vdo_url,quality;
			private ArrayList<YoutubeGetStream.Video> videos;
			private Bitmap thumbnail;
			private Texture textureThumbnail;

			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad(){

				objectEntity.getObjectJavaScript().onLoad();

				try {
					quality = DataObject.getString("quality");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {

					url = DataObject.getString("url");

					URL aURL = new URL(url);
					// Same stream choice as createAudio: a type equal to "quality" first, then the
					// entry whose num is "36".
					if (aURL.getHost().equals("www.youtube.com")) {
						Log.i(getClass().getName(), "Vdo = " + url);

						YoutubeGetStream getStream = new YoutubeGetStream();
						videos = getStream.getStreamingUrisFromYouTubePage(url);


						for (int i = 0; i < videos.size(); i++) {
							Log.d(getClass().getName(), videos.get(i).num + " " +
									videos.get(i).type + " " + videos.get(i).ext);
							if (videos.get(i).type.equals(quality)) {
								vdo_url = videos.get(i).url;
							}
						}
						if (vdo_url == null) {

							for (int i = 0; i < videos.size(); i++) {
								Log.d(getClass().getName(), videos.get(i).num + " " +
										videos.get(i).type + " " + videos.get(i).ext);
								if (videos.get(i).num.equals("36")) {
									vdo_url = videos.get(i).url;
								}
							}
						}

					}else {
						vdo_url = url;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				String thumbnailUrl = "";

				try {
					thumbnailUrl = DataObject.getString("thumbnail");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (!thumbnailUrl.equals("")) {

					BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
					bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader() {

						@Override
						public void imageLoadComplate(Bitmap bitmap,File f) {
							thumbnail = bitmap;
							objectEntity.addFile(f);
						}
					});
					bitmapLoader.getBitmap(thumbnailUrl);
				}

				textureThumbnail = null;

				// The thumbnail is read straight after getBitmap returns, so the texture is made
				// only if the loader has already delivered the bitmap by then.
				if(thumbnail!=null) {
					textureThumbnail = new Texture(objectEntity.getName()+"_thumbnail", thumbnail);
					try {
						material.addTexture(textureThumbnail);
					} catch (ATexture.TextureException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public Object3D onComplated() {

				Object3D object3d;

				try {

					material.enableLighting(false);

					float w = objectEntity.getWidth(), h = objectEntity.getHeight();

					// A zero size is treated as an error: width 320 with height 0 reports onError
					// and returns an empty object.
					if (w != 0 && h != 0) {

						Plane plane = new Plane(w, h, 1, 1);
						object3d = plane;

						plane.setMaterial(material);
						plane.setTransparent(true);
						plane.setName(objectEntity.getName());

						VdoHelper vdoHelper = new VdoHelper(vdo_url, object3d);
						vdoHelper.setSoundDistance(objectEntity.getSoundDistance());
						vdoHelper.setVideos(videos);
						vdoHelper.setAutoplay(objectEntity.isAutoplay());
						vdoHelper.setBitmaptThumbnailTexture(textureThumbnail);
						// A missing or non-integer "loop" throws here and is caught below as a
						// failed video.
						vdoHelper.setLoop(DataObject.getInt("loop"));
						vdoHelper.init();

						// Caption placement follows createImage: bottom gives negative Y, anything
						// else positive.
						String caption = DataObject.getString("caption");

						if(!caption.equals("")){
							Bitmap textBitmap = Utils.createText(caption, 20, Color.WHITE);
							Plane captionObject = new Plane(textBitmap.getWidth(), textBitmap.getHeight(), 1, 1);
							Texture textureText = new Texture( objectEntity.getName() + "_text", textBitmap);
							Material materialText = new Material();
							materialText.setColorInfluence(0f);
							materialText.addTexture(textureText);
							captionObject.setMaterial(materialText);
							captionObject.setTransparent(true);

							if (DataObject.getString("captionPosition").equals("bottom")) {
								captionObject.setY(-(objectEntity.getHeight() / 2 + textBitmap.getHeight() / 2));
							} else {
								captionObject.setY(objectEntity.getHeight() / 2 + textBitmap.getHeight() / 2);
							}
							plane.addChild(captionObject);
						}



						objectEntity.setVdoHelper(vdoHelper);
						objectEntity.setObject3d(object3d);

						objectEntity.getObjectJavaScript().onStart();

						ObjectDebug.debug(objectEntity);
					}else{
						Log.e(getClass().getName(),"Video W = "+w+" H "+h);
						objectEntity.getObjectJavaScript().onError();
						object3d = new Object3D();
					}

				} catch (Exception e) {
					e.printStackTrace();
					objectEntity.getObjectJavaScript().onError();
					object3d = new Object3D();
				}
				return object3d;
			}

		}.Start("circle",objectEntity);
	}

	public Object3D createWater(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){

		return new LoadObject(this, getCurrentScene()) {

			private Bitmap imageBitmap;

			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad() {

				BitmapLoaderNoAsyc bitmapLoader = new BitmapLoaderNoAsyc(activity);
				bitmapLoader.setBitmapLoader(new BitmapLoaderNoAsyc.onBitmapLoader() {

					@Override
					public void imageLoadComplate(Bitmap bitmap,File f) {
						imageBitmap = bitmap;
						objectEntity.addFile(f);
					}
				});

				bitmapLoader.getBitmap("http://ak.picdn.net/shutterstock/videos/97303/preview/stock-footage-water-surface-background-loop.jpg");
			}

			@Override
			public Object3D onComplated() {
				return error_metadata;
			}
		}.Start("circle",objectEntity);
	}

	/**
	 * Error placeholder: each error entity gets its own clone of the template plane, named with
	 * the "image_" prefix.
	 */
	public Object3D createError(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){
		return new LoadObject(this,getCurrentScene()) {
			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad() {

			}

			@Override
			public Object3D onComplated() {

				Object3D object3d;

				try {
					 object3d = error_metadata.clone();
					object3d.setName("image_" + objectEntity.getName());
					objectEntity.setObject3d(object3d);
				} catch (Exception e) {
					e.printStackTrace();
					object3d = new Object3D();
				}
				return object3d;
			}
		}.Start("circle",objectEntity);
	}

	/**
	 * Loader for a light: a white 30-radius sphere marks it, and a PointLight, SpotLight or
	 * DirectionalLight is picked from data.type. renderScene gives the light the sphere's pose
	 * each frame.
	 */
	public Object3D createLight(final JSONObject DataObject, final Material material, final ObjectEntity<? extends Object3D> objectEntity){
		return  new LoadObject(this,getCurrentScene()) {

			@Override
			public void onCreate(RajawaliScene currentScene) {

			}

			@Override
			public void onLoad() {

			}

			@Override
			public Object3D onComplated() {

				Object3D object3d;

				try {
					material.setColor(Color.WHITE);
					material.setColorInfluence(1f);
					object3d = new Sphere(30f,10,10);
					object3d.setName("light_"+objectEntity.getName());
					object3d.setMaterial(material);
					objectEntity.setObject3d(object3d);
					objectEntity.getObjectJavaScript().onStart();
					ObjectDebug.debug(objectEntity);

					ALight light = null;
					// Any other type leaves light null, and the helper is still stored with it.
					if(DataObject.getString("type").equals("PointLight")) {
						light = new PointLight();
					}else if(DataObject.getString("type").equals("SpotLight")) {
						light = new SpotLight();
					}else if(DataObject.getString("type").equals("DirectionalLight")) {
						light = new DirectionalLight(0.1f, 0.1f, 1.0f);
					}
					// Each known light gets white colour and power 2.
					if(light!=null) {
						light.setName(objectEntity.getName());
						light.setColor(Color.WHITE);
						light.setPower(2);
					}
					LightHelper lightHelper = new LightHelper();
					lightHelper.setLight(light);
					objectEntity.setLightHelper(lightHelper);
				} catch (Exception e) {
					e.printStackTrace();
					object3d = new Object3D();
				}
				return object3d;
			}
		}.Start("circle",objectEntity);
	}


	/**
	 * Builds the fullscreen intent for a video or an image set; the call, web and email types only
	 * log and open nothing. When an intent exists, it records the entity for onActivityResult,
	 * launches with the type as request code, and stops the current target's media.
	 */
	public void intent(ObjectEntity<? extends Object3D> objectEntity,int type) {

		Intent intent = null;
		switch (type) {
			case INTENT_TYPE_VDOFULLSCREEN:
				intent = new Intent(activity, VdoFullscreen.class);
				ArrayList<YoutubeGetStream.Video> videos = objectEntity.getVdoHelper().getVideos();
				// A video that is not on YouTube has no stream list and plays its own path.
				String vdo_url = videos == null ? objectEntity.getVdoHelper().getPath() : null;
				// The last entry whose num is "18" is chosen; with nums [17, 22, 36], none matches
				// and the fallback below takes index 1, the 22 entry.
				for (int i = 0; videos != null && i < videos.size(); i++) {
					Log.d(getClass().getName(), videos.get(i).num + " " +
							videos.get(i).type + " " + videos.get(i).ext);

					if (videos.get(i).num.equals("18")) {
						vdo_url = videos.get(i).url;
					}
				}

				// If no entry has num "18", the entry at index 1 is used; with fewer than two
				// entries, the stream playing inline.
				if(vdo_url == null){
					vdo_url = videos.size() > 1 ? videos.get(1).url : objectEntity.getVdoHelper().getPath();
				}
				intent.putExtra("path", vdo_url);
				// The current playback position is passed so fullscreen continues where the inline
				// video was.
				intent.putExtra("position", objectEntity.getVdoHelper().getSeek());
				Log.v(getClass().getName(), "INTENT_TYPE_VDOFULLSCREEN");
				break;
			case INTENT_TYPE_IMAGEFULLSCREEN:
				intent = new Intent(activity, ImageFullscreen.class);
				intent.putExtra("imagePath", objectEntity.getImageSetHelper().getImagePath());
				intent.putExtra("position", objectEntity.getImageSetHelper().getPosition());
				Log.v(getClass().getName(), "INTENT_TYPE_IMAGEFULLSCREEN");
				break;
			case INTENT_TYPE_CALL:
				Log.v(getClass().getName(), "INTENT_TYPE_CALL");
				break;
			case INTENT_TYPE_WEB:
				Log.v(getClass().getName(), "INTENT_TYPE_WEB");
				break;
			case INTENT_TYPE_EMAIL:
				Log.v(getClass().getName(), "INTENT_TYPE_EMAIL");
				break;
		}

		if(intent!=null) {
			objectEntitySelect = objectEntity;
			activity.startActivityForResult(intent, type);
			// Stopping marks playing media as suspended, so initVdo can restart it when the
			// activity returns.
			stopVdoNotFound(true);
		}
	}

	/**
	 * Only reopens drawing; media waits for the next sighting of a target or for initVdo.
	 */
	public void resume(){
		isRanderer = true;
		Log.v(getClass().getName(),"Activity Resume");
	}

	/**
	 * Stops drawing and suspends the current target's media so it resumes when the target is found
	 * again.
	 */
	public void pause(){
		isRanderer = false;
		Log.v(getClass().getName(),"Activity Pause");
		pauseVdoNotFound(true);
	}

	/**
	 * Clears the cache of each entity in every cached scene; media players are released only by
	 * destroyVdoAll.
	 */
	public void destroy(){
		isRanderer = false;
		Log.v(getClass().getName(),"Activity Destroy");
		for (String key : hashMaScene.keySet()) {
			ArrayList<ObjectEntity<? extends Object3D>> arrayList = hashMaScene.get(key).getAll();
			for(int i=0 ; i < arrayList.size() ; i++){
				arrayList.get(i).clearCache();
			}
		}
	}

	/**
	 * Reacts to a fullscreen activity's return, matching on resultCode rather than requestCode. A
	 * video return seeks the selected entity to the returned position before all media is
	 * re-initialised. An image return only re-initialises. The selection is cleared in every case.
	 */
	public void onActivityResult(final int requestCode,final int resultCode,final Intent intent) {

		Log.i(getClass().getName(), "resultCode = " + resultCode);

		// The Handler binds to the looper of the calling thread, so this work runs after the
		// current message on that thread rather than inside the callback.
		final Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {

				switch (resultCode) {
					case INTENT_TYPE_VDOFULLSCREEN:
						Log.e(getClass().getName(), " "+objectEntitySelect);
						Log.e(getClass().getName(), " " + objectEntitySelect.getVdoHelper());
						intent.getExtras().getString("path");
						int position = intent.getExtras().getInt("position");
						// The returned position is applied before initVdo restarts or
						// re-initialises the video.
						objectEntitySelect.getVdoHelper().setLoadComplate(false);
						objectEntitySelect.getVdoHelper().seek(position);
						initVdo();
						break;
					case INTENT_TYPE_IMAGEFULLSCREEN:
						initVdo();
						break;
					default:
						break;
				}
				objectEntitySelect = null;
			}
		});
	}

	@Override
	public void onSuccess(JSONObject jsonObject) {
	}

	/**
	 * Detaches every cached entity's object from the scene, then forgets all scenes, the eviction
	 * order and the selection; media players are left as they are.
	 */
	public void clear(){
		for (String key : hashMaScene.keySet()){
			for(int i = 0 ; i < hashMaScene.get(key).getAll().size() ; i++) {
				final Object3D object3d = hashMaScene.get(key).getAll().get(i).getObject();
				getCurrentScene().removeChild(object3d);
			}
		}
		hashMaScene.clear();
		SceneKey.clear();
		objectEntitySelect = null;
	}

	/**
	 * Handles ContentService replies: GCM leads to the token request, and TARGET_INFO builds and
	 * caches the target's scene. Any other state is ignored.
	 */
	@Override
	public void onSuccess(int state, JSONObject jsonObjectTarget) {

		switch (state){
			// The GCM id is set (or kept, when registration failed), so the token request carries
			// it; the token is saved before TOKEN comes back, and that reply needs nothing more.
			case ContentService.GCM:
				contentService.getToken();
				break;
			// Only the TARGET_INFO reply touches the scene map.
			case ContentService.TARGET_INFO:

				try {
					jsonObjectTarget.getLong("minviewduration");
				} catch (JSONException e) {
				}

				try {

					JSONArray contents;
					// The scene is keyed by the reply's target_id; renderScene finds it once the
					// field id from getIdNative equals this value.
					String id = jsonObjectTarget.getString("target_id");
					JSONObject metadataJson = jsonObjectTarget.getJSONObject("metadata");

					Log.v(getClass().getName(),"id = "+id);
					if(metadataJson==null){
						isCreate = true;
						break;
					}

					SceneHelper sceneHelper;

					try {

						contents = metadataJson.getJSONArray("contents");
						Log.v(getClass().getName(),"object = "+contents.toString());

						// A scene already cached for this id is kept, and the reply is ignored.
						if(hashMaScene.get(id)==null) {
							sceneHelper = new SceneHelper(this, metadataJson);
							// Evicts the oldest scene by SceneKey order, destroying it first,
							// before the new scene is added.
							if (hashMaScene.size() > SCENE_LENGHT) {
								Log.i(getClass().getName(), "Remove scene "+hashMaScene.size()+" Children "+getCurrentScene().getChildrenCopy().size());
								hashMaScene.get(SceneKey.get(0)).destroy();
								hashMaScene.remove(SceneKey.get(0));
								SceneKey.remove(0);
							}

							for (int i = 0; i < contents.length(); i++) {

								final String TypeObject = contents.getJSONObject(i).getString("type");

								// Entries of a "random" group are all built and tagged with one
								// fresh uuid, so sceneHelper can treat them as one group.
								if(TypeObject.equals("random")){
									String uuid = UUID.randomUUID().toString();
									JSONArray randomObjectList = contents.getJSONObject(i).getJSONArray("contents");
									for(int j = 0 ; j < randomObjectList.length() ; j++){
										final JSONObject jsonObject = randomObjectList.getJSONObject(j);
										ObjectEntity<? extends Object3D> objectEntity = addComponent(sceneHelper,jsonObject);
										sceneHelper.setRandom(objectEntity,uuid,false);
									}
								}else {
									final JSONObject jsonObject = contents.getJSONObject(i);
									addComponent(sceneHelper, jsonObject);
								}
							}

							Log.i(getClass().getName(), "Add scene id " + id+" "+sceneHelper.size());
							hashMaScene.put(id, sceneHelper);
							SceneKey.add(id);
						}

					} catch (JSONException e) {
						// Any JSONException while reading the contents, including one thrown by
						// addComponent, drops the scene being built and stores a one-entry error
						// scene from MetaData.getMetadataError instead.
						e.printStackTrace();
						sceneHelper = new SceneHelper(this, null);

						try {
							JSONObject jsonObject = new JSONObject(MetaData.getMetadataError());
							addComponent(sceneHelper, jsonObject);
							// The fallback scene is not added to SceneKey, so eviction never picks
							// it.
							hashMaScene.put(id, sceneHelper);
							Log.e(getClass().getName(), "Error metadata ID = " + id);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			break;
		}
	}

	/**
	 * Current value of the drawing switch that onDrawFrame checks.
	 */
	public boolean isRanderer() {
		return isRanderer;
	}
}
