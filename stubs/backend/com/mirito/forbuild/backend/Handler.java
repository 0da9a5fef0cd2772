// Stand-in for the app's backend server (not available): one endpoint's handler.
package com.mirito.forbuild.backend;

/**
 * Answers one request. Returns a gson JsonElement, a Map/List (serialised with gson), a String starting
 * with "<" (served as text/html), or a {@link Resp}.
 */
public interface Handler {
    Object handle(Req req) throws Exception;
}
