// Stand-in for the platform's Epona IPC framework (outside code that can't be had).
package com.oplus.epona;

public interface Call {
    interface Callback {
    }
}
