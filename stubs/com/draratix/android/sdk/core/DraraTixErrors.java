// Stand-in for the DraraTix SDK's DraraTixErrors: the errors a show can report.
package com.draratix.android.sdk.core;

public enum DraraTixErrors {
}
