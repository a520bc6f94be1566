package com.dortatra.http;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the app's embedded NanoHTTPD copy: the members HttpServer uses, handed on to
 * org.nanohttpd:nanohttpd 2.3.1. The body of a POST is read whole, as it was sent, into
 * getQueryParameterString(). The address it binds is the "dortatra.http.host" system property as it
 * is when start() is called, all interfaces when it is not set.
 */
public abstract class NanoHTTPD {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD, OPTIONS;

        static Method of(fi.iki.elonen.NanoHTTPD.Method method) {
            try {
                return valueOf(method.name());
            } catch (IllegalArgumentException | NullPointerException e) {
                return null;
            }
        }
    }

    public interface IHTTPSession {
        Method getMethod();

        Map<String, String> getHeaders();

        void parseBody(Map<String, String> files) throws IOException, ResponseException;

        String getQueryParameterString();
    }

    public static class ResponseException extends Exception {
        public ResponseException(String message) {
            super(message);
        }
    }

    public static class Response {
        public enum Status {
            OK(fi.iki.elonen.NanoHTTPD.Response.Status.OK),
            NOT_USE_POST(fi.iki.elonen.NanoHTTPD.Response.Status.METHOD_NOT_ALLOWED);

            final fi.iki.elonen.NanoHTTPD.Response.Status status;

            Status(fi.iki.elonen.NanoHTTPD.Response.Status status) {
                this.status = status;
            }
        }

        final fi.iki.elonen.NanoHTTPD.Response response;

        Response(fi.iki.elonen.NanoHTTPD.Response response) {
            this.response = response;
        }
    }

    private final int port;
    private fi.iki.elonen.NanoHTTPD server;

    public NanoHTTPD(int port) {
        this.port = port;
    }

    public abstract Response serve(IHTTPSession session);

    public static Response newFixedLengthResponse(Response.Status status, String mimeType, String text) {
        return new Response(fi.iki.elonen.NanoHTTPD.newFixedLengthResponse(status.status, mimeType, text));
    }

    public void start() throws IOException {
        server = new fi.iki.elonen.NanoHTTPD(System.getProperty("dortatra.http.host"), port) {
            @Override
            public fi.iki.elonen.NanoHTTPD.Response serve(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
                return NanoHTTPD.this.serve(new Session(session)).response;
            }
        };
        server.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    private static final class Session implements IHTTPSession {
        private final fi.iki.elonen.NanoHTTPD.IHTTPSession session;
        private String body;

        Session(fi.iki.elonen.NanoHTTPD.IHTTPSession session) {
            this.session = session;
        }

        @Override
        public Method getMethod() {
            return Method.of(session.getMethod());
        }

        @Override
        public Map<String, String> getHeaders() {
            return session.getHeaders();
        }

        @Override
        public void parseBody(Map<String, String> files) throws IOException {
            String length = session.getHeaders().get("content-length");
            byte[] bytes = new byte[length == null ? 0 : Integer.parseInt(length.trim())];
            InputStream in = session.getInputStream();
            for (int read = 0, n; read < bytes.length && (n = in.read(bytes, read, bytes.length - read)) > 0; read += n) {
            }
            body = new String(bytes, StandardCharsets.UTF_8);
            files.put("postData", body);
        }

        @Override
        public String getQueryParameterString() {
            return body;
        }
    }
}
