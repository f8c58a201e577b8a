/*
 * An empty ViewModel with no state or behaviour of its own.
 */
package com.telletor.kroom

import androidx.lifecycle.ViewModel

class RoomMemberCenterModel : ViewModel() {

}
