package com.obvefen.core.controller;

/**
 * Marker for listeners set on a manager.
 */
public interface DeveloperListener {
}
