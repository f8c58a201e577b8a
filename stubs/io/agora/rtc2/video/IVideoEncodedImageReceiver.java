// Stand-in for an interface of the Agora RTC SDK that its served version (4.2.6) no longer has; the voice code here
// receives no encoded video.
package io.agora.rtc2.video;

public interface IVideoEncodedImageReceiver {
}
