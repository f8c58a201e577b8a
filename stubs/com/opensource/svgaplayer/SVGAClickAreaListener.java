// Stand-in for the SVGA player library (com.opensource.svgaplayer), which no registry serves.
package com.opensource.svgaplayer;

/** Told the key of a click area of {@link SVGADynamicEntity} that was tapped. */
public interface SVGAClickAreaListener {
    void onClick(String clickKey);
}
