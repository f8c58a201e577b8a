/*
 * Fans out PK room events from one shared dispatcher to the listeners held in its public lists.
 * Each notify method walks listeners in insertion order and calls one PKRoomEvent callback on
 * every entry, passing on the arguments it received. A listener therefore sees events in the order
 * they are dispatched. Some methods skip null entries and others call each entry directly, so
 * listeners must hold no null while the unchecked methods run.
 */
package com.quavovo.hsing.event;

import com.telletor.ar.R;
import com.quavovo.hsing.ArbChatApplication;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class PKRoomEventDispatch
{
  /**
   * Set lazily by getInstance. It is public and not final, so assigning it directly replaces the
   * shared dispatcher for every later caller.
   */
  public static PKRoomEventDispatch instance;
  /**
   * Every notify method walks this list with an ArrayList iterator. Adding or removing an entry
   * while a dispatch is under way, including from inside a callback, makes that iterator throw
   * ConcurrentModificationException.
   */
  public final ArrayList<PKRoomEvent> listeners = new ArrayList();
  
  public PKRoomEventDispatch()
  {
    new ArrayList();
    new ArrayList();
    new ArrayList();
    new ArrayList();
    heartbeatListeners = new ArrayList();
    secondaryListeners = new ArrayList();
    // Both fields point at the same list, so a listener added through either name is also seen
    // through the other.
    defListeners = tertiaryListeners = new ArrayList<>();
  }
  
  /**
   * Returns the single dispatcher and creates it on first use. The second null check inside the
   * lock stops two threads that both saw null from each building their own instance.
   */
  public static PKRoomEventDispatch getInstance()
  {
    if (instance == null) {
      synchronized (PKRoomEventDispatch.class)
      {
        if (instance == null) {
          instance = new PKRoomEventDispatch();
        }
      }
    }
    return instance;
  }
  
  public final ArrayList secondaryListeners;
  /** The PK definition listeners; DefCore registers itself here as defListeners. */
  public final ArrayList<PKRoomDefEvent> tertiaryListeners;
  public final ArrayList<PKRoomDefEvent> defListeners;
  public final ArrayList<PKHeartbeatEvent> heartbeatListeners;
  
  /**
   * Resolves the connect_failed string resource once per call and hands that same text to
   * onPkWinnerText of each non-null listener.
   */
  public final void notifyConnectFailed()
  {
    String message = ArbChatApplication.getResString(R.string.connect_failed);
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.onPkWinnerText(message);
      }
    }
  }
  
  /**
   * Passes all four arguments unchanged and in the same order to onPkChallenge. None of them is
   * checked here, so any null reaches the listeners as is.
   */
  public final void onUsersChanged(String text, KRoomUserInfo firstUser, KRoomUserInfo secondUser, JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.onPkChallenge(text, firstUser, secondUser, data);
      }
    }
  }
  
  public final void onRoomUpdated(final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.onPkRecordJson(data);
      }
    }
  }
  
  /**
   * Forwards index and data unchanged to onPkSeatJson of each listener.
   */
  public final void onIndexedJson(final int index, final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkSeatJson(index, data);
    }
  }
  
  public final void onTextReceived(final String text)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.onPkTitle(text);
      }
    }
  }
  
  public final void onWarningText(final String data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkLoserText(data);
    }
  }
  
  /**
   * Delivers the text through onPkNoticeText to each non-null listener.
   */
  public final void onErrorText(final String text)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.onPkNoticeText(text);
      }
    }
  }
  
  public final void onNoticeShown(final String text)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkInviteText(text);
    }
  }
  
  public final void onSnapshotReceived(final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkGuestJson(data);
    }
  }
  
  public final void onEventReceived(final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.onPkSettleJson(data);
      }
    }
  }
  
  public final void onUpdateReceived(final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkRankJson(data);
    }
  }
  
  /**
   * Hands pkId, errorCode and errorMessage to onPkError unchanged and in the same order, skipping
   * null listeners.
   */
  public final void onTaggedMessage(final int pkId, final int errorCode,  String errorMessage)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.onPkError(pkId, errorCode, errorMessage);
      }
    }
  }
  
  public final void onInfoReceived(final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkEndJson(data);
    }
  }
  
  public final void onDataWithCode(final int entityId, final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkMvpJson(data);
    }
  }
  
  /**
   * Forwards statusCode unchanged to onPkTimeChanged of each listener.
   */
  public final void onStatusCode(final int statusCode)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkTimeChanged(statusCode);
    }
  }
  
  public final void onResultReceived(final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkPunishJson(data);
    }
  }
  
  public final void onStateChanged(final JSONObject data)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext()) {
      ((PKRoomEvent)roomEventIterator.next()).onPkBoostJson(data);
    }
  }
  
  /**
   * An act start: the act id and theme type keep their order in updateCountdown, which offers the
   * start. Null entries are skipped.
   */
  public final void onPairChanged(final int initiatorId, final int pairId)
  {
    Iterator roomEventIterator = listeners.iterator();
    while (roomEventIterator.hasNext())
    {
      PKRoomEvent roomEvent = (PKRoomEvent)roomEventIterator.next();
      if (roomEvent != null) {
        roomEvent.updateCountdown(initiatorId, pairId);
      }
    }
  }
}
