/*
 * Holds one Smack XMPP TCP connection for the whole app and wraps configuring, connecting, logging
 * in, sending presence and chat messages, and disconnecting. getInstance returns the single
 * manager, and init must run on it first: it builds the configuration, creates a new connection,
 * attaches the listeners, turns on automatic reconnection and stores the Context that the error
 * listener later broadcasts with. login then connects and authenticates that same connection, and
 * the send and disconnect methods reuse it. Each init call replaces the shared connection, so
 * references obtained earlier keep pointing at the old one.
 */
package com.brirara.classcirle.xmpp;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirara.clrle.Config;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.SmackException.NotConnectedException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

/**
 * xmpp连接管理类
 */
public class XmppConnectionManager{
	
	/**
	 * Passed to builder.setPort in init; 5222 is the standard XMPP client-to-server port.
	 */
	public static final int KXMPP_CLIEND_PROT=5222;	
	
	 /**
	  * Reconnection manager bound to the connection created by the latest init call.
	  */
	 ReconnectionManager rm;
	 XMPPTCPConnectionConfiguration.Builder builder;
	 /**
	  * Stored by init and used by connectionClosedOnError to send a broadcast, so init must have
	  * run before any error close can be reported.
	  */
	 Context mcontext;

	static {		
	    // Loads ReconnectionManager when this class is first initialised; if loading fails, the
	    // stack trace is printed and the class still initialises.
	    try {	    
	        //加入重连
	    	Class.forName("org.jivesoftware.smack.ReconnectionManager");
	      } catch (Exception e) {
	        e.printStackTrace();
	       }				
	}
	
	private static XmppConnectionManager xmppConnectionManager;
	private XMPPTCPConnection connection = null;
	
	private XmppConnectionManager(){
		
	}
	
	/**
	 * Creates the manager on the first call and returns that same instance on every later call.
	 */
	public static XmppConnectionManager getInstance(){ 	
		if (xmppConnectionManager == null){
			xmppConnectionManager = new XmppConnectionManager();
		}
		return xmppConnectionManager;
	}
	
	//初始化链接配置
	public XMPPConnection init(Context context) {
		mcontext=context;
	     

		builder = XMPPTCPConnectionConfiguration.builder();
		builder.setServiceName(Config.KXMPP_SERVER_HOST);
		builder.setHost(Config.KXMPP_SERVER_HOST);		 
		builder.setPort(KXMPP_CLIEND_PROT);
		builder.setCompressionEnabled(false);
		builder.setDebuggerEnabled(false);
		builder.setSendPresence(true);
		builder.setConnectTimeout(10000);
		// With the security mode set to required, the connection fails if TLS cannot be negotiated
		// instead of continuing in plain text.
		builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
		//取消MD5加密
		SASLAuthentication.unregisterSASLMechanism("org.jivesoftware.smack.sasl.javax.SASLDigestMD5Mechanism");
		// unregisterSASLMechanism is static, so removing the DIGEST-MD5 and CRAM-MD5 mechanisms
		// affects every Smack connection in the process, not only this one.
		SASLAuthentication.unregisterSASLMechanism("org.jivesoftware.smack.sasl.javax.SASLCramMD5Mechanism");
		connection = new XMPPTCPConnection(builder.build());
		
		connection.addPacketSendingListener(new StanzaListener() {
			
			@Override
			public void processPacket(Stanza arg0) throws NotConnectedException {
				 
			}
		}, null);

		
		connection.addConnectionListener(new ConnectionListener() {
			
			@Override
			public void reconnectionSuccessful() {
 	
				
			}
			
			@Override
			public void reconnectionFailed(Exception arg0) {
 				
				
			}
			
			@Override
			public void reconnectingIn(int arg0) {
			 
				
			}
			
			@Override
			public void connectionClosedOnError(Exception e) {
 
				
				// The null check keeps contains from throwing when an exception has no message.
				// Only a "conflict" close is reported: it broadcasts ACTION_XMPP_ReceiveMessage
				// with roomId -1 so receivers can tell it apart from a real room message. Other
				// error closes are left to the reconnection manager.
				if (e.getMessage() != null && e.getMessage().contains("conflict")) {
					//与服务器断开连接			
					Intent intent=new Intent();
					intent.setAction(Config.ACTION_XMPP_ReceiveMessage);
					intent.putExtra("roomId",-1);
				    mcontext.sendBroadcast(intent);
					
				}
				
			}
			
			@Override
			public void connectionClosed() {
 				
				
			}
			
			@Override
			public void connected(XMPPConnection arg0) {
 				
			
			}
			
			@Override
			public void authenticated(XMPPConnection arg0,boolean arg1) {
				 
				
			}
		});
 
		
		// Automatic reconnection is enabled on the manager for this connection, so a close on
		// error is followed by reconnect attempts without a call to login.
		rm = ReconnectionManager.getInstanceFor(connection);
		rm.enableAutomaticReconnection();

		return connection;
	}
	
	//返回连接
	public XMPPTCPConnection getConnection() {
		// Fails fast with a RuntimeException when init has not run yet, instead of returning null.
		if (connection == null){
			throw new RuntimeException("请先初始化XMPPConnection连接");
		}
		return connection;
	}
	
	//登陆
	public boolean login(String username, String password){
		// Returns true only when connect and login both finish without an exception. A Smack, IO
		// or XMPP failure is logged and yields false, and so does a missing connection or one that
		// is not connected after connect.
		boolean loginFlag = false ; 
		if (connection != null){
			try {
				connection.connect();
				if (connection.isConnected()){
					connection.login(username, password,password);
					loginFlag = true ; 
				}
			} catch (SmackException e) {
				 Log.e("SmackException", String.valueOf(e.getMessage()));
			} catch (IOException e) {
				Log.e("IOException", String.valueOf(e.getMessage()));
			} catch (XMPPException e) {
				Log.e("IOException", String.valueOf(e.getMessage()));
			}
		}
		return loginFlag;
	}
	
	
	public void sendStanza(Presence presence){
		try {
			// A NotConnectedException is printed and swallowed, so the caller gets no signal that
			// the presence was not sent.
			connection.sendStanza(presence);
		} catch (NotConnectedException e) {
 			e.printStackTrace();
		}	
	}
	
	//发送消息
	public boolean SendXmpp(String body,String to) throws NotConnectedException {
		// Returns false without sending when there is no connection or it is not connected.
		// Otherwise it sends a chat-type message with the given body and recipient.
		// NotConnectedException can still reach the caller if the link drops between the check and
		// the send.
		boolean sendFlag=false;
		if(connection!=null&&connection.isConnected())
		{
			Message msg=new Message();
			msg.setType(Message.Type.chat);
			msg.setBody(body);		
			msg.setTo(to);
			connection.sendStanza(msg);	
			sendFlag=true;
		}
		
		return sendFlag;
	}
	
	/**
	 * Same as the two-argument overload, but also sets the sender address on the message
	 * explicitly.
	 */
	public boolean SendXmpp(String from,String body,String to) throws NotConnectedException {
		boolean sendFlag=false;
		if(connection!=null&&connection.isConnected())
		{
			Message msg=new Message();
			msg.setType(Message.Type.chat);
			msg.setBody(body);		
			msg.setTo(to);
			msg.setFrom(from);
			connection.sendStanza(msg);	
			sendFlag=true;
		}
		
		return sendFlag;
	}
	
	//关闭连接
	public void disconnect() throws NotConnectedException {
		// The field keeps its reference after disconnecting, so getConnection still returns the
		// disconnected object instead of throwing.
		if (connection != null)
		{   
			connection.disconnect();
		}
	}
	
}
