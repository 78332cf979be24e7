package th.co.ralnetix.scanme.ui;

/**
 * One side-menu row: its drawable and its title.
 */
public class Icon {
	private int drawable;
	private String title;

	public Icon(int drawable, String title) {
		this.drawable = drawable;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
}
