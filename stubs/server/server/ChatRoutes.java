/*
 * Part of the stand-in for the app's own server (stubs/server): chat. The app sends a chat message
 * over HTTP (HttpMsgSendTask posts /message/send) and receives one over XMPP (PushService, smack).
 * This file stores each sent message and delivers it to its recipient through an embedded Apache
 * Vysper XMPP server (port 5222 of the server's address, domain AppServer.XMPP_DOMAIN). The XMPP
 * accounts are the app's jid / uss pairs: a client logs in with its jid and a live uss as password.
 * The stream is offered without STARTTLS (loopback only), as the app's smack configuration takes it.
 */
package server;

import com.google.gson.JsonObject;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;
import org.apache.vysper.mina.StanzaLoggingFilter;
import org.apache.vysper.mina.XmppIoHandlerAdapter;
import org.apache.vysper.mina.codec.XMPPProtocolCodecFactory;
import org.apache.vysper.storage.OpenStorageProviderRegistry;
import org.apache.vysper.xmpp.addressing.Entity;
import org.apache.vysper.xmpp.addressing.EntityImpl;
import org.apache.vysper.xmpp.authorization.AccountCreationException;
import org.apache.vysper.xmpp.authorization.AccountManagement;
import org.apache.vysper.xmpp.authorization.UserAuthorization;
import org.apache.vysper.xmpp.delivery.failure.IgnoreFailureStrategy;
import org.apache.vysper.xmpp.modules.extension.xep0160_offline_storage.MemoryOfflineStorageProvider;
import org.apache.vysper.xmpp.protocol.SessionStateHolder;
import org.apache.vysper.xmpp.server.Endpoint;
import org.apache.vysper.xmpp.server.ServerRuntimeContext;
import org.apache.vysper.xmpp.server.SessionState;
import org.apache.vysper.xmpp.server.XMPPServer;
import org.apache.vysper.xmpp.stanza.MessageStanzaType;
import org.apache.vysper.xmpp.stanza.StanzaBuilder;
import org.apache.vysper.xmpp.state.resourcebinding.ResourceRegistry;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import server.AppServer.Answer;
import server.Model.Member;

public final class ChatRoutes {
    /** errno of /message/send when the recipient blocked the sender (PullBlack, MatchRoutes). */
    static final int ERR_BLOCKED = 2002;
    /** errno of /message/chat_check: the other side does not take messages from this user (input locked). */
    static final int ERR_NOT_ACCEPTED = 2003;
    /** errno of /message/chat_check: the two already talk; the app whitelists the account. */
    static final int ERR_WHITELIST = 2004;

    /** One stored chat message. */
    public static final class Chat {
        public final long id;
        public final String from, to, body;
        public final int contentType;

        Chat(long id, String from, String to, int contentType, String body) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final List<Chat> chats = new ArrayList<>(); // guarded by the AppServer
    private final AppServer server;
    private XMPPServer xmpp; // null: it did not start (port 5222 taken)

    private ChatRoutes(AppServer server) {
        this.server = server;
    }

    static void register(AppServer s) {
        ChatRoutes c = new ChatRoutes(s);
        s.chat = c;
        s.route("/message/send", false, c::send);
        s.route("/message/chat_check", false, c::chatCheck);
        try {
            c.xmpp = new XMPPServer(AppServer.XMPP_DOMAIN);
            OpenStorageProviderRegistry registry = new OpenStorageProviderRegistry();
            registry.add(new Accounts(s));
            registry.add(new MemoryOfflineStorageProvider()); // kept for a recipient who is offline
            c.xmpp.setStorageProviderRegistry(registry);
            // Vysper wants a key even though the stream is offered without STARTTLS
            c.xmpp.setTLSCertificateInfo(AppServer.KEYSTORE, AppServer.KEYSTORE_PASSWORD);
            c.xmpp.addEndpoint(new PlainEndpoint(AppServer.IP, 5222));
            c.xmpp.start();
        } catch (Exception e) {
            System.err.println("ChatRoutes: no XMPP server: " + e);
            c.xmpp = null;
        }
    }

    /** The chat part of a running server. */
    public static ChatRoutes of(AppServer s) {
        return s.chat;
    }

    void stop() {
        if (xmpp != null) {
            xmpp.stop();
        }
    }

    // ======================= routes =======================

    /**
     * Body {"to": jid, "contentType", "msgid", "body"} (HttpMsgSendTask) -> {errno, id}. Stored, and
     * delivered to the recipient's connected resources as type chat from the sender's bare jid, with
     * the numeric id the app reads as msgServerID and, for a status card (11), the smack property
     * "subtype" the app reads (a.xmppMessageToIntent). A recipient who is offline gets it when it
     * next announces itself available.
     */
    private Answer send(AppServer.Request r) {
        Member to = server.byJid(AppServer.str(r.in(), "to"));
        if (to == null) {
            return AppServer.errno(AppServer.ERR_NO_USER, "no such user");
        }
        String body = AppServer.str(r.in(), "body");
        if (body == null || body.isEmpty()) {
            return AppServer.errno(AppServer.ERR_EMPTY, "empty message");
        }
        if (to.blocked.contains(r.me().uname)) {
            return AppServer.errno(ERR_BLOCKED, "blocked");
        }
        Chat chat = new Chat(chats.size() + 1, r.me().uname, to.uname, AppServer.integer(r.in(), "contentType", 0), body);
        chats.add(chat);
        if (xmpp != null) {
            deliver(chat);
        }
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("id", chat.id);
        return AppServer.json(o);
    }

