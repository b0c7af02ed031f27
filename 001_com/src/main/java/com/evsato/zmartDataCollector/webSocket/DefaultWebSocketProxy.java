package com.evsato.zmartDataCollector.webSocket;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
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
    public String ProcessId = "";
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
    @Override
    @Loggable
    public void startImportation(WebSocketMessageData msgData) {
        this.ProcessId = msgData.getProcess();
        importService.sync(msgData);
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void pingConnection(WebSocketMessageData msgData) {
        WebSocketMessageData data = this.webSocketMessageDataFactory.factory();
        this.reply("pongConnection", this.environment.getSocketServerKey(), data);
    }

    @Override
    @Loggable
    @ExceptionLoggable
    public void execQuery(WebSocketMessageData msgData){
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        Object response;
        this.ProcessId = msgData.getProcess();
        try {
            response = this.clientEntityManager.execQuery(msgData, this.ProcessId);
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        this.reply("execQuery" + event, response, newRoomID);
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void testConnection(WebSocketMessageData msgData){
        String event = "Response";
        String SystemIp = "";
        String hostName = "";
        Object response;
        try{
            this.ProcessId = msgData.getProcess();
            this.clientEntityManager.execQuery(msgData, this.ProcessId);
            response = this.utilities.readFile("productInfo.json");
            // Connecting a UDP socket sends nothing; it only picks the local interface used for outbound traffic.
            try (final DatagramSocket socket = new DatagramSocket()) {
                socket.connect(InetAddress.getByName("8.8.8.8"), 10002);
                SystemIp = socket.getLocalAddress().getHostAddress();
                hostName = socket.getLocalAddress().getHostName();
                response = response.toString().replace("localHost", SystemIp);
                response = response.toString().replace("hostName", hostName);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }catch (Exception e) {
            event = "Error";
            response = e;
        }
        this.reply("testConnection" + event, response);
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void joinNewRoom(WebSocketMessageData msgData){
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        try {
            webSocketClient.joinRoom(newRoomID)
                    .thenAccept(res -> {
                            webSocketClient.subscribeToEvent(newRoomID, "execQuery");
                            webSocketClient.subscribeToEvent(newRoomID, "getLogList");
                            webSocketClient.subscribeToEvent(newRoomID, "getLogContent");
                            this.reply("joinNewRoom" + event, newRoomID, null, res);
                    });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void getColumnsMetaData(WebSocketMessageData msgData){
        String event = "Response";
        Object response;
        try {
            response  = clientEntityManager.getColumnsMetaData(msgData);
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
       this.reply("getColumnsMetaData" + event, response);
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void getLogList(WebSocketMessageData msgData){
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        Object response;
        try {
            response = this.log.getLogList();
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        this.reply("getLogList" + event, response, newRoomID);
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void getLogContent(WebSocketMessageData msgData){
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        String logFileName = msgData.getQuery();
        Object response;
        try {
            response = this.log.getLogContent(logFileName);
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        this.reply("getLogContent" + event, response, newRoomID);
    }
    @Override
    @Loggable
    @ExceptionLoggable
    public void onError(WebSocketMessageData msgData){
        try {
            if(msgData.getProcess() != null && !msgData.getProcess().isEmpty()){
                this.utilities.removeAllSubprocessFromAProcess(msgData.getProcess());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    @Loggable
    protected void reply(String event, Object response){
        this.reply(event, null, null, response);
    }
    @Loggable
    protected void reply(String event, Object response, String room){
        this.reply(event, room, null, response);
    }
    @Loggable
    protected void reply(String event, String room, String key, Object response){
        WebSocketMessageData data = this.webSocketMessageDataFactory.factory();
        data.setEvent(event);
        data.setKey(key);
        data.setResponse(response);
        this.webSocketClient.emit(data, room);
    }
    @Loggable
    protected void reply(String event, String key, Object response){
        this.reply(event, null, key, response);
    }

    static {
        initJoinPoints();
    }

    static final void startImportationImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        proxy.ProcessId = msgData.getProcess();
        proxy.importService.sync(msgData);
    }

    static final void pingConnectionImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        WebSocketMessageData data = proxy.webSocketMessageDataFactory.factory();
        proxy.reply("pongConnection", proxy.environment.getSocketServerKey(), data);
    }

    static final void execQueryImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        Object response;
        proxy.ProcessId = msgData.getProcess();
        try {
            response = proxy.clientEntityManager.execQuery(msgData, proxy.ProcessId);
        } catch (Exception e) {
            event = "Error";
            response = e;
        }
        proxy.reply("execQuery" + event, response, newRoomID);
    }

    static final void testConnectionImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String SystemIp = "";
        String hostName = "";
        Object response;
        try{
            proxy.ProcessId = msgData.getProcess();
            proxy.clientEntityManager.execQuery(msgData, proxy.ProcessId);
            response = proxy.utilities.readFile("productInfo.json");
            try (final DatagramSocket socket = new DatagramSocket()) {
                socket.connect(InetAddress.getByName("8.8.8.8"), 10002);
                SystemIp = socket.getLocalAddress().getHostAddress();
                hostName = socket.getLocalAddress().getHostName();
                response = response.toString().replace("localHost", SystemIp);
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

    static final void joinNewRoomImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
        try {
            proxy.webSocketClient.joinRoom(newRoomID)
                    .thenAccept(res -> {
                        proxy.webSocketClient.subscribeToEvent(newRoomID, "execQuery");
                        proxy.webSocketClient.subscribeToEvent(newRoomID, "getLogList");
                        proxy.webSocketClient.subscribeToEvent(newRoomID, "getLogContent");
                        proxy.reply("joinNewRoom" + event, newRoomID, null, res);
                    });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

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

    static final void getLogListImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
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

    static final void getLogContentImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        String event = "Response";
        String newRoomID = msgData.getNewRoom();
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

    static final void onErrorImpl(DefaultWebSocketProxy proxy, WebSocketMessageData msgData, JoinPoint joinPoint) {
        try {
            if(msgData.getProcess() != null && !msgData.getProcess().isEmpty()){
                proxy.utilities.removeAllSubprocessFromAProcess(msgData.getProcess());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static final void replyEventResponseImpl(DefaultWebSocketProxy proxy, String event, Object response, JoinPoint joinPoint) {
        proxy.reply(event, null, null, response);
    }

    static final void replyEventKeyResponseImpl(DefaultWebSocketProxy proxy, String event, String key, Object response, JoinPoint joinPoint) {
        proxy.reply(event, null, key, response);
    }

    static final void replyEventResponseRoomImpl(DefaultWebSocketProxy proxy, String event, Object response, String room, JoinPoint joinPoint) {
        proxy.reply(event, room, null, response);
    }

    static final void replyEventRoomKeyResponseImpl(DefaultWebSocketProxy proxy, String event, String room, String key, Object response, JoinPoint joinPoint) {
        WebSocketMessageData data = proxy.webSocketMessageDataFactory.factory();
        data.setEvent(event);
        data.setKey(key);
        data.setResponse(response);
        proxy.webSocketClient.emit(data, room);
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DefaultWebSocketProxy.java", DefaultWebSocketProxy.class);
        startImportationJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "startImportation", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 41);
        pingConnectionJp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "pingConnection", "com.evsato.zmartDataCollector.webSocket.DefaultWebSocketProxy", "com.evsato.zmartDataCollector.webSocket.WebSocketMessageData", "msgData", "", "void"), 49);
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

}
