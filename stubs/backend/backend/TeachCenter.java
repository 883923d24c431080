/*
 * The backend stand-in's routes for the teacher centre: corrections, replies, progress.
 */
package backend;

class TeachCenter {

	static void register(final Backend b) {
		final Data d = b.data;
	}
}
