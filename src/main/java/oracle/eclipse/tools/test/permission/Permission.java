/*
 * Table row holding a user name, which stays Unnamed when none or null is given, plus privilege
 * fields that are null until the editor stores a Boolean.
 */
package oracle.eclipse.tools.test.permission;

class Permission
{
	String username = "Unnamed";
	Object all = null;
	Object select = null;
	Object insert = null;
	Object update = null;
	Object delete = null;
	Object references = null;
	Object alter = null;
	Object index = null;

	public Permission()
	{

	}

	public Permission(String uname)
	{
		if(uname != null)
			username = uname;
	}
}
