// Stand-in for a type of the Agora RTC SDK (io.agora), whose engine needs its native library and Agora's servers
// (see io.agora.rtc2.RtcEngine); the voice code here only hands it on.
package io.agora.rtc2.video;

public class ChannelMediaRelayConfiguration {
}
