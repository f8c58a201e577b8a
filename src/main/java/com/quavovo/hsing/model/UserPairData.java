package com.quavovo.hsing.model;

import java.io.Serializable;

/** One user of a pairing page (PairData.users). */
public class UserPairData implements Serializable {
}
