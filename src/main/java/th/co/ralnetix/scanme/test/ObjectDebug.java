/*
 * Offers one static debug method accepting an ObjectEntity of any Object3D subtype; its body is
 * empty.
 */
package th.co.ralnetix.scanme.test;

import rajawali.Object3D;

import th.co.ralnetix.scanme.object.ObjectEntity;

public class ObjectDebug {
	
	public static void debug(ObjectEntity<? extends Object3D> oe){
	}

}
