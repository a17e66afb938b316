/*
 * Empty class whose Class object anchors resource lookups in this package.
 */
package com.ralravel.jcc.helloworld.resources;

public class ImageLoader {
}
