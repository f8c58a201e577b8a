/*
 * Declares a room client interface that requires no members.
 */
package com.telletor.kroom.core

interface IRoomClient {


}
