// Stand-in for the Agora RTC SDK (io.agora.rtc2), whose engine needs its native library and Agora's servers (see
// RtcEngine).
package io.agora.rtc2;

public class RtcConnection {
    public enum CONNECTION_STATE_TYPE {
        CONNECTION_STATE_NOT_INITIALIZED, CONNECTION_STATE_DISCONNECTED, CONNECTION_STATE_CONNECTING,
        CONNECTION_STATE_CONNECTED, CONNECTION_STATE_RECONNECTING, CONNECTION_STATE_FAILED
    }
}
