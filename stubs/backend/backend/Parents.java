/*
 * The backend stand-in's routes for parents and their children.
 */
package backend;

class Parents {

	static void register(final Backend b) {
		final Data d = b.data;
	}
}
