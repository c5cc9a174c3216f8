/*
 * Stand-in for Play services' Api (see GoogleApiClient): names an API a client is built with, here by the
 * platform service the stand-in API hands on to.
 */
package com.google.android.gms.common.api;

public final class Api {
	final String service;

	public Api(String service) {
		this.service = service;
	}
}
