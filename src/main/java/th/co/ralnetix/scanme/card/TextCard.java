/*
 * Card holding one TextView whose text, gravity and color can be set; each setter works only after
 * setupInnerViewElements has bound the view.
 */
package th.co.ralnetix.scanme.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import th.co.ralnetix.scanme.R;

public class TextCard extends Card {
	private TextView textView;
	
	public TextCard(Context context) {
		super(context, R.layout.card_text);
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		super.setupInnerViewElements(parent, view);
		textView = (TextView)view.findViewById(R.id.text);
	}
	
	public void setText(String text) {
		textView.setText(text);
	}
	
	public void setGravity(int gravity) {
		textView.setGravity(gravity);
	}
	
	public void setColor(int color) {
		textView.setTextColor(color);
	}
}
