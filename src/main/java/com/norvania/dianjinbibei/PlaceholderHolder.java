/*
 * Final class with no fields or methods, only a type name.
 */
package com.norvania.dianjinbibei;

public final class PlaceholderHolder {
}
