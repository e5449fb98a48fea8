// Stand-in for TapTap's TapTapException (sign-in is not rebuilt): the failure TapTapCallback.onFail
// carries. The sign-in stand-in never fails, so nothing creates one.
package com.taptap.sdk.kit.internal.exception;

public class TapTapException extends Exception {
}
