/*
 * An empty Serializable type whose only member is a fixed version id.
 */
package com.drarivia.user.base;

import java.io.Serializable;

public class UserDetails implements Serializable {

	private static final long serialVersionUID = 1L;
}
