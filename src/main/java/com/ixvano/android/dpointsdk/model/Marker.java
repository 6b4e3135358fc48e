/*
 * Declares Marker, an empty interface with no methods, usable only as a type tag.
 */
package com.ixvano.android.dpointsdk.model;

public interface Marker
{
}
