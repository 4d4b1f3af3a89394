// Plain stand-in, written for this project: the one account the Facebook sign-in stand-in signs in.
// Its id, name (split at the first space into first and last name) and email come from the System
// properties facebook.stub.id, facebook.stub.name and facebook.stub.email, read at each sign-in,
// with defaults.
package com.facebook.login;

public class FacebookAccount
{
	public final String id;
	public final String firstName;
	public final String lastName;
	public final String email;

	FacebookAccount()
	{
		id = System.getProperty("facebook.stub.id", "100000000000001");
		String name = System.getProperty("facebook.stub.name", "Test User");
		email = System.getProperty("facebook.stub.email", "test.user@example.com");
		int space = name.indexOf(' ');
		firstName = (space < 0) ? name : name.substring(0, space);
		lastName = (space < 0) ? "" : name.substring(space + 1);
	}
}
