/*
 * Holds the 3D entities of one scene and decides which of them appear. Show activates each entity
 * passed to add, except an entity that also belongs to a category list registered through
 * setRandom. Each such list instead shows one randomly picked member per Show. A flag makes Show
 * run once until Hide clears it, while destroy and Clear empty both the entity list and the
 * category map.
 */
package th.co.ralnetix.scanme.helper;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONObject;

import rajawali.Object3D;

import th.co.ralnetix.scanme.object.ObjectEntity;
import th.co.ralnetix.scanme.render.Renderer;

public class SceneHelper {

	
	/**
	 * Group of entities of which active shows one at random. With round robin on, each pick is
	 * dropped from a working copy, so every member appears once before any repeats.
	 */
	public class Randomlist {
		
		private boolean roundRobit = false;
		private ArrayList<ObjectEntity<? extends Object3D>> objectEntities = new ArrayList<ObjectEntity<? extends Object3D>>();
		/**
		 * Working copy that active picks from; add rebuilds it from objectEntities, and active
		 * refills it once it has run empty.
		 */
		private ArrayList<ObjectEntity<? extends Object3D>> objectEntitiesTemp;
		
		public void active() {
			
			if(objectEntitiesTemp.isEmpty())
				objectEntitiesTemp = (ArrayList<ObjectEntity<? extends Object3D>>)objectEntities.clone();
			
			// All members are hidden first, so only the pick ends up visible.
			for(int i=0;i<objectEntities.size();i++)
			{
				objectEntities.get(i).getObject().setVisible(false);
			}
			
			int min = 0;
			int max = objectEntitiesTemp.size() - 1;
			int random = 0;

			Random r = new Random();
			// nextInt(max + 1) gives 0 to size-1 of the working copy; with 3 entries it returns 0,
			// 1 or 2.
			random = r.nextInt(max - min + 1) + min;
			
			// The entity picked at random is shown
			objectEntitiesTemp.get(random).setState(ObjectEntity.SHOW);
			objectEntitiesTemp.get(random).active();
			
			// Example: with 3 members and round robin, three calls remove three picks and leave
			// the copy empty, and the fourth call refills it with all 3.
			if(roundRobit)
				objectEntitiesTemp.remove(random);
			Log.v(getClass().getName(), "random = "+random);
		}
		
		public void add(ObjectEntity<? extends Object3D> e) {
			objectEntities.add(e);
			// Cloning again here resets any round-robin progress whenever a member is added.
			objectEntitiesTemp = (ArrayList<ObjectEntity<? extends Object3D>>)objectEntities.clone();
		}
		
		public void setRoundRobin(boolean b) {
			roundRobit = b;
		}
		
		//getter 

		public ArrayList<ObjectEntity<? extends Object3D>> getObjectEntitys() {
			return objectEntities;
		}
		
		public boolean isRoundRobit() {
			return roundRobit;
		}
		
		public int size() {
			return objectEntities.size();
		}
		
	}
	
	private boolean isCreate = false;
	
	private Renderer renderer;
	private JSONObject metadata;
	
	private ArrayList<ObjectEntity<? extends Object3D>> entities = new ArrayList<ObjectEntity<? extends Object3D>>();
	/**
	 * Maps a category name to its random list; setRandom creates a list on first use of a name.
	 */
	private HashMap<String, Randomlist> hashMapRandom = new HashMap<String, Randomlist>();

	public SceneHelper(Renderer renderer, JSONObject metadata) {
		this.renderer = renderer;
		this.metadata = metadata;
	}

	public JSONObject getMetadata() {
		return metadata;
	}
	
	public void Show() {
		if (!isCreate) {
			for (int i = 0; i < entities.size(); i++) {
				boolean standalone = true;
				Iterator<String> it = hashMapRandom.keySet().iterator();
				while (it.hasNext()){
					String cate = it.next();
					// An entity listed in any category is left to that list's random pick instead
					// of being activated directly.
					if(hashMapRandom.get(cate).getObjectEntitys().indexOf(entities.get(i)) >= 0) {
						standalone = false;
					}
				}
				if(standalone)
					entities.get(i).active();
			}
			
			// Each category then shows one of its members.
			Iterator<String> it = hashMapRandom.keySet().iterator();
			while (it.hasNext()){
				String cate = it.next();
				hashMapRandom.get(cate).active();
			}
			isCreate = true;
		}
	}
	
	//destroy
	public void destroy() {
		// destroy hands each entity the renderer, whereas Clear only takes the objects off the
		// current scene.
		for (int i = 0; i < entities.size(); i++) {
			entities.get(i).destroy(renderer);
		}
		entities.clear();
		hashMapRandom.clear();
	}

	/**
	 * Only hides the entities. Clearing isCreate lets the next Show pick new random
	 * members.
	 */
	public void Hide() {
		for (int i = 0; i < entities.size(); i++) {
			entities.get(i).getObject().setVisible(false);
		}
		isCreate = false;
	}

	public void Clear() {
		for (int i = 0; i < entities.size(); i++) {
			renderer.getCurrentScene().removeChild(entities.get(i).getObject());
		}
		entities.clear();
		hashMapRandom.clear();
	}

	public void add(ObjectEntity<? extends Object3D> e) {
		entities.add(e);
	}
	
	/**
	 * Hides the entity and files it under cate. The roundrobin flag is stored on the whole list,
	 * so the last call for a category decides it. The entity is not added to entities, so Hide,
	 * destroy and Clear reach it only if add was called for it too.
	 */
	public void setRandom(ObjectEntity<? extends Object3D> e, String cate, boolean roundrobin) {
		Randomlist list;
		
		if(hashMapRandom.get(cate) == null)
		{
			list = new Randomlist();
			hashMapRandom.put(cate, list);
		} else {
			list = hashMapRandom.get(cate);
		}
		
		e.getObject().setVisible(false);
		
		list.setRoundRobin(roundrobin);
		list.add(e);
	}
	
	public ObjectEntity<? extends Object3D> get(int i) {
		return entities.get(i);
	}
	
	public ArrayList<ObjectEntity<? extends Object3D>> getAll() {
		return entities;
	}
	
	public boolean isEmpty() {
		return entities.isEmpty();
	}
	
	public int size() {
		return entities.size();
	}
	
}
