package com.telletor.image;

/**
 * Marker type with no methods. ImageLoader implements it.
 */
public interface IImageLoader
{
}
