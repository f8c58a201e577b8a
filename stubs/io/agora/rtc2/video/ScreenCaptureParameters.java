// Stand-in for a class of the Agora RTC SDK that its served version (4.2.6) no longer has in this package; the voice
// code here captures no screen.
package io.agora.rtc2.video;

public class ScreenCaptureParameters {
}
