/*
 * Embedded NanoHTTPD server that routes each request to one of its registered handlers. serve asks
 * every handler in mHandlers whether it matches, then picks the highest-priority match, with ties
 * going to the one earlier in the list. The Builder fills that list and always puts DefaultHandler
 * first, so every request has at least one match and serve always has a handler to call.
 */
package com.valravia.plugins.localserver;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.List;

public class HttpServer extends NanoHTTPD {

        List<IHandler> mHandlers = new ArrayList<>();

        HttpServer(int port) {
            super(port);
        }

        @Override
        public NanoHTTPD.Response serve(IHTTPSession session) {
           List<IHandler> hitHandler=new ArrayList<>();//hit中处理器
            for(IHandler iHandler: mHandlers){
                if(iHandler.isMatchHandler(session)){
                    hitHandler.add(iHandler);
                }
            }
            // 选出优先级最高的处理器，同优先级取先注册的
            IHandler mSelectedHandler = null;
            for (IHandler iHandler:hitHandler){
               if(mSelectedHandler==null){
                   mSelectedHandler = iHandler;
               }
               // Strict less-than keeps the earlier handler on ties: a custom handler at priority
               // 0 loses to DefaultHandler, which is registered first, while one at priority 1
               // wins.
               if(mSelectedHandler.getPriority()<iHandler.getPriority()){
                   mSelectedHandler = iHandler;
               }
            }

            return mSelectedHandler.handler(session);
        }

    public static class Builder{
            int port;
            IHandler[] handlers;

            public Builder port(int port){
                this.port = port;
                return this;
            }
            public Builder regedithandlers(IHandler... handler){
                this.handlers = handler;
                return this;
            }
            public HttpServer build(){
                // A port left at 0 becomes 8888; any value still below 1024 after that is rejected
                // with a RuntimeException.
                if(port==0){
                    port = 8888;
                }
                if(port<1024){
                    throw new RuntimeException("port must be up to 1024.");
                }
                HttpServer httpServer = new HttpServer(port);
                //注册默认处理器
                httpServer.mHandlers.add(new DefaultHandler());
                if(handlers!=null&&handlers.length>=0) {
                    for (IHandler handler : handlers) {
                        httpServer.mHandlers.add(handler);
                    }
                }
                return httpServer;
            }

        }
    }
