package com.parse;

/**
 * Parse keeps static state while Robolectric creates the application anew for every test, so each
 * test ends by clearing it; otherwise the next Parse.initialize fails.
 */
public final class ParseTestReset {

    private ParseTestReset() {
    }

    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
        Parse.disableLocalDatastore();
    }
}
