/*
 * Drives one running collector through the socket events it subscribes to, and checks both its
 * replies and its log file. Each test hands the mark from send to await, together with the text a
 * recorded line must contain. The line that await returns can then be searched, or located in
 * zmart.lines(). A job that succeeds is answered by an emit into a room. A job that fails gives
 * either an Error emit or a POST to notifyError. The collector is shared by every test, including
 * the one that drops its connections.
 */
package com.evsato.zmartDataCollector;

import static com.evsato.zmartDataCollector.CollectorHarness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Jobs answered over the socket, sent through the Zmart stand-in
class SocketJobsTest {
    /**
     * Room the collector joins at start-up, where its first five job events are subscribed; jobs
     * sent here are answered in the same room.
     */
    static final String ROOM = "client-room";

    /**
     * start() runs once for the whole class, so every test also sees lines left in zmart by other
     * tests, which is why each one compares from a mark rather than from the first line.
     */
    @BeforeAll
    static void startCollector() throws Exception {
        start();
    }

    /**
     * Compares only the first eleven recorded lines: client-room with its five events, then
     * PING_ROOM with its single event; later lines come from the jobs.
     */
    @Test
    void startsAndRegisters() {
        // in this order: each room is made before it is joined, and joined before its events are subscribed
        assertEquals(List.of("createNamespace collector-key", "createRoom client-room", "joinRoom client-room",
            "on client-room startImportation", "on client-room onError", "on client-room getColumnsMetaData",
            "on client-room joinNewRoom", "on client-room testConnection", "createRoom PING_ROOM", "joinRoom PING_ROOM",
            "on PING_ROOM pingConnection"), zmart.lines().subList(0, 11));
    }

    /**
     * Polls the log file up to 100 times, 100 ms apart, so text has about ten seconds to appear
     * before the assertion fails; the file must already exist, or readString throws at once.
     */
    static void assertLogged(String text) throws Exception {
        for (int i = 0; !Files.readString(Path.of("logs/zmartDataCollector.log")).contains(text); i++) {
            assertTrue(i < 100, "not logged: " + text);
            Thread.sleep(100);
        }
    }

    @Test
    void answersPingAndLogsTheCall() throws Exception {
        // The ping goes into PING_ROOM, but its pong comes back in client-room and carries the
        // namespace key the collector registered with.
        int mark = send("PING_ROOM", "{\"event\":\"pingConnection\"}");
        await(mark, "emit client-room {\"event\":\"pongConnection\",\"key\":\"collector-key\"");
        assertLogged("DefaultWebSocketProxy -  #pingConnection(object): null in");
    }

    @Test
    void logsAFailingCallThroughMyAfterThrowing() throws Exception {
        // An empty process identifier makes the import fail; the error reaches the server as a
        // POST to notifyError, and createProcessFile logs the same IOException at ERROR level.
        int mark = send(ROOM, "{\"event\":\"startImportation\",\"process\":\"\",\"query\":\"SELECT 1\"}");
        await(mark, "POST /notifyError/ ", "Invalid process identifier");
        assertLogged("ERROR DefaultImport - #createProcessFile(): java.io.IOException: Invalid process identifier");
    }

    @Test
    void testsTheConnection() throws Exception {
        int mark = send(ROOM, "{\"event\":\"testConnection\",\"process\":\"t1\",\"query\":\"SELECT 1\"}");
        String reply = await(mark, "emit client-room {\"event\":\"testConnectionResponse\"");
        // The ip field sits inside a JSON string that is embedded in the JSON message, so its
        // quotes are matched backslash-escaped.
        assertTrue(reply.contains("\\\"ip\\\": \\\"127.0.0.1\\\""), reply);

        // A column that does not exist must produce testConnectionError carrying the database's
        // Unknown column text, instead of a response.
        mark = send(ROOM, "{\"event\":\"testConnection\",\"process\":\"t2\",\"query\":\"SELECT nothing\"}");
        await(mark, "emit client-room {\"event\":\"testConnectionError\"", "Unknown column");
    }

    @Test
    void describesColumns() throws Exception {
        // Columns are described by their database type names, here INT for id and VARCHAR for
        // name.
        int mark = send(ROOM, "{\"event\":\"getColumnsMetaData\",\"process\":\"c1\",\"query\":\"SELECT id, name FROM zm_items\"}");
        await(mark, "emit client-room {\"event\":\"getColumnsMetaDataResponse\"",
            "\"response\":[{\"name\":\"id\",\"type\":\"INT\"},{\"name\":\"name\",\"type\":\"VARCHAR\"}]");

        // A missing table turns into getColumnsMetaDataError, whose text names that table.
        mark = send(ROOM, "{\"event\":\"getColumnsMetaData\",\"process\":\"c2\",\"query\":\"SELECT * FROM zm_none\"}");
        await(mark, "emit client-room {\"event\":\"getColumnsMetaDataError\"", "zm_none");
    }

