package com.robot.td.minirobot.utils.http;

import java.io.IOException;

/**
 * Answer of a CHOkHttpHelper request, delivered on the main thread.
 */
public abstract class CHBaseCallback {

    public abstract void onSuccess(String response);

    /**
     * Also called for a non-2xx status, as an IOException with message "HTTP <code>".
     */
    public abstract void onFailure(IOException e);
}
