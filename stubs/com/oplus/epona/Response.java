// Stand-in for the platform's Epona IPC framework (outside code that can't be had): a reply
// carries its results in a Bundle.
package com.oplus.epona;

import android.os.Bundle;

public class Response {
    private final Bundle mBundle;

    private Response(Bundle bundle) {
        mBundle = bundle;
    }

    public static Response newResponse(Bundle bundle) {
        return new Response(bundle);
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
