/*
 * The backend stand-in's routes for friends: search, nearby, phone matching, requests, profiles, circle members.
 */
package backend;

class Friends {

	static void register(final Backend b) {
		final Data d = b.data;
	}
}
