/*
 * Receives a login's account and result map, or an error description.
 */
package com.lanriren.band.third;

import java.util.HashMap;

public interface OnLoginListener {
	public boolean onLogin(String account, HashMap<String, Object> res);
	public boolean onError(String desc);
}
