/*
 * The backend stand-in's routes for the student's study centre: homework, questions.
 */
package backend;

class Study {

	static void register(final Backend b) {
		final Data d = b.data;
	}
}
