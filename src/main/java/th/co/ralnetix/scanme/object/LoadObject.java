/*
 * Loads one scene object on a background task while a placeholder stands in for it. Start records
 * the entity, adds a transparent 128 by 128 placeholder plane to the scene, posts execute() to the
 * main looper and returns the placeholder at once. The worker thread runs the subclass's onLoad.
 * Back on the main thread, onPostExecute asks onComplated for the finished object and queues a
 * placeholder-to-object swap with ObjectAdd, which applies it later. While loading, setProcess can
 * print a progress number on a small plane attached to the placeholder, so Start must run before
 * setProcess.
 */
package th.co.ralnetix.scanme.object;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import rajawali.Object3D;
import rajawali.materials.Material;
import rajawali.materials.methods.DiffuseMethod;
import rajawali.materials.methods.SpecularMethod;
import rajawali.materials.textures.ATexture;
import rajawali.materials.textures.Texture;
import rajawali.materials.textures.TextureManager;
import rajawali.primitives.Plane;
import rajawali.scene.RajawaliScene;

import th.co.ralnetix.scanme.render.Renderer;
import th.co.ralnetix.scanme.render.loadMaterial;

public abstract class LoadObject extends AsyncTask<Void, Integer, Void> {

	private RajawaliScene scene;
	private boolean mShouldUpdateTexture;
	public static final String LOAD_CIRCLE = "circle";
	private ObjectEntity<? extends Object3D> objectEntity;
	private Plane process;
	private Renderer renderer;
	private Bitmap mProcessBitmap;
	private Canvas mProcessCanvas;
	private Paint mTextPaint;
	private Material materialProcess;
	private Texture textureProcess;

	/**
	 * onCreate runs inside this constructor, before any subclass constructor body or field
	 * initializer, so a subclass cannot rely on its own fields there.
	 */
	public LoadObject(Renderer renderer,RajawaliScene currentScene) {
		this.scene = currentScene;
		this.renderer = renderer;
		onCreate(currentScene);
	}

	@SuppressWarnings("unused")
	public void onComplated(RajawaliScene currentScene) {

	}

	private Object3D placeholder;

	@Override
	protected Void doInBackground(Void... params) {
		onLoad();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Runs on the main thread. The returned object is only queued here, and ObjectAdd.Add
		// later replaces the placeholder with it in the scene, so onScene may see the object
		// before it is swapped in.
		Object3D object3d = onComplated();
		ObjectAdd.add(objectEntity, placeholder,
				object3d);
		onScene(object3d);
	}

	@SuppressWarnings("unused")
	public void onScene(Object3D object3d) {

	}

	public Object3D Start(String loadType, ObjectEntity<? extends Object3D> objectEntity) {
		this.objectEntity = objectEntity;
		Material material = new Material();
		material.enableLighting(true);
		material.setDiffuseMethod(new DiffuseMethod.Lambert());
		material.setSpecularMethod(new SpecularMethod.Phong());
		// placeholder plane shown in the scene until the real object is loaded
		placeholder = new Plane(128f, 128f, 1, 1);
		placeholder.setTransparent(true);
		placeholder.setMaterial(loadMaterial.getInstance());
		scene.addChild(placeholder);
		// Started after the caller is done, so the scene and its entities are registered when
		// the onLoad scripts run in the background look them up by id.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
		return placeholder;
	}


	public void setProcess(final long process) {
		if(this.process == null) {
			// Created once on the first call; as a child of the placeholder it sits at z = -5
			// relative to the placeholder.
			this.process = new Plane(50f,50f,1,1);
			this.process.setTransparent(true);
			this.process.setPosition(0, 0, -5);
			materialProcess = new Material();
			materialProcess.setColorInfluence(0);
		}
		// Drawn on the calling loader thread, so calls never overlap and the flag below is set for
		// this value before it is read.
		new Runnable() {
			
			@Override
			public void run() {
				if (mProcessBitmap == null) {
					mProcessBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
					mProcessCanvas = new Canvas(mProcessBitmap);
					mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					mTextPaint.setColor(Color.BLACK);
					mTextPaint.setTextSize(35);
					mTextPaint.setTextAlign(Paint.Align.CENTER);
					textureProcess = new Texture("process",mProcessBitmap);
				}
				mProcessCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				// CLEAR first wipes the previous number, so drawing 9 after 10 leaves no stale
				// digit; the text is centered at x 26 on baseline 39.
				mProcessCanvas.drawText(String.valueOf(process), 26, 39, mTextPaint);
				// Only the first call attaches the texture and the plane; later calls just redraw
				// the shared bitmap.
				if(materialProcess.getTextureList().isEmpty()) {
					try {
						materialProcess.addTexture(textureProcess);
						// The long parameter named process shadows the plane field, hence the
						// qualified name.
						LoadObject.this.process.setMaterial(materialProcess);
						placeholder.addChild(LoadObject.this.process);
					} catch (ATexture.TextureException e) {
						e.printStackTrace();
					}
				}
				mShouldUpdateTexture = true;
			}
		}.run();
		// Uploads the bitmap again once it has been drawn, then resets the flag.
		if(mShouldUpdateTexture) {
			textureProcess.setBitmap(mProcessBitmap);
			TextureManager.getInstance().replaceTexture(textureProcess);
			mShouldUpdateTexture = false;
		}
	}

	public abstract void onCreate(RajawaliScene currentScene);

	public abstract Object3D onComplated();

	public abstract void onLoad();
}
