/*
 * The backend stand-in's routes for find: circles, stores, classrooms and lessons, evaluations, collections, sign-up.
 */
package backend;

class Find {

	static void register(final Backend b) {
		final Data d = b.data;
	}
}