    @Test
    void joinsARoomThenRunsQueriesAndReadsLogsThere() throws Exception {
        int mark = send(ROOM, "{\"event\":\"joinNewRoom\",\"process\":\"j1\",\"newRoom\":\"room-t\"}");
        String joined = await(mark, "emit room-t {\"event\":\"joinNewRoomResponse\"");
        // Takes the lines between the send and the joinNewRoomResponse, proving the new room is
        // joined and its three events subscribed before the reply is emitted.
        List<String> beforeReply = zmart.lines().subList(mark, zmart.lines().indexOf(joined));
        assertTrue(beforeReply.containsAll(List.of("joinRoom room-t", "on room-t execQuery", "on room-t getLogList", "on room-t getLogContent")));

        mark = send("room-t", "{\"event\":\"execQuery\",\"process\":\"q1\",\"newRoom\":\"room-t\",\"query\":\"SELECT id, name FROM zm_items WHERE id < 3\"}");
        // Integer ids come back written as 1.0 and 2.0, the form of floating-point numbers.
        await(mark, "emit room-t {\"event\":\"execQueryResponse\"", "\"response\":[{\"id\":1.0,\"name\":\"a\"},{\"id\":2.0,\"name\":\"b\"}]");
        // NULL stays null, a large integer exact
        mark = send("room-t", "{\"event\":\"execQuery\",\"process\":\"q3\",\"newRoom\":\"room-t\",\"query\":\"SELECT CAST(NULL AS SIGNED) AS none, 9007199254740993 AS big\"}");
        // 9007199254740993 is 2^53 + 1, which a double would round to 9007199254740992, so these
        // exact digits show the value kept its precision; the expected row has no key for the null
        // column.
        await(mark, "emit room-t {\"event\":\"execQueryResponse\"", "\"response\":[{\"big\":9007199254740993}]");
        mark = send("room-t", "{\"event\":\"execQuery\",\"process\":\"q2\",\"newRoom\":\"room-t\",\"query\":\"SELECT * FROM zm_none\"}");
        await(mark, "emit room-t {\"event\":\"execQueryError\"", "zm_none");

        mark = send("room-t", "{\"event\":\"getLogList\",\"process\":\"l1\",\"newRoom\":\"room-t\"}");
        // The list names zmartDataCollector.log, the same file assertLogged reads.
        await(mark, "emit room-t {\"event\":\"getLogListResponse\"", "\"name\":\"zmartDataCollector.log\"");
        mark = send("room-t", "{\"event\":\"getLogContent\",\"process\":\"l2\",\"newRoom\":\"room-t\",\"query\":\"zmartDataCollector.log\"}");
        // The content must already include the execQuery calls made above.
        await(mark, "emit room-t {\"event\":\"getLogContentResponse\"", "#execQuery(");
        // A name that climbs out with ../ is refused with Invalid log file name.
        mark = send("room-t", "{\"event\":\"getLogContent\",\"process\":\"l3\",\"newRoom\":\"room-t\",\"query\":\"../pom.xml\"}");
        await(mark, "emit room-t {\"event\":\"getLogContentError\"", "Invalid log file name");
    }

    @Test
    void decryptsOpenSslCredentials() throws Exception {
        int mark = send(ROOM, "{\"event\":\"joinNewRoom\",\"process\":\"j2\",\"newRoom\":\"room-s\"}");
        // Waits for the new room's execQuery subscription before sending into that room.
        await(mark, "on room-s execQuery");
        // The SSL credentials come from the harness; CURRENT_USER starting with root@ shows the
        // decrypted login was the one used.
        mark = send("room-s", "{\"event\":\"execQuery\",\"process\":\"s1\",\"newRoom\":\"room-s\",\"query\":\"SELECT CURRENT_USER() AS who\","
            + "\"userNameSsl\":\"" + SSL_USER + "\",\"dbUrlSsl\":\"" + SSL_URL + "\"}");
        await(mark, "emit room-s {\"event\":\"execQueryResponse\"", "\"who\":\"root@");
    }

    @Test
    void registersAgainWhenTheSocketCloses() throws Exception {
        int mark = mark();
        // Dropping every socket makes the collectors register again; the loop gives them 30
        // seconds to add one new pingConnection subscription per collector after the mark.
        zmart.closeConnections();
        long end = System.currentTimeMillis() + 30000;
        while (zmart.lines().subList(mark, mark()).stream().filter("on PING_ROOM pingConnection"::equals).count() < collectors) {
            assertTrue(System.currentTimeMillis() < end, "collectors did not register again");
            Thread.sleep(100);
        }
        // The namespace must also be created again, and a ping sent after that must be answered in
        // client-room.
        await(mark, "createNamespace collector-key");
        mark = send("PING_ROOM", "{\"event\":\"pingConnection\"}");
        await(mark, "emit client-room {\"event\":\"pongConnection\"");
    }
}
