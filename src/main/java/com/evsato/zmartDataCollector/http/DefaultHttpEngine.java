/*
 * Sends an object as a JSON POST body to a base URL plus path, either on the caller's thread or
 * through CompletableFuture.runAsync on the common ForkJoinPool. Every public method ends in
 * sendPost, which serializes with jsonParser and treats any status other than 200 as failure,
 * throwing with the error body. The path-only methods use the Zmart URL of the environment fetched
 * once in the constructor. sendPost also writes a long third path segment into the public
 * ProcessId field, which all calls on one instance share and overwrite.
 */
package com.evsato.zmartDataCollector.http;

import com.google.inject.Inject;
import com.evsato.zmartDataCollector.aspects.ExceptionLoggable;
import com.evsato.zmartDataCollector.aspects.Loggable;
import com.evsato.zmartDataCollector.config.Environment;
import com.evsato.zmartDataCollector.config.EnvironmentProvider;
import com.evsato.zmartDataCollector.util.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CompletableFuture;

public class DefaultHttpEngine implements HttpEngine {
    /**
     * Empty until a qualifying path is posted, then holds the last one seen, whichever thread sent
     * it.
     */
    public String ProcessId = "";
    protected Environment environment;
    protected JsonParser jsonParser;

    @Inject
    public DefaultHttpEngine(EnvironmentProvider environmentProvider, JsonParser jsonParser) {
        this.environment = environmentProvider.get();
        this.jsonParser = jsonParser;
    }

    @Override
    public CompletableFuture<Void> post(String path, Object payload) {
        return doAsync(environment.getZmartUrl(), path, payload);
    }

    @Override
    public void postSync(String path, Object payload) throws Exception {
        sendPost(environment.getZmartUrl(), path, payload);
    }

    @Override
    public CompletableFuture<Void> post(String baseUrl, String path, Object payload) {
        return doAsync(baseUrl, path, payload);
    }

    /**
     * A checked failure is wrapped in RuntimeException so the returned future completes
     * exceptionally instead of losing the error.
     */
    protected CompletableFuture<Void> doAsync(String baseUrl, String path, Object payload) {
        return CompletableFuture.runAsync(new Runnable() {
            @ExceptionLoggable
            @Override
            public void run() {
                try {
                    sendPost(baseUrl, path, payload);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    @Loggable
    @ExceptionLoggable
    protected void sendPost(String baseUrl, String path, Object payload) throws Exception {
        URL url;
        try {
            // a third path segment of 47 or more characters is taken as the process id
            String[] paths = path.split("/",3);
            // With limit 3 the leading slash gives an empty first element, so "/run/ID" splits to
            // "", "run", "ID" and paths[2] keeps any further slashes.
            if (paths.length > 2 && paths[2].length() >= 47) {
                ProcessId = paths[2];
            }
            // Plain concatenation, so the slash between base URL and path must come from one of
            // the arguments.
            url = new URL(baseUrl + path);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setRequestProperty("Accept", "application/json");
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            con.setDoOutput(true);

            OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
            wr.write(jsonParser.toJson(payload));
            wr.close();

            // 201 or 204 also count as failure here; the error stream body becomes the exception
            // message.
            if (con.getResponseCode() != 200) {
                throw new Exception(treatHttpResponse(con.getErrorStream()));
            }
        } catch (Exception e) {
            // Everything, including the non-200 exception above, reaches the caller nested one
            // level as the cause.
            throw new Exception(e);
        }
    }

    /**
     * Reads the stream line by line in the platform charset and joins lines with no separators.
     */
    protected String treatHttpResponse(InputStream inputStream) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
        String inputLine;
        StringBuffer response = new StringBuffer();
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        return response.toString();
    }
}
