/**
 * One sandbox for the SDK's tests (with robolectric.properties beside them): the card screen
 * measures text with real graphics, and the native key library can be loaded in one class loader
 * only.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.ixvano.android.dpointsdk;

import org.robolectric.annotation.GraphicsMode;