    /** Body {"jid"} (ChatCheck) -> ChatCheckResult {errno, point}. */
    private Answer chatCheck(AppServer.Request r) {
        Member other = server.byJid(AppServer.str(r.in(), "jid"));
        if (other == null) {
            return AppServer.errno(AppServer.ERR_NO_USER, "no such user");
        }
        int errno = 0;
        if (other.blocked.contains(r.me().uname)) {
            errno = ERR_NOT_ACCEPTED;
        } else if (!between(other.uname, r.me().uname).isEmpty()) {
            errno = ERR_WHITELIST;
        }
        JsonObject o = new JsonObject();
        o.addProperty("errno", errno);
        o.addProperty("point", 0);
        return AppServer.json(o);
    }

    private void deliver(Chat chat) {
        Entity to = new EntityImpl(chat.to, AppServer.XMPP_DOMAIN, null);
        StanzaBuilder b = StanzaBuilder.createMessageStanza(new EntityImpl(chat.from, AppServer.XMPP_DOMAIN, null), to,
                MessageStanzaType.CHAT, null, chat.body);
        b.addAttribute("id", String.valueOf(chat.id));
        if (chat.contentType == 11) {
            String ns = "http://www.jivesoftware.com/xmlns/xmpp/properties"; // smack's packet properties
            b.startInnerElement("properties", ns).startInnerElement("property", ns)
                    .startInnerElement("name", ns).addText("subtype").endInnerElement()
                    .startInnerElement("value", ns).addAttribute("type", "string").addText("clt_status").endInnerElement()
                    .endInnerElement().endInnerElement();
        }
        try {
            xmpp.getServerRuntimeContext().getStanzaRelay().relay(to, b.build(), IgnoreFailureStrategy.IGNORE_FAILURE_STRATEGY);
        } catch (Exception e) {
            System.err.println("ChatRoutes: not delivered: " + e);
        }
    }

    // ======================= test API =======================

    /** Sends a text chat from one account (a client of this server) to another, through /message/send. */
    public Answer sendText(AppServer.Client from, String toUname, String text) {
        JsonObject b = new JsonObject();
        b.addProperty("to", toUname + "@" + AppServer.XMPP_DOMAIN);
        b.addProperty("contentType", 0);
        b.addProperty("body", text);
        return from.post("/message/send", b);
    }

    /** The messages from one account to another, oldest first. */
    public List<Chat> between(String from, String to) {
        synchronized (server) {
            return chats.stream().filter(c -> c.from.equals(from) && c.to.equals(to)).collect(Collectors.toList());
        }
    }

    /** True while the account has an XMPP session that announced itself available. */
    public boolean isOnline(String uname) {
        if (xmpp == null) {
            return false;
        }
        Entity jid = new EntityImpl(uname, AppServer.XMPP_DOMAIN, null);
        ResourceRegistry resources = xmpp.getServerRuntimeContext().getResourceRegistry();
        // (Vysper answers null instead of an empty list for a jid with no session)
        return !resources.getBoundResources(jid, false).isEmpty() && !resources.getAvailableResources(jid).isEmpty();
    }

    /** XMPP accounts: every member, with any of its live uss as password. */
    private static final class Accounts implements UserAuthorization, AccountManagement {
        private final AppServer server;

        Accounts(AppServer server) {
            this.server = server;
        }

        @Override
        public boolean verifyCredentials(Entity jid, String password, Object credentials) {
            return verifyCredentials(jid.getFullQualifiedName(), password, credentials);
        }

        @Override
        public boolean verifyCredentials(String username, String password, Object credentials) {
            int at = username.indexOf('@');
            String uname = at < 0 ? username : username.substring(0, at);
            synchronized (server) {
                return password != null && uname.equals(server.sessions.get(password));
            }
        }

        @Override
        public void addUser(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("accounts are made by /register");
        }

        @Override
        public void changePassword(Entity username, String password) throws AccountCreationException {
            throw new AccountCreationException("the password is the session");
        }

        @Override
        public boolean verifyAccountExists(Entity jid) {
            synchronized (server) {
                return server.members.containsKey(jid.getNode());
            }
        }
    }

    /**
     * Vysper's TCPEndpoint, bound to one address, whose sessions start past the TLS step (the
     * app's smack takes STARTTLS whenever it is offered and trusts no self-signed certificate).
     */
    private static final class PlainEndpoint implements Endpoint {
        private final String ip;
        private final int port;
        private ServerRuntimeContext context;
        private NioSocketAcceptor acceptor;

        PlainEndpoint(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        @Override
        public void setServerRuntimeContext(ServerRuntimeContext context) {
            this.context = context;
        }

        @Override
        public void start() throws IOException {
            acceptor = new NioSocketAcceptor();
            acceptor.getFilterChain().addLast("xmppCodec", new ProtocolCodecFilter(new XMPPProtocolCodecFactory()));
            acceptor.getFilterChain().addLast("loggingFilter", new StanzaLoggingFilter());
            XmppIoHandlerAdapter handler = new XmppIoHandlerAdapter() {
                @Override
                public void sessionCreated(IoSession session) throws Exception {
                    super.sessionCreated(session);
                    ((SessionStateHolder) session.getAttribute(XmppIoHandlerAdapter.ATTRIBUTE_VYSPER_SESSIONSTATEHOLDER))
                            .setState(SessionState.ENCRYPTED);
                }
            };
            handler.setServerRuntimeContext(context);
            acceptor.setHandler(handler);
            acceptor.setReuseAddress(true);
            acceptor.setCloseOnDeactivation(false); // stop() closes the sessions without waiting for them
            acceptor.bind(new InetSocketAddress(ip, port));
        }

        @Override
        public void stop() {
            for (IoSession session : acceptor.getManagedSessions().values()) {
                session.close(true);
            }
            acceptor.unbind();
            acceptor.dispose(false);
        }
    }
}
