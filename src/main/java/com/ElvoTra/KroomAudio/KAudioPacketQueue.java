/*
 * An empty queue class holding an empty nested packet class.
 */
package com.ElvoTra.KroomAudio;

public class KAudioPacketQueue
{
    public static class KAudioPacket {
    }
}
