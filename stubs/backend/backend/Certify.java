/*
 * The backend stand-in's routes for teacher certification and circle review.
 */
package backend;

class Certify {

	static void register(final Backend b) {
		final Data d = b.data;
	}
}
