/* Stand-in for cardslib's Card: the inner layout to inflate, a title (kept only, not shown, as
 * with a custom inner layout and no header), a background and the hook setupInnerViewElements
 * that CardView.setCard calls right after inflating. */
package it.gmariotti.cardslib.library.internal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Card {
	private final Context context;
	private final int innerLayout;
	private String title;
	private int backgroundResourceId;

	public Card(Context context, int innerLayout) {
		this.context = context;
		this.innerLayout = innerLayout;
	}

	/** Called by CardView.setCard with the card view and the just inflated inner layout. */
	public void setupInnerViewElements(ViewGroup parent, View view) {
	}

	public Context getContext() {
		return context;
	}

	public int getInnerLayout() {
		return innerLayout;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBackgroundResourceId() {
		return backgroundResourceId;
	}

	public void setBackgroundResourceId(int backgroundResourceId) {
		this.backgroundResourceId = backgroundResourceId;
	}
}
