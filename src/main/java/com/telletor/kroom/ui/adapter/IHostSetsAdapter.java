/*
 * Marker type for host-mode seat delegates; it adds nothing to ISeatAdapter.
 */
package com.telletor.kroom.ui.adapter;

public interface IHostSetsAdapter extends ISeatAdapter {
}
