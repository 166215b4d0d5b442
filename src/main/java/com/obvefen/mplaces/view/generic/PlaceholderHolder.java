/*
 * Empty package-private class with no fields or methods.
 */
package com.obvefen.mplaces.view.generic;

class PlaceholderHolder {
}
