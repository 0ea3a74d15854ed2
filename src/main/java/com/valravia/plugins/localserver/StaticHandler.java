package com.valravia.plugins.localserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves the files under a root folder: "/" is index.html; a path leading outside the root or to
 * no file is not matched (the DefaultHandler's 404 answers it).
 */
public class StaticHandler implements IHandler {
    private File root;

    public StaticHandler(File root) {
        this.root = root;
    }

    public void changeStaticRoot(String rootPath) {
        root = new File(rootPath);
    }

    private File fileOf(NanoHTTPD.IHTTPSession session) {
        String uri = session.getUri();
        if (uri == null || uri.equals("/") || uri.isEmpty()) uri = "/index.html";
        File file = new File(root, uri);
        try {
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath())) return null;
        } catch (IOException e) {
            return null;
        }
        return file.isFile() ? file : null;
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isMatchHandler(NanoHTTPD.IHTTPSession session) {
        return fileOf(session) != null;
    }

    @Override
    public NanoHTTPD.Response handler(NanoHTTPD.IHTTPSession session) {
        File file = fileOf(session);
        if (file == null) return new DefaultHandler().handler(session);
        String type = URLConnection.guessContentTypeFromName(file.getName());
        try {
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                    type == null ? "application/octet-stream" : type, new FileInputStream(file), file.length());
        } catch (IOException e) {
            return new DefaultHandler().handler(session);
        }
    }
}
