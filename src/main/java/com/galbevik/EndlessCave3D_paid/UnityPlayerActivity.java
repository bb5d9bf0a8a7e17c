/*
 * Adds nothing to UnityPlayerNativeActivity, only its name in this package.
 */
package com.galbevik.EndlessCave3D_paid;

public class UnityPlayerActivity extends UnityPlayerNativeActivity {
}
