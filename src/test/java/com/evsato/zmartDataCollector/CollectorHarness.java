package com.evsato.zmartDataCollector;

import com.evsato.zmart.ZmartServer;
import com.evsato.zmartDataCollector.config.DefaultEnvironment;
import com.evsato.zmartDataCollector.config.DependencyInjectionManager;
import com.evsato.zmartDataCollector.config.Environment;
import com.evsato.zmartDataCollector.config.EnvironmentProvider;
import com.evsato.zmartDataCollector.service.ProcessManager;
import com.evsato.zmartDataCollector.util.OpenSslCrypt;
import com.evsato.zmartDataCollector.util.RijndaelCrypt;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.util.Modules;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

// The Zmart stand-in on environment.json's port, and collectors started the way Main starts them
public final class CollectorHarness {
    // DefaultClientEntityManager's key
    static final String SECRET = "evsato" + "\u0000".repeat(10);
    public static final String SHEET = "target/zm-items.xlsx";
    public static final String SHEET_URL = new RijndaelCrypt(SECRET).encrypt(SHEET.getBytes());
    public static final String SSL_USER = new OpenSslCrypt(SECRET).encrypt("root".getBytes());
    public static final String SSL_URL = new OpenSslCrypt(SECRET).encrypt("jdbc:mysql://127.0.0.1:3306/test".getBytes());
    static ZmartServer zmart;
    static Injector main;
    static int collectors;

    // The stand-in and the collector of environment.json, started once for all tests
    public static synchronized Injector start() throws Exception {
        if (main == null) {
            zmart = new ZmartServer(8090).start();
            main = start(Map.of());
            try (Connection db = clientDb(); Statement statement = db.createStatement()) {
                statement.execute("DROP TABLE IF EXISTS zm_items");
                statement.execute("CREATE TABLE zm_items (id INT PRIMARY KEY, name VARCHAR(20))");
                statement.execute("INSERT INTO zm_items VALUES (1,'a'),(2,'b'),(3,'c'),(4,'d'),(5,'e')");
            }
        }
        return main;
    }

    // Another collector: environment.json with these settings changed
    public static synchronized Injector start(Map<String, String> settings) throws Exception {
        JsonObject json = new Gson().fromJson(Files.readString(Path.of("environment.json")), JsonObject.class);
        settings.forEach(json::addProperty);
        Environment environment = new Gson().fromJson(json, DefaultEnvironment.class);
        EnvironmentProvider provider = () -> environment;
        Module module = settings.isEmpty() ? new DependencyInjectionManager()
            : Modules.override(new DependencyInjectionManager()).with(b -> b.bind(EnvironmentProvider.class).toInstance(provider));
        Injector injector = Guice.createInjector(module);
        int mark = mark();
        Main.startProcessManager(injector.getInstance(ProcessManager.class));
        await(mark, "on " + environment.getClientRoom() + " testConnection");
        collectors++;
        return injector;
    }

    public static int mark() {
        return zmart.lines().size();
    }

    // Sends an event to the room as the Zmart web app does; returns the mark to await its replies from
    public static int send(String room, String data) {
        int mark = mark();
        zmart.emit(room, data);
        return mark;
    }

    // The first line printed by the stand-in after mark that starts with prefix and holds every part
    public static String await(int mark, String prefix, String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            List<String> lines = zmart.lines();
            for (String line : lines.subList(mark, lines.size())) {
                if (line.startsWith(prefix) && Arrays.stream(parts).allMatch(line::contains)) {
                    return line;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no line " + prefix + " " + Arrays.toString(parts) + " after " + zmart.lines().subList(mark, mark()));
    }

    public static Connection clientDb() throws Exception {
        return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
    }
}
