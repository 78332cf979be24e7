/* Stand-in for cardslib's CardView: a vertical LinearLayout for XML layouts. setCard inflates the
 * card's inner layout into it and calls card.setupInnerViewElements at once, so the card's views
 * can be used as soon as setCard returns. */
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.internal.Card;

public class CardView extends LinearLayout {

	public CardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCard(Card card) {
		removeAllViews();
		if (card.getBackgroundResourceId() != 0)
			setBackgroundResource(card.getBackgroundResourceId());
		View inner = LayoutInflater.from(getContext()).inflate(card.getInnerLayout(), this, false);
		addView(inner);
		card.setupInnerViewElements(this, inner);
	}
}
