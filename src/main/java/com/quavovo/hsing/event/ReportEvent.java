/*
 * Groups empty static nested classes with no fields or methods. Each one can be told apart only by
 * its type, for example with instanceof or a class lookup.
 */
package com.quavovo.hsing.event;

public class ReportEvent
{
  /**
   * Each nested class here is static, so it can be created as new ReportEvent.Record() and the
   * like without an outer ReportEvent instance.
   */
  public static class Record {}
  
  public static class RecordEdit {}
  
  public static class RecordChorus {}
  
  public static class RecordJoin {}
  
  public static class SongDetails {}
  
  public static class HomeBottle {}
  
  public static class UserLabel {}
  
  public static class Chat {}
  
  public static class OnlineMatch {}
  
  public static class HeartMatchEnd {}
  
  public static class HeartMatchVoice {}
  
  public static class HeartMatchSing {}
  
  public static class HeartMatchIng {}
  
  public static class HeartMatchStart {}
  
  public static class EncountersHeartMatch {}
  
  public static class Room21Poker {}
  
  public static class RoomSing {}
  
  public static class RoomKTV {}
  
  public static class RoomRadioList {}
  
  public static class RoomSingList {}
  
  public static class RoomCommon {}
  
  public static class Rank {}
  
  public static class RoomGameTools {}
  
  public static class Dynamic {}
  
  public static class Couple {}
  
  public static class VoiceCall {}
  
  public static class VoiceMatch {}
}
