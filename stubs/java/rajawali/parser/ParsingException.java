/* Stand-in for the Rajawali engine's ParsingException: a model could not be read. */
package rajawali.parser;

public class ParsingException extends Exception {

	public ParsingException(String message) {
		super(message);
	}

	public ParsingException(String message, Throwable cause) {
		super(message, cause);
	}
}
