/*
 * Declares an empty public class in the share package with no fields or methods.
 */
package com.gz.inital.ui.share;

public class ShareStub {
}
