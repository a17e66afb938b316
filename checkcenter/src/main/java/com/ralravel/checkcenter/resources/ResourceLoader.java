package com.ralravel.checkcenter.resources;

/**
 * Empty on purpose. It only anchors getResource lookups to this package.
 */
public class ResourceLoader {
}
