package com.welrovan.cool.launcher8.icon;

/**
 * Held by each BubbleTextView; no outline is drawn from it yet.
 */
final class OutlineHelper {
}
