/*
 * The backend stand-in's side of the chat server (Prosody, stubs/prosody): it makes each user's
 * account there by in-band registration (name and password the UserInfoID, as the app logs in),
 * and sends the events that the app's ReceiveMessageService parses. The app takes the room from
 * the sender's name, so an event about a user comes from that user's account; notices come from
 * the team account 9, which also keeps what users send it (feedback).
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;

public class Xmpp {
	public static final String HOST = "openfire.studyapp.example";
	public static final int TEAM = 9;
	/** accounts made on the chat server, which outlives one backend */
	private static final Set<Integer> MADE = Collections.synchronizedSet(new HashSet<Integer>());

	private final Map<Integer, XMPPTCPConnection> sessions = new HashMap<Integer, XMPPTCPConnection>();
	/** the message bodies that users sent the team account */
	public final List<String> teamInbox = Collections.synchronizedList(new ArrayList<String>());

	static XMPPTCPConnection connection() {
		return new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder().setServiceName(HOST).setHost(HOST)
				.setPort(5222).setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
	}

	/** makes the user's chat account, once */
	public void account(int id) {
		if (MADE.contains(id)) return;
		try {
			XMPPTCPConnection c = connection();
			c.connect();
			try {
				AccountManager.getInstance(c).createAccount(id + "", id + "");
			} catch (XMPPException.XMPPErrorException e) {
				// the account is there from an earlier backend
			} finally {
				c.disconnect();
			}
			MADE.add(id);
		} catch (Exception e) {
			System.out.println("no chat account for " + id + ": " + e);
		}
	}

	private synchronized XMPPTCPConnection session(int id) throws Exception {
		XMPPTCPConnection c = sessions.get(id);
		if (c != null && c.isAuthenticated()) return c;
		account(id);
		c = connection();
		c.connect();
		c.login(id + "", id + "", "backend" + System.identityHashCode(this));
		sessions.put(id, c);
		return c;
	}

	/** an event as the app's XmppContentInfo, from one account to another */
	public void send(int from, int to, int type, String desc, Map<String, Object> content) {
		Map<String, Object> body = new LinkedHashMap<String, Object>();
		body.put("type", type);
		body.put("desc", desc);
		body.put("content", content);
		try {
			Message m = new Message(to + "@" + HOST, Message.Type.chat);
			m.setBody(Backend.GSON.toJson(body));
			session(from).sendStanza(m);
		} catch (Exception e) {
			System.out.println("event " + type + " to " + to + " not sent: " + e);
		}
	}

	/** the team account listens for what users send it */
	void listen() {
		try {
			ChatManager.getInstanceFor(session(TEAM)).addChatListener(new ChatManagerListener() {
				@Override
				public void chatCreated(Chat chat, boolean createdLocally) {
					chat.addMessageListener(new ChatMessageListener() {
						@Override
						public void processMessage(Chat chat, Message message) {
							teamInbox.add(message.getBody());
						}
					});
				}
			});
		} catch (Exception e) {
			System.out.println("the team account is not on the chat server: " + e);
		}
	}

	synchronized void close() {
		for (XMPPTCPConnection c : sessions.values()) c.disconnect();
		sessions.clear();
	}
}
