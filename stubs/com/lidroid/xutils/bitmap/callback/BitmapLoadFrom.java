/*
 * Replacement for xUtils 2's BitmapLoadFrom (not the library): the type of the source that a
 * BitmapLoadCallBack is told of. This replacement's BitmapUtils reports to no callback, so it
 * names no source.
 */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
}
