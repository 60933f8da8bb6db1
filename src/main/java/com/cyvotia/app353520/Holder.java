/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app353520;

public final class Holder {
}
