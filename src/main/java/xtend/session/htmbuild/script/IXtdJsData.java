/*
 * Field access a script has to one data record: reading, writing and removing named fields, a menu
 * label, and JSON forms of one field or the whole record.
 */
package xtend.session.htmbuild.script;

public interface IXtdJsData {

	public void removeField(String aName);

	public void setField(String aName, String aValue);

	public String getField(String aName);

	/**
	 * In the implementation shown, true runs the field formatter and false gives the raw X3 value.
	 */
	public String getField(String aName, boolean aFormated);

	public String getField(String aName, String aFormat);

	public String getMenuLabel(String aName);

	public String getFieldJSON(String aName);

	public String toJSON();

}
