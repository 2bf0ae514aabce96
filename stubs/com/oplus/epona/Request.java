// Stand-in for the platform's Epona IPC framework (outside code that can't be had): a request
// carries its arguments in a Bundle.
package com.oplus.epona;

import android.os.Bundle;

public class Request {
    private final Bundle mBundle;

    public Request(Bundle bundle) {
        mBundle = bundle;
    }

    public Bundle getBundle() {
        return mBundle;
    }
}
