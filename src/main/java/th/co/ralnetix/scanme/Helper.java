/*
 * Declares an empty class with no fields or methods.
 */
package th.co.ralnetix.scanme;

public class Helper {
}
