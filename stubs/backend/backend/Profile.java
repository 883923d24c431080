/*
 * The backend stand-in's routes for my profile, tags, password, account, income.
 */
package backend;

class Profile {

	static void register(final Backend b) {
		final Data d = b.data;
	}
}
