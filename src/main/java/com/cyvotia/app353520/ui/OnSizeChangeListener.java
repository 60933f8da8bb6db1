/*
 * Empty abstract class that declares no members for subclasses to implement.
 */
package com.cyvotia.app353520.ui;

public abstract class OnSizeChangeListener {
}
