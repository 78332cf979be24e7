/*
 * Holds a single public array of ten schema identifiers and nothing else. Callers read ACTIONS
 * directly, so every user shares the same array and its order.
 */
package th.co.ralnetix.scanme.plus;

/**
 * The Google+ app activity (moment) types the app asks to write.
 */
public class MomentUtil {

	public static final String[] ACTIONS = {
			"http://schemas.google.com/AddActivity",
			"http://schemas.google.com/BuyActivity",
			"http://schemas.google.com/CheckInActivity",
			"http://schemas.google.com/CommentActivity",
			"http://schemas.google.com/CreateActivity",
			"http://schemas.google.com/DiscoverActivity",
			"http://schemas.google.com/ListenActivity",
			"http://schemas.google.com/ReserveActivity",
			"http://schemas.google.com/ReviewActivity",
			"http://schemas.google.com/WantActivity" };
}
