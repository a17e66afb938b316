package com.ralravel.checkcenter.resources.html;

/**
 * Empty on purpose. It only anchors getResource lookups to this package.
 */
public class HTMLResourceLoader {
}
