/*
 * Queues MD2 loaders in a static list; build() builds and removes each in turn, decrementing the
 * index so the list drains fully.
 */
package th.co.ralnetix.scanme.object;

import java.util.ArrayList;

import rajawali.parser.LoaderMD2;

public class ObjectBuild {
	
	public static ArrayList<LoaderMD2> arrayList = new ArrayList<LoaderMD2>();
	
	public ObjectBuild(){}
	
	public static void add(LoaderMD2 loaderMD2){
		ObjectBuild.arrayList.add(loaderMD2);
	}
	
	public static void build() {
		for(int i=0;i<arrayList.size();i++) {
			arrayList.get(i).build();
			arrayList.remove(i);
			i--;
		}
	}
}
