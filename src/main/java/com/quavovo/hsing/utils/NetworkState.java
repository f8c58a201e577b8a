/*
 * Snapshot of a network state. Equality compares connected, type and subtype but ignores name.
 */
package com.quavovo.hsing.utils;

/**
 * 网络状态
 */
public class NetworkState {
	/** 是否处于连接状态 */
	public boolean	connected;
	/** 网络类型 */
	public int		type;
	public int		subtype;
	public String	name;

	@Override
	public final boolean equals(Object o) {
		NetworkState n = (NetworkState) o;
		return (this.connected == n.connected) && (this.type == n.type) && (this.subtype == n.subtype);
	}

	@Override
	public final int hashCode() {
		// Combines only type and subtype, e.g. type 1, subtype 3 gives 13.
		return type * 10 + subtype;
	}
}
