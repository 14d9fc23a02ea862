/*
 * Declares an empty final class with no fields or methods.
 */
package com.developer.ted.gamecenter;

public final class HistoryPreferences$$ExternalSyntheticBackport0 {}
