/*
 * Handles websocket requests (import, ping, query, connection test, room join, column metadata,
 * log list and content, error cleanup) and sends results back through the websocket client. Each
 * handler and reply overload builds a join point, packs the proxy, its arguments and that join
 * point into a state array, and lets MethodLogger's around advice run a closure over it. The work
 * itself sits in static methods that take the proxy as their first parameter. Most handlers answer
 * with the request name plus "Response", or plus "Error" carrying the caught exception. The
 * shorter reply overloads end in the four-argument one, which emits the message.
 */
package com.evsato.zmartDataCollector.webSocket;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.aspects.MethodLogger;
import com.evsato.zmartDataCollector.config.Environment;
import com.evsato.zmartDataCollector.config.EnvironmentProvider;
import com.evsato.zmartDataCollector.log.Log;
import com.evsato.zmartDataCollector.model.ClientEntityManager;
import com.evsato.zmartDataCollector.service.Import;
import com.evsato.zmartDataCollector.util.Utilities;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class DefaultWebSocketProxy implements WebSocketProxy {
    @Inject
    public DefaultWebSocketProxy(EnvironmentProvider environmentProvider,
                                 Import importService,
                                 ClientEntityManager clientEntityManager,
                                 Utilities utilities,
                                 WebSocketClient webSocketClient,
                                 WebSocketMessageDataFactory webSocketMessageDataFactory,
                                 Log log) {
        // The provider is read once here, so every request uses the Environment obtained when the
        // proxy was built.
        this.environment = environmentProvider.get();
        this.importService = importService;
        this.clientEntityManager = clientEntityManager;
        this.utilities = utilities;
        this.webSocketClient = webSocketClient;
        this.webSocketMessageDataFactory = webSocketMessageDataFactory;
        this.log = log;
    }
    protected Environment environment;
    protected Import importService;
    protected ClientEntityManager clientEntityManager;
    protected Utilities utilities;
    protected WebSocketClient webSocketClient;
    protected WebSocketMessageDataFactory webSocketMessageDataFactory;
    protected Log log;
    /**
     * Set from the incoming message by startImportation, execQuery and testConnection just before
     * they call services. It starts as an empty string and keeps the last request's value between
     * calls.
     */
    public String ProcessId = "";
    /**
     * There is one static description per handler or reply overload. All of them are null until
     * initJoinPoints runs in the static initializer, and makeJP needs them set.
     */
    private static JoinPoint.StaticPart startImportationJp;
    private static JoinPoint.StaticPart pingConnectionJp;
    private static JoinPoint.StaticPart execQueryJp;
    private static JoinPoint.StaticPart testConnectionJp;
    private static JoinPoint.StaticPart joinNewRoomJp;
    private static JoinPoint.StaticPart getColumnsMetaDataJp;
    private static JoinPoint.StaticPart getLogListJp;
    private static JoinPoint.StaticPart getLogContentJp;
    private static JoinPoint.StaticPart onErrorJp;
    private static JoinPoint.StaticPart replyEventResponseJp;
    private static JoinPoint.StaticPart replyEventKeyResponseJp;
    private static JoinPoint.StaticPart replyEventResponseRoomJp;
    private static JoinPoint.StaticPart replyEventRoomKeyResponseJp;
    // Each annotated method hands its body to the logging aspect's around advice.
    @Override
    @Loggable
    public void startImportation(WebSocketMessageData msgData) {
        try {
            // The runtime join point records this as both the executing object and the target,
            // with msgData as its single argument, for the advice to receive.
            JoinPoint point = Factory.makeJP(startImportationJp, this, this, msgData);
            // The closure reads this array by position, so the order proxy, message, join point
            // must match what its run method casts, as StartImportationClosure does.
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new StartImportationClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Whatever the advice or the body throws, checked or not, leaves this method as is
            // rather than wrapped.
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void pingConnection(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(pingConnectionJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure3(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void execQuery(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(execQueryJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure5(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void testConnection(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(testConnectionJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure7(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void joinNewRoom(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(joinNewRoomJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure9(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void getColumnsMetaData(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(getColumnsMetaDataJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            // GetColumnsMetaDataClosure unpacks this same three-slot layout before calling
            // getColumnsMetaDataImpl.
            MethodLogger.aspectOf().around(new GetColumnsMetaDataClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void getLogList(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(getLogListJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure13(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void getLogContent(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(getLogContentJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure15(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void onError(WebSocketMessageData msgData) {
        try {
            JoinPoint point = Factory.makeJP(onErrorJp, this, this, msgData);
            Object[] state = new Object[] {this, msgData, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure17(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Loggable
    protected void reply(String event, Object response) {
        try {
            JoinPoint point = Factory.makeJP(replyEventResponseJp, this, this, event, response);
            Object[] state = new Object[] {this, event, response, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure19(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    @Loggable
    protected void reply(String event, Object response, String room) {
        try {
            // With three arguments the values go to makeJP as one array, unlike the two-argument
            // reply above.
            JoinPoint point = Factory.makeJP(replyEventResponseRoomJp, this, this, new Object[] {event, response, room});
            // Here the state holds proxy, event, response and room, then the join point, following
            // this overload's parameter order.
            Object[] state = new Object[] {this, event, response, room, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure23(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    /**
     * Room and key may each be null, and the other reply overloads pass null for whichever they
     * lack.
     */
    @Loggable
    protected void reply(String event, String room, String key, Object response) {
        try {
            JoinPoint point = Factory.makeJP(replyEventRoomKeyResponseJp, this, this, new Object[] {event, room, key, response});
            Object[] state = new Object[] {this, event, room, key, response, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure25(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    /**
     * The two three-argument overloads differ only in which slot is a String. A call with String
     * values in both the second and third places would match both and not compile, so handlers
     * keep their payload in an Object variable.
     */
    @Loggable
    protected void reply(String event, String key, Object response) {
        try {
            JoinPoint point = Factory.makeJP(replyEventKeyResponseJp, this, this, new Object[] {event, key, response});
            Object[] state = new Object[] {this, event, key, response, point};
            MethodLogger.aspectOf().around(new DefaultWebSocketProxy$AjcClosure21(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static {
        // Fills the static join point parts once, when the class is loaded, before any instance
        // can call a handler.
        initJoinPoints();
    }

    /**
     * Records the process id first so it is set while the import runs. No reply is sent from here.
     */
    static final void startImportationImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        proxy.ProcessId = msgData.getProcess();
        proxy.importService.sync(msgData);
    }

    static final void pingConnection_aroundBody2(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        // The pong carries a freshly built message object from the factory as its payload and the
        // server key from the environment, with no room.
        WebSocketMessageData data = proxy.webSocketMessageDataFactory.factory();
        proxy.reply("pongConnection", proxy.environment.getSocketServerKey(), data);
    }

    /**
     * A failed query is reported, not thrown: the event becomes execQueryError and the exception
     * itself is the payload, sent to the room named in msgData.
     */
    static final void execQuery_aroundBody4(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        Object response;
        // ProcessId is assigned before the query so the entity manager receives this request's
        // process id.
        proxy.ProcessId = msgData.getProcess();
        try {
            response = proxy.clientEntityManager.execQuery(msgData, proxy.ProcessId);
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        proxy.reply("execQuery" + event, response, newRoomID);
    }

    /**
     * Checks connectivity by running the message's query and discarding its result. It then
     * replies with the text of PRODUCT_INFO_FILE, its placeholders filled with this machine's
     * local address and host name.
     */
    static final void testConnection_aroundBody6(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String systemIp = "";
        String hostName = "";
        Object response;
        try{
            proxy.ProcessId = msgData.getProcess();
            // The result is unused: only whether this throws matters, since a throw turns the
            // reply into testConnectionError.
            proxy.clientEntityManager.execQuery(msgData, proxy.ProcessId);
            response = proxy.utilities.readFile(PRODUCT_INFO_FILE);
            // Connecting a UDP socket sends no packet. It only fixes the local interface that
            // routes to the outbound address, so getLocalAddress returns the address used to reach
            // that host.
            try (final DatagramSocket socket = new DatagramSocket()) {
                socket.connect(InetAddress.getByName(proxy.environment.getOutboundAddress()), 10002);
                systemIp = socket.getLocalAddress().getHostAddress();
                hostName = socket.getLocalAddress().getHostName();
                response = response.toString().replace("localHost", systemIp);
                response = response.toString().replace("hostName", hostName);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e) {
            event = "Error";
            response = e;
        }
        proxy.reply("testConnection" + event, response);
    }

    /**
     * Joins the requested room and subscribes to three events there, each step starting after the
     * previous one completes. The reply is built only once the last subscription finishes.
     */
    static final void joinNewRoom_aroundBody8(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        try {
            // The method does not wait for the chain and can return before the room is joined.
            proxy.webSocketClient.joinRoom(newRoomID)
                    .thenCompose(res -> proxy.webSocketClient.subscribeToEvent(newRoomID, "execQuery"))
                    .thenCompose(res -> proxy.webSocketClient.subscribeToEvent(newRoomID, "getLogList"))
                    .thenCompose(res -> proxy.webSocketClient.subscribeToEvent(newRoomID, "getLogContent"))
                    .thenAccept(res -> {
                        // event is always Response on this path. The reply goes to the new room
                        // with no key and carries the result of the last subscription.
                        proxy.reply("joinNewRoom" + event, newRoomID, null, res);
                    });
        } catch (Exception e) {
            // Exceptions thrown synchronously while setting up the chain are rethrown wrapped in
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports column metadata, or the exception on failure, with neither room nor key.
     */
    static final void getColumnsMetaDataImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        Object response;
        try {
            response  = proxy.clientEntityManager.getColumnsMetaData(msgData);
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        proxy.reply("getColumnsMetaData" + event, response);
    }

    /**
     * Sends the log list, or the exception, to the room named in the request.
     */
    static final void getLogList_aroundBody12(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        Object response;
        try {
            response = proxy.log.getLogList();
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        proxy.reply("getLogList" + event, response, newRoomID);
    }

    static final void getLogContent_aroundBody14(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        // The message's query field carries the log file name for this request.
        String logFileName = msgData.getQuery();
        Object response;
        try {
            response = proxy.log.getLogContent(logFileName);
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        proxy.reply("getLogContent" + event, response, newRoomID);
    }

    /**
     * Clears every subprocess of the reporting process. A null or empty process id does nothing,
     * and no reply is sent either way.
     */
    static final void onError_aroundBody16(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        try {
            if(msgData.getProcess() != null && !msgData.getProcess().isEmpty()){
                proxy.utilities.removeAllSubprocessFromAProcess(msgData.getProcess());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Fills the missing room and key with null and hands off to the four-argument reply, which
     * passes through the advice again.
     */
    static final void reply_aroundBody18(DefaultWebSocketProxy proxy, String event, Object response, JoinPoint joinPoint) {
        proxy.reply(event, null, null, response);
    }

    static final void reply_aroundBody20(DefaultWebSocketProxy proxy, String event, String key, Object response, JoinPoint joinPoint) {
        proxy.reply(event, null, key, response);
    }

    static final void reply_aroundBody22(DefaultWebSocketProxy proxy, String event, Object response, String room, JoinPoint joinPoint) {
        proxy.reply(event, room, null, response);
    }

    /**
     * Builds a new message per reply carrying the event, the key (possibly null) and the payload.
     * The room is passed to emit rather than stored in the message.
     */
    static final void reply_aroundBody24(DefaultWebSocketProxy proxy, String event, String room, String key, Object response, JoinPoint joinPoint) {
        WebSocketMessageData data = proxy.webSocketMessageDataFactory.factory();
        data.setEvent(event);
        data.setKey(key);
        data.setResponse(response);
        proxy.webSocketClient.emit(data, room);
    }

    /**
     * Describes each advised method with its java.lang.reflect.Modifier value (1 public, 4
     * protected), name, declaring type, colon-separated parameter types and names, exceptions and
     * return type. These strings must match each method's declaration.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DefaultWebSocketProxy.java", DefaultWebSocketProxy.class);
        startImportationJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startImportation", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 41);
        pingConnectionJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "pingConnection", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 49);
        // The three-argument reply overloads are told apart only by these parameter type lists.
        replyEventKeyResponseJp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "reply", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "java.lang.String:java.lang.String:java.lang.Object", "event:key:response", "", "void"), 197);
        replyEventResponseRoomJp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "reply", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "java.lang.String:java.lang.Object:java.lang.String", "event:response:room", "", "void"), 202);
        replyEventRoomKeyResponseJp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "reply", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "java.lang.String:java.lang.String:java.lang.String:java.lang.Object", "event:room:key:response", "", "void"), 207);
        execQueryJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "execQuery", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 57);
        testConnectionJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "testConnection", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 75);
        joinNewRoomJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "joinNewRoom", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 106);
        getColumnsMetaDataJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getColumnsMetaData", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 126);
        getLogListJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLogList", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 143);
        getLogContentJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getLogContent", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 161);
        onErrorJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onError", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 181);
        replyEventResponseJp = factory.makeSJP("method-execution", factory.makeMethodSig("4", "reply", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "java.lang.String:java.lang.Object", "event:response", "", "void"), 192);
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is converted and the original
        // throwable is thrown. The RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
