/*
 * Performs one blocking HTTP exchange described by an HttpRequest and packs the status code, plus
 * the body for 200 responses, into an HttpResponse. send drives the flow. openConnection picks
 * POST when the body is non-empty and writes it before connect, and picks GET otherwise.
 * configureConnection applies the timeouts and a Connection: close header in both cases. send then
 * connects, reads the status, and returns null on most failures. Other statuses come back as a
 * response that carries only the code.
 */
package com.xiaomi.adc;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public final class HttpRequester {
    /**
     * A non-null result always has its code set; the body is filled only for status 200.
     */
    public static HttpResponse send(HttpRequest httpRequest) {
        HttpResponse httpResponse = new HttpResponse();
        try {
            // openConnection returns null only when the failure came before a connection object
            // existed. Later failures still hand back a connection.
            HttpURLConnection httpUrlConnection = HttpRequester.openConnection(httpRequest);
            if (httpUrlConnection == null) {
                return null;
            }
            try {
                // For POST the body was already written in openConnection, which opens the
                // connection, so HttpURLConnection ignores this connect call.
                httpUrlConnection.connect();
            } catch (ProtocolException protocolException) {
                protocolException.printStackTrace();
                return null;
            } catch (IOException ioException) {
                ioException.printStackTrace();
                return null;
            }
            // getResponseCode blocks until the status line arrives and can throw IOException; the
            // outer catch turns that into null.
            int responseCode = httpUrlConnection.getResponseCode();
            httpResponse.code = responseCode;
            SdkLog.debug("MiAdc", "HttpUtils response code:" + responseCode);
            if (responseCode == 200) {
                InputStream inputStream = null;
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    inputStream = httpUrlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    // readLine strips line terminators and each line gets "\n" appended, so a
                    // non-empty body always ends with a newline and CRLF becomes LF.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                        stringBuilder.append("\n");
                    }
                    bufferedReader.close();
                    // Both the reader and getBytes use the platform default charset, so the text
                    // is decoded and re-encoded with it.
                    httpResponse.body = stringBuilder.toString().getBytes();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    return null;
                } finally {
                    if (inputStream != null) {
                        // The null check covers failures before getInputStream returned; otherwise
                        // the raw stream is closed after the reader has closed it.
                        inputStream.close();
                    }
                }
                return httpResponse;
            }
            // Any status other than 200, 400 and 403 returns at once with only the code set.
            if (responseCode != 403 && responseCode != 400) {
                return httpResponse;
            }
            // Error responses: drain the content and walk the headers without using them.
            InputStream errorStream = null;
            try {
                if (httpUrlConnection.getContent() != null) {
                    errorStream = httpUrlConnection.getInputStream();
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(errorStream));
                    while (bufferedReader.readLine() != null) {
                    }
                    bufferedReader.close();
                }
                Map<String, List<String>> headerFields = httpUrlConnection.getHeaderFields();
                if (headerFields != null && headerFields.size() > 0) {
                    for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        entry.getValue().toString();
                    }
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            } finally {
                if (errorStream != null) {
                    errorStream.close();
                }
            }
            // Even when reading the content fails, the 400 or 403 response is returned with its
            // code and no body.
            return httpResponse;
        } catch (Exception exception) {
            // This catch also covers IOException from getResponseCode and from the stream close
            // calls in the finally blocks.
            exception.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection openConnection(HttpRequest httpRequest) {
        HttpURLConnection httpURLConnection = null;
        try {
            // A null or zero-length body selects GET; any body bytes select POST.
            if (httpRequest.body != null && httpRequest.body.length > 0) {
                httpURLConnection = (HttpURLConnection) new URL(httpRequest.url).openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", httpRequest.contentType);
                httpURLConnection.setRequestProperty("Content-Encoding", "");
                // Fixed-length streaming declares a Content-Length equal to body.length, so
                // exactly that many bytes must be written.
                httpURLConnection.setFixedLengthStreamingMode(httpRequest.body.length);
                httpURLConnection.setDoOutput(true);
                // Timeouts must be set before getOutputStream opens the connection, so the shared
                // configuration runs before the body is written.
                HttpRequester.configureConnection(httpRequest, httpURLConnection);
                // getOutputStream opens the connection, and closing the stream completes the
                // request body before send calls connect.
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(httpURLConnection.getOutputStream());
                bufferedOutputStream.write(httpRequest.body);
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } else {
                httpURLConnection = (HttpURLConnection) new URL(httpRequest.url).openConnection();
                httpURLConnection.setRequestMethod("GET");
                HttpRequester.configureConnection(httpRequest, httpURLConnection);
            }
        } catch (Exception exception) {
            // A failure after the URL was opened still returns the partly set-up connection, and
            // send goes on using it.
            exception.printStackTrace();
        }
        return httpURLConnection;
    }

    private static void configureConnection(HttpRequest httpRequest, HttpURLConnection httpURLConnection) {
        // The connect timeout is fixed at 15 seconds while the read timeout comes from the
        // request; a value of 0 means reads never time out.
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(httpRequest.timeoutMillis);
        // Connection: close asks the server to end the connection after this response instead of
        // keeping it alive for reuse.
        httpURLConnection.setRequestProperty("Connection", "close");
    }
}
