/*
 * Collects pending placeholder-to-object swaps in a shared static list and applies them to a scene
 * in one batch. add queues a pair. When the list is not empty, Add removes every light named
 * "main", replaces each queued placeholder with its object, registers the object with the color
 * picker and adds the light of light entities. It then adds a fresh main directional light and
 * clears the list.
 */
package th.co.ralnetix.scanme.object;

import android.util.Log;

import java.util.ArrayList;

import rajawali.Camera;
import rajawali.Object3D;
import rajawali.lights.ALight;
import rajawali.lights.DirectionalLight;
import rajawali.postprocessing.PostProcessingManager;
import rajawali.scene.RajawaliScene;
import rajawali.util.ObjectColorPicker;

public class ObjectAdd {
	
	public ObjectAdd(){}
	
	public static ArrayList<ObjectReplace> arrayList = new ArrayList<ObjectAdd.ObjectReplace>();
	
	public static class ObjectReplace{
		
		private ObjectEntity<? extends Object3D> objectEntity;
		
		private Object3D form,to;
		
		public ObjectReplace(ObjectEntity<? extends Object3D> objectEntity,Object3D form,Object3D to) {
			this.form = form;
			this.to = to;
			this.objectEntity = objectEntity;
		}

		public ObjectEntity<? extends Object3D> getObjectEntity() {
			return objectEntity;
		}

		public Object3D getForm() {
			return form;
		}

		public Object3D getTo() {
			return to;
		}

	}
	
	public static void add(ObjectEntity<? extends Object3D> objectEntity,Object3D form,Object3D to){
		ObjectAdd.arrayList.add(new ObjectReplace(objectEntity, form, to));
	}
	
	public static void Add(RajawaliScene mScene,Camera mCamera,ObjectColorPicker mPicker,PostProcessingManager mEffects) {
		if(arrayList.size() > 0) {
			// The main light is removed first and added again after the batch; the lights of light
			// entities stay until their entity is destroyed.
			ArrayList<ALight> lights = mScene.getLightsCopy();
			for(int j=0;j<lights.size();j++) {
				if("main".equals(lights.get(j).getName()))
					mScene.removeLight(lights.get(j));
			}
		}
		for(int i=0;i<arrayList.size();i++) {
			Object3D form = arrayList.get(i).getForm();
			Object3D to = arrayList.get(i).getTo();
			Log.v("Add model", "Add "+to.getPickingColor());
			// The loaded object takes over the placeholder's visibility, so an entity hidden while
			// loading stays hidden.
			to.setVisible(form.isVisible());
			mScene.replaceChild(form, to);
			mPicker.registerObject(to);
			Log.v("Add type", "Add Type "+arrayList.get(i).getObjectEntity().getType());
			// Light entities need their light helper set before this batch runs, since its light
			// is added here.
			if(arrayList.get(i).getObjectEntity().getType().equals(ObjectEntity.LIGHT)) {
				ALight light = arrayList.get(i).getObjectEntity().getLightHelper().getLight();
				Log.v("Add Light", "Add "+light.getName());
				mScene.addLight(light);
			}
		}
		if(arrayList.size() > 0) {
			// re-add the main light removed above
			DirectionalLight mLight = new DirectionalLight(.1, 0, -1.0);
			mLight.setName("main");
			mLight.setPower(1.0f);
			Log.v("System", "Re compile light");
			mScene.addLight(mLight);
			arrayList.clear();
		}
	}
}
