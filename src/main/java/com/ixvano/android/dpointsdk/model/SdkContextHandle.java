/*
 * Adds nothing to SdkContextInterface; it is the type that SdkContextAdapter implements.
 */
package com.ixvano.android.dpointsdk.model;

import com.ixvano.android.dpointsdk.SdkContextInterface;

public interface SdkContextHandle extends SdkContextInterface
{
}
