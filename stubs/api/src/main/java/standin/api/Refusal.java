package standin.api;

/**
 * Part of the stand-in for the app's API server: a request the server refuses. It is answered with
 * HTTP 400 and {"message": the message}, which the app's BaseHttpUtils hands to onFailure.
 */
public class Refusal extends Exception {

	public Refusal(String message) {
		super(message);
	}
}
