/*
 * Shows a splash image found beside ResourceLoader, then has AppBootstrap start StartApp by name
 * with the arguments.
 */
package com.ralravel.checkcenter.main;

import com.ralravel.checkcenter.resources.ResourceLoader;

import unnamed.AppBootstrap;

public class Loader {

	public static void main(String[] args) {
		AppBootstrap.showSplash(ResourceLoader.class
				.getResource("splash_jcc.gif"));
		AppBootstrap.start("com.ralravel.checkcenter.main.StartApp", args);
		AppBootstrap.finish();
	}

}
