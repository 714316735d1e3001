/*
 * Passes the String held in the response's field a to RockActivity.showResult; the error override
 * does nothing.
 */
package com.lanvano.tinew.activity;

class RockLoadCallback extends com.b.a.d.a.d {

	final RockActivity activity;
	
	RockLoadCallback(RockActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(com.b.a.c.b error, String message) {
		
	}
	
	@Override
	public void a(com.b.a.d.h response) {
		activity.showResult((String) response.a);
	}
	
}
